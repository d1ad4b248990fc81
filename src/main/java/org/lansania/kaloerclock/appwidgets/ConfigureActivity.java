/*
 * Configuration screen shown when a home widget is added. If the power pack is owned, it lists the
 * alarms from AlarmHelper.queryAlarms so the user can pick one for the widget; otherwise it shows
 * only a notice.
 */
package org.lansania.kaloerclock.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.lansania.kaloerclock.AlarmHelper;
import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.powerpack.PurchaseCache;

public class ConfigureActivity extends Activity {
	private ListView alarmList;
	int widgetId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alarm_widget_configure_activity);
		
		// The result defaults to canceled, so leaving without picking an alarm, or without the
		// power pack, reports a cancel. AlarmClickListener sets RESULT_OK later.
		setResult(RESULT_CANCELED);
		
		if (!PurchaseCache.isPowerpackOwned(this)) {
			((TextView)findViewById(R.id.widget_configure_info_text)).setText(R.string.widget_only_powerpack);
		}
		else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// A missing extra falls back to INVALID_APPWIDGET_ID; with no extras at all,
				// widgetId stays 0.
				widgetId = extras.getInt("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
			}
			
			alarmList = (ListView)findViewById(R.id.widget_configure_alarm_list);
			Cursor alarms = AlarmHelper.queryAlarms(getContentResolver());
			alarmList.setVerticalScrollBarEnabled(true);
			alarmList.setAdapter(new AlarmListAdapter(this, this, alarms));
		}
	}
}
