/*
 * Drives the alarm home-screen widget under Robolectric. A widget is created through the shadow
 * AppWidgetManager, and its configure screen is opened with that widget id. Every service start
 * the widget queues is then run through HomeWidget.UpdateService, and the view last pushed for the
 * id is read back. Powerpack ownership comes from PurchaseDatabase rows read through
 * PurchaseCache, so each test zeroes the cache's check time first. Without ownership the configure
 * screen cancels and the widget shows the Powerpack text; with it, a tapped alarm is bound to the
 * widget, and the widget's button flips that alarm's enabled flag.
 */
package org.lansania.kaloerclock.appwidgets;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.AlarmReader;
import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.lansania.kaloerclock.powerpack.PurchaseDatabase;
import org.lansania.kaloerclock.powerpack.PurchaseState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow creates widgets with a given layout and returns the view last pushed for an id,
	 * which is what the tests inspect.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

	@Before
	public void readOwnershipAfresh() {
		// Zeroing the check time makes the next ownership question read the purchase database
		// again instead of reusing an answer cached by an earlier test.
		PurchaseCache.powerpackCheckedAt = 0;
	}

	/** Runs the update service for every start the widget asked for, as the system would. */
	private void runUpdates() {
		// Loops until nothing is queued, so a start queued by an update is run as well; each
		// service is created, handed its intent and destroyed before the next start is taken.
		for (Intent start; (start = nextStart()) != null; )
			Robolectric.buildIntentService(HomeWidget.UpdateService.class, start).create().handleIntent().destroy();
	}

	private Intent nextStart() {
		// Idling first lets work posted to the main thread queue its starts before the queue is
		// read; null means no start is left.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	private ConfigureActivity configure(int widgetId) {
		// The widget id goes in the extra the system uses, so the activity can tell which widget
		// it configures and return it in its result.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(ConfigureActivity.class, intent).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int indicator(View widget) {
		// Compares the drawable by the resource it was created from, so tests match against
		// R.drawable ids rather than pixels.
		return shadowOf(((ImageView) widget.findViewById(R.id.bar_onoff)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void withoutPowerpackConfigureRefusesAndWidgetShowsPowerpackText() {
		// No purchase row has been written, so the Powerpack is not owned here.
		int widgetId = widgets.createWidget(HomeWidget.class, R.layout.widget);
		ConfigureActivity activity = configure(widgetId);
		String onlyPowerpack = app.getString(R.string.widget_only_powerpack);
		assertEquals(onlyPowerpack, text(activity.findViewById(android.R.id.content), R.id.widget_configure_info_text));
		// A null adapter shows that no alarm list was loaded for a non-owner.
		assertNull(((ListView) activity.findViewById(R.id.widget_configure_alarm_list)).getAdapter());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		runUpdates();
		View widget = widgets.getViewFor(widgetId);
		assertEquals(onlyPowerpack, text(widget, R.id.widget_text_root));
		assertEquals(View.GONE, widget.findViewById(R.id.widget_clock_root).getVisibility());
	}

	@Test
	public void ownerBindsAlarmAndWidgetShowsAndTogglesIt() {
		// The permission is granted before the row is written because purchase rows are matched to
		// the device id from the telephony service, as PowerpackTest shows.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		PurchaseDatabase database = new PurchaseDatabase(app);
		database.updatePurchase("org.lansania.kaloerclock.powerpack.powerpackproduct", PurchaseState.PURCHASED);
		database.close();
		int alarmId = 1; // the disabled 8:00 alarm the alarm database starts with
		int widgetId = widgets.createWidget(HomeWidget.class, R.layout.widget);
		// Drains the starts queued when the widget was created, so the later run sees only the
		// updates that follow binding.
		runUpdates();

		ConfigureActivity activity = configure(widgetId);
		// Idling lets the alarm list fill before its first row, alarm 1, is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) activity.findViewById(R.id.widget_configure_alarm_list)).getChildAt(0).performClick();
		assertEquals(alarmId, HomeWidget.getAlarmId(app, widgetId));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

		runUpdates();
		View widget = widgets.getViewFor(widgetId);
		// The bound 8:00 alarm is shown in 12-hour form, split into "8:00" and "AM".
		assertEquals("8:00", text(widget, R.id.widget_clock));
		assertEquals("AM", text(widget, R.id.widget_clock_ampm));
		assertEquals(R.drawable.ic_indicator_off, indicator(widget));

		// The tap queues an update start; after it runs, the alarm that was disabled is enabled
		// and the indicator switches to on.
		widget.findViewById(R.id.widget_disable_alarm).performClick();
		runUpdates();
		assertTrue(new AlarmReader(app.getContentResolver()).read(alarmId).enabled);
		assertEquals(R.drawable.ic_indicator_on, indicator(widgets.getViewFor(widgetId)));
	}
}
