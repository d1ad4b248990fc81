/*
 * Tests the helper that reads the next alarm from the phone's own alarm clock and builds an intent
 * to start that app. A fake content provider stands in for the stock clock's alarm table, and the
 * package manager shadow is given a launcher activity for it.
 */
package org.lansania.kaloerclock;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultAlarmHelperTest {
	/** The phone's own alarm clock app and its alarm table. */
	public static class StockClock extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The columns follow the alarm table the helper reads. Day of week and alarm time are
			// left 0, vibrate is 1 and alert is empty.
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "hour", "minutes", "daysofweek", "alarmtime",
					"enabled", "vibrate", "message", "alert" });
			// Each row is {id, message, enabled}, and the alarm is set id + 1 hours ahead: Off is
			// 1 hour away but disabled, Work is 2 hours away, Late is 3 hours away.
			Object[][] rows = { { 2, "Late", 1 }, { 1, "Work", 1 }, { 0, "Off", 0 } };
			for (Object[] row : rows) {
				Calendar time = AlarmHelperTest.inHours((Integer) row[0] + 1);
				cursor.addRow(new Object[] { row[0], time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), 0, 0,
						row[2], 1, row[1], "" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }

		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }

		@Override
		public String getType(Uri uri) { return null; }

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
	}

	@Test
	public void readsTheStockAppsNextAlarmAndStartsTheApp() {
		Context context = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(StockClock.class, "com.android.deskclock");
		// Work wins because it is the soonest enabled alarm, while the sooner Off is skipped as
		// disabled.
		assertEquals("Work", new DefaultAlarmHelper(context.getContentResolver()).getAlarm().message);

		PackageManager pm = context.getPackageManager();
		ComponentName deskClock = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The stock clock is registered with a MAIN/LAUNCHER filter, so createIntent can resolve
		// it to that component.
		shadowOf(pm).addActivityIfNotPresent(deskClock);
		shadowOf(pm).addIntentFilterForActivity(deskClock, launcher);
		assertEquals(deskClock, DefaultAlarmHelper.createIntent(pm).getComponent());
	}
}
