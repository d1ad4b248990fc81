/*
 * Applies weather results posted to the main thread to a WeatherView. Message 1 hides the weather
 * area and shows a no-network-or-GPS toast; message 2 shows the place and temperature strings from
 * the message's data.
 */
package org.lansania.kaloerclock;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

final class WeatherHandler extends Handler {
	WeatherHandler(WeatherView view) {
		this.view = view;
	}

	final WeatherView view;

	@Override
	public final void handleMessage(Message message) {
		// Null messages and any other what values are ignored.
		if (message != null) {
			if (message.what == 1) {
				((RelativeLayout)view.getParent()).setVisibility(View.GONE);
				// Centering the grandparent is best effort: a grandparent that is not a
				// LinearLayout throws, and the exception is ignored.
				try {
					((LinearLayout)(((RelativeLayout) view.getParent())
							.getParent())).setGravity(Gravity.CENTER_VERTICAL);
				} catch (Exception ex) {}
				Toast.makeText(view.getContext(), R.string.weather_noNetworkOrGPS, Toast.LENGTH_LONG).show();
			} else if (message.what == 2) {
				// The text is set only when both text views exist.
				if (view.primaryText != null && view.secondaryText != null) {
					view.primaryText.setText(message.getData().getString("place"));
					view.secondaryText.setText(message.getData().getString("temp"));
				}
			}
		}
	}
}
