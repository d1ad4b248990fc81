/*
 * Keeps the information skin's page dots in step with its workspace: on each page change every dot
 * up to the page count gets the disabled image, then the dot at the new page index gets the
 * enabled one.
 */
package org.lansania.kaloerclock.skins;

import android.widget.ImageView;
import android.widget.LinearLayout;

import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.alarm.PageChangeListener;

final class DotsPageListener implements PageChangeListener {
	final InformationSkin skin;

	DotsPageListener(InformationSkin skin) {
		this.skin = skin;
	}

	@Override
	public final void onPageChanged(int page) {
		for (int i = 0; i < skin.workspace.getPageCount(); i++) {
			((ImageView) ((LinearLayout) skin.layout
					.findViewById(R.id.information_skin_dots)).getChildAt(i))
					.setImageResource(R.drawable.gfx_alarm_dot_disabled);
		}
		((ImageView) ((LinearLayout) skin.layout
				.findViewById(R.id.information_skin_dots)).getChildAt(page))
				.setImageResource(R.drawable.gfx_alarm_dot_enabled);
	}

}
