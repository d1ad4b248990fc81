/*
 * Handles a tap on an alarm row in the widget configuration list. It stores the tapped alarm's id
 * in the widget's private preferences under "prefix_" plus the widget id, asks for that widget to
 * be redrawn, and finishes the activity with RESULT_OK and the widget id.
 */
package org.lansania.kaloerclock.appwidgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

final class AlarmClickListener implements View.OnClickListener {
	final AlarmListAdapter adapter;
	private final int alarmId;

	AlarmClickListener(AlarmListAdapter adapter, int id) {
		this.adapter = adapter;
		alarmId = id;
	}

	@Override
	public final void onClick(View v) {
		ConfigureActivity activity = adapter.activity;
		
		// Bind the chosen alarm to the widget being configured
    	SharedPreferences.Editor e = activity.getSharedPreferences(
                "org.lansania.kaloerclock.AlarmWidgetProvider", Context.MODE_PRIVATE).edit();
        e.putInt("prefix_" + activity.widgetId, alarmId);
        // commit has finished before requestUpdate reads the same key through getAlarmId, so the
        // redraw sees the new choice.
        e.commit();

		AppWidgetManager.getInstance(activity);
		HomeWidget.requestUpdate(activity, activity.widgetId);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
		activity.setResult(Activity.RESULT_OK, resultValue);
		activity.finish();
	}
}
