/*
 * Keeps home screen widgets in step with the alarm each one shows. A widget's alarm id is kept in
 * a private preferences file under "prefix_" plus the widget id; getAlarmId reads it and
 * AlarmClickListener writes it. onReceive, onUpdate and requestUpdate all start UpdateService with
 * an alarm id and a widget id, where -1 marks either as absent. The service toggles the alarm when
 * asked, then redraws one widget, or every widget of this provider when no widget id is given,
 * each from its own stored alarm.
 */
package org.lansania.kaloerclock.appwidgets;

import android.accounts.Account;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;

import org.lansania.kaloerclock.Alarm;
import org.lansania.kaloerclock.AlarmClock;
import org.lansania.kaloerclock.AlarmHelper;
import org.lansania.kaloerclock.AlarmReader;
import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.powerpack.PurchaseCache;

/**
 * Turns widget and alarm broadcasts into intents for UpdateService, which does the
 * reading and drawing on its worker thread.
 */
public class HomeWidget extends AppWidgetProvider {
	@Override
	public void onReceive(Context context, Intent intent) {
		// -1 means the broadcast is not addressed to a particular widget.
		int appWidgetId = intent.getIntExtra("appWidgetId", -1);
		int alarmId = -1;
		// A widget id takes precedence: use the alarm stored for that widget
		if (appWidgetId == -1) {
			alarmId = intent.getIntExtra("alarmId", -1);
		}
		else {
			alarmId = getAlarmId(context, appWidgetId);
		}

		// Intents with no resolvable alarm id, including those for a widget that has no stored
		// alarm yet, go to the base class, which dispatches standard widget actions such as update
		// to onUpdate.
		if(alarmId != -1) {
			Intent updateService = null;
			// A null action starts the service with no extras, so it sees both ids as -1 and
			// redraws nothing.
			if (intent.getAction() == null) {
				updateService = new Intent(context, UpdateService.class);
			}
			else if (intent.getAction().equals("android.intent.action.ALARM_CHANGED")) {
				updateService = new Intent(context, UpdateService.class);
				updateService.setAction("android.intent.action.ALARM_CHANGED");
				// The ALARM_CHANGED broadcast's alarmSet extra is forwarded under the name
				// "enabled".
				updateService.putExtra("enabled", intent.getBooleanExtra("alarmSet", false));
				updateService.putExtra("alarmId", alarmId);
				updateService.putExtra("appWidgetId", appWidgetId);
			}
			else if (intent.getAction().equals("org.lansania.kaloerclock.ACTION_ALARM_SET")) {
				updateService = new Intent(context, UpdateService.class);
				updateService.setAction("org.lansania.kaloerclock.ACTION_ALARM_SET");
				updateService.putExtra("enabled", intent.getBooleanExtra("enabled", false));
				updateService.putExtra("alarmId", alarmId);
				updateService.putExtra("appWidgetId", appWidgetId);
			}
			else if (intent.getAction().equals("org.lansania.kaloerclock.ACTION_ALARM_TOGGLE")) {
				updateService = new Intent(context, UpdateService.class);
				updateService.setAction("org.lansania.kaloerclock.ACTION_ALARM_TOGGLE");
				updateService.putExtra("enabled", intent.getBooleanExtra("enabled", false));
				updateService.putExtra("alarmId", alarmId);
				updateService.putExtra("appWidgetId", appWidgetId);
			}
			else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				updateService = new Intent(context, UpdateService.class);
				updateService.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				updateService.putExtra("alarmId", alarmId);
				updateService.putExtra("appWidgetId", appWidgetId);
			}
			else if (intent.getAction().equals("org.lansania.kaloerclock.intents.ALARM_DISMISSED")) {
				updateService = new Intent(context, UpdateService.class);
				updateService.setAction("org.lansania.kaloerclock.intents.ALARM_DISMISSED");
				updateService.putExtra("alarmId", alarmId);
				updateService.putExtra("appWidgetId", appWidgetId);
			}
			// Any other action leaves updateService null, so the broadcast is dropped and never
			// reaches super.onReceive.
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
		// Starts the service once per widget, each time with that widget's stored alarm id, which
		// is -1 if none has been chosen.
		for (int appWidgetId : appWidgetIds) {
			Intent updateService = new Intent(context, UpdateService.class);
			updateService.putExtra("alarmId", getAlarmId(context, appWidgetId));
			updateService.putExtra("appWidgetId", appWidgetId);
			context.startService(updateService);
		}
	}
	
	/**
	 * Returns -1 when no alarm has been stored for the widget.
	 */
	static int getAlarmId(Context context, int appWidgetId) {
		SharedPreferences pref = context.getSharedPreferences(
				"org.lansania.kaloerclock.AlarmWidgetProvider", Context.MODE_PRIVATE);
		return pref.getInt("prefix_" + appWidgetId, -1);
	}

	/**
	 * Makes the same request as one pass of onUpdate, for a single widget; AlarmClickListener
	 * calls it right after saving the choice.
	 */
	static void requestUpdate(Context context, int appWidgetId) {
		Intent updateService = new Intent(context, UpdateService.class);
		updateService.putExtra("appWidgetId", appWidgetId);
		updateService.putExtra("alarmId", getAlarmId(context, appWidgetId));
		context.startService(updateService);
	}

	/**
	 * IntentService runs queued intents one at a time on a worker thread, so reading and toggling
	 * alarms stays off the main thread.
	 */
	public static class UpdateService extends IntentService {
		public UpdateService() {
			super("HomeWidget$UpdateService");
		}

		private ArrayList<Account> accounts;

		@Override
		public void onCreate() {
			super.onCreate();
			accounts = new ArrayList<Account>();
		}

		@Override
		public void onHandleIntent(Intent intent) {
			ComponentName thisWidget = new ComponentName(this, HomeWidget.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			int appWidgetId = intent.getIntExtra("appWidgetId", -1);
			// Without the power pack, only a widget named by id gets the notice text; requests
			// with no widget id change nothing.
			if (PurchaseCache.isPowerpackOwned(this)) {
				int alarmId = intent.getIntExtra("alarmId", -1);
				if (intent.getAction() != null) {
					if (intent.getAction().equals("android.intent.action.ALARM_CHANGED")) {
						intent.getBooleanExtra("alarmSet", false);
					}
					else if (intent.getAction().equals("org.lansania.kaloerclock.ACTION_ALARM_SET")) {
						intent.getBooleanExtra("enabled", false);
					}
					else if (intent.getAction().equals("org.lansania.kaloerclock.ACTION_ALARM_TOGGLE")) {
						// The toggle runs before the redraw below, so the widget shows the new
						// state.
						if (alarmId != -1) {
							AlarmHelper.toggleAlarm(this, alarmId);
						}
					}
				}
				if (alarmId != -1) {

					// With no widget id, each widget is redrawn from its own stored alarm rather
					// than from alarmId; a widget with nothing stored is passed -1.
					if (appWidgetId != -1) {
						manager.updateAppWidget(appWidgetId, buildWidgetViews(this, alarmId, appWidgetId));
					}
					else {
						int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
						for (int i = 0; i < appWidgetIds.length; i++) {
							int aid = appWidgetIds[i];
							manager.updateAppWidget(aid, buildWidgetViews(this, HomeWidget.getAlarmId(this, aid), aid));
						}
					}
				}

			}
			else {
				if (appWidgetId != -1) {
					RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);
					views.setViewVisibility(R.id.widget_clock_root, View.GONE);
					views.setViewVisibility(R.id.widget_text_root, View.VISIBLE);
					views.setTextViewText(R.id.widget_text_root, this.getString(R.string.widget_only_powerpack));
					manager.updateAppWidget(appWidgetId, views);
				}
			}
		}

		/**
		 * Builds a complete new layout each time because updateAppWidget replaces the whole widget
		 * view. If the alarm cannot be read, only the tap target is set, and the clock and text
		 * areas keep the layout's default visibility.
		 */
		private RemoteViews buildWidgetViews(Context context, int alarmId, int appWidgetId) {
			RemoteViews views;

			views = new RemoteViews(context.getPackageName(), R.layout.widget);

			Alarm alarm = new AlarmReader(getContentResolver()).read(alarmId);

			if (alarm != null)
			{
				views.setViewVisibility(R.id.widget_clock_root, View.VISIBLE);
				views.setViewVisibility(R.id.widget_text_root, View.GONE);

				// Chooses the indicator: off when disabled, the temporary icon when enabled but
				// temporarily disabled, and on otherwise.
				if (!alarm.enabled) {
					views.setImageViewResource(R.id.bar_onoff, R.drawable.ic_indicator_off);
				}
				else if (alarm.temporarilyDisabled) {
					views.setImageViewResource(R.id.bar_onoff,
							R.drawable.ic_indicator_temp_disabled);
				}
				else
					if (alarm.enabled) {
						views.setImageViewResource(
								R.id.bar_onoff,
								R.drawable.ic_indicator_on);
					}

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				// The preference defaults to true, so the widget uses 12-hour display unless this
				// is turned off. For example, 19:05 shows as 7:05 with the locale's pm marker, or
				// as 19:05 with kk:mm.
				boolean showAmpm = prefs.getBoolean("ampm", true);

				Calendar cal = alarm.getTime();
				String day = (String) DateFormat.format("EEEE", cal);
				// Upper-cases the first letter of the weekday name, e.g. "mardi" becomes "Mardi";
				// an empty name stays empty.
				day = day.length() > 0 ? Character.toUpperCase(day
						.charAt(0)) + day.substring(1) : "";
						views.setTextViewText(R.id.widget_clock_day, day);

						views.setTextViewText(R.id.widget_clock, DateFormat.format(showAmpm ? "h:mm" : "kk:mm", cal));

						if (showAmpm) {
							String ampm = (String)DateFormat.format("aa", cal);
							views.setViewVisibility(R.id.widget_clock_ampm, View.VISIBLE);
							views.setTextViewText(R.id.widget_clock_ampm, ampm);
						}
						else {
							// INVISIBLE rather than GONE keeps the marker's space, so the clock
							// does not shift between modes.
							views.setViewVisibility(R.id.widget_clock_ampm, View.INVISIBLE);
						}

						if (alarmId != -1) {
							final Intent alarmIntent = new Intent("org.lansania.kaloerclock.ACTION_ALARM_TOGGLE");
							alarmIntent.putExtra("alarmId", alarmId);
							// onReceive handles this action by passing it to the service, which
							// toggles the alarm. Using the widget id as request code gives each
							// widget its own PendingIntent; otherwise widgets would share one,
							// along with its extras.
							alarmIntent.putExtra("enabled", !alarm.enabled);
							alarmIntent.putExtra("appWidgetId", appWidgetId);
							views.setOnClickPendingIntent(R.id.widget_disable_alarm, PendingIntent.getBroadcast(context,
									appWidgetId,
									alarmIntent,
									0));
						}
			}
			// Tapping the rest of the widget opens the AlarmClock activity; request code 1 is the
			// same for every widget because this intent carries no per-widget data.
			final Intent alarmSelector = new Intent(context, AlarmClock.class);
			views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 1,
					alarmSelector,
					PendingIntent.FLAG_UPDATE_CURRENT));
			return views;
		}
	}
}
