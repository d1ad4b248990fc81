package org.lansania.kaloerclock.appwidgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Turns widget and alarm broadcasts into intents for HomeWidget$UpdateService, which does the
 * reading and drawing on its worker thread.
 */
public class HomeWidget extends AppWidgetProvider {
	@Override
	public void onReceive(Context context, Intent intent) {
		// -1 means the broadcast is not tied to a single widget.
		int appWidgetId = intent.getIntExtra("appWidgetId", -1);
		int alarmId = -1;
		// A widget id takes precedence: use the alarm stored for that widget
		if (appWidgetId == -1) {
			alarmId = intent.getIntExtra("alarmId", -1);
		}
		else {
			alarmId = getAlarmId(context, appWidgetId);
		}

		// Without a resolvable alarm, the standard provider dispatch runs, which routes update
		// broadcasts to onUpdate.
		if(alarmId != -1) {
			Intent updateService = null;
			// A broadcast with no action starts the service with no extras at all.
			if (intent.getAction() == null) {
				updateService = new Intent(context, HomeWidget$UpdateService.class);
			}
			else if (intent.getAction().equals("android.intent.action.ALARM_CHANGED")) {
				updateService = new Intent(context, HomeWidget$UpdateService.class);
				updateService.setAction("android.intent.action.ALARM_CHANGED");
				// The incoming extra is "alarmSet", but the service receives it under "enabled".
				updateService.putExtra("enabled", intent.getBooleanExtra("alarmSet", false));
				updateService.putExtra("alarmId", alarmId);
				updateService.putExtra("appWidgetId", appWidgetId);
			}
			else if (intent.getAction().equals("org.lansania.kaloerclock.ACTION_ALARM_SET")) {
				updateService = new Intent(context, HomeWidget$UpdateService.class);
				updateService.setAction("org.lansania.kaloerclock.ACTION_ALARM_SET");
				updateService.putExtra("enabled", intent.getBooleanExtra("enabled", false));
				updateService.putExtra("alarmId", alarmId);
				updateService.putExtra("appWidgetId", appWidgetId);
			}
			else if (intent.getAction().equals("org.lansania.kaloerclock.ACTION_ALARM_TOGGLE")) {
				updateService = new Intent(context, HomeWidget$UpdateService.class);
				updateService.setAction("org.lansania.kaloerclock.ACTION_ALARM_TOGGLE");
				updateService.putExtra("enabled", intent.getBooleanExtra("enabled", false));
				updateService.putExtra("alarmId", alarmId);
				updateService.putExtra("appWidgetId", appWidgetId);
			}
			else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				updateService = new Intent(context, HomeWidget$UpdateService.class);
				updateService.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				updateService.putExtra("alarmId", alarmId);
				updateService.putExtra("appWidgetId", appWidgetId);
			}
			else if (intent.getAction().equals("org.lansania.kaloerclock.intents.ALARM_DISMISSED")) {
				updateService = new Intent(context, HomeWidget$UpdateService.class);
				updateService.setAction("org.lansania.kaloerclock.intents.ALARM_DISMISSED");
				updateService.putExtra("alarmId", alarmId);
				updateService.putExtra("appWidgetId", appWidgetId);
			}
			if (updateService != null) {
				context.startService(updateService);
			}
		}
		else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Starts one service call per widget. Each widget's alarm is looked up from its own stored
		// entry, and is -1 if it was never configured.
		for (int appWidgetId : appWidgetIds) {
			Intent updateService = new Intent(context, HomeWidget$UpdateService.class);
			updateService.putExtra("alarmId", getAlarmId(context, appWidgetId));
			updateService.putExtra("appWidgetId", appWidgetId);
			context.startService(updateService);
		}
	}
	
	/**
	 * Reads the binding written by AlarmClickListener. The key is "prefix_" plus the widget id,
	 * e.g. "prefix_42". Returns -1 when the widget is unbound.
	 */
	static int getAlarmId(Context context, int appWidgetId) {
		SharedPreferences pref = context.getSharedPreferences(
				"org.lansania.kaloerclock.AlarmWidgetProvider", Context.MODE_PRIVATE);
		return pref.getInt("prefix_" + appWidgetId, -1);
	}

	/**
	 * Used right after configuration so the new widget is drawn without waiting for a system
	 * update.
	 */
	static void requestUpdate(Context context, int appWidgetId) {
		Intent updateService = new Intent(context, HomeWidget$UpdateService.class);
		updateService.putExtra("appWidgetId", appWidgetId);
		updateService.putExtra("alarmId", getAlarmId(context, appWidgetId));
		context.startService(updateService);
	}
}
