/*
 * Tests the skin gallery and the skin preference screens. The gallery opens with skin_id 3 as the
 * current skin and is polled until its grid has an adapter. A tapped free skin is returned as
 * skin_id and finishes the screen, while a tap on a Powerpack skin without ownership opens a
 * dialog and leaves the result cancelled. The preference screen is opened with a skin_id and a
 * skinType, and the tests read back the preferences file that pair selects, such as
 * skin_3_day_dream for id 3 with type 2. Turning the agenda on first starts the account list, and
 * only an OK result stores it.
 */
package org.lansania.kaloerclock.skins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.AgendaAccountListActivity;
import org.lansania.kaloerclock.R;
import org.lansania.kaloerclock.powerpack.PurchaseCache;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SkinSettingsTest {
	@Before
	public void readOwnershipAfresh() {
		// No purchase row exists, so the zeroed check time makes the Powerpack read as not owned
		// and the gallery refuses its skin.
		PurchaseCache.powerpackCheckedAt = 0;
	}

	@Test
	public void skinListReturnsTheTappedFreeSkinAndRefusesAnUnpaidPowerpackSkin() throws Exception {
		SkinListActivity activity = loadedList();
		GridView grid = activity.findViewById(R.id.skin_gallery);
		// The list runs Digital, Large, Modern, Binary, Information: the current skin 3 is third.
		View row = grid.getAdapter().getView(2, null, grid);
		// The row built for the current skin shows the check mark.
		assertEquals(View.VISIBLE, row.findViewById(R.id.skin_gallery_item_checked).getVisibility());
		// Scrolled, its row shows another skin without the check mark.
		assertEquals(View.GONE, grid.getAdapter().getView(0, row, grid)
				.findViewById(R.id.skin_gallery_item_checked).getVisibility());
		// Position 4 is a Powerpack skin: unowned, it opens a dialog and neither finishes nor sets
		// a result.
		grid.performItemClick(null, 4, 4);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		// Position 2 is returned as skin id 3, which finishes the gallery with OK.
		grid.performItemClick(null, 2, 2);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("skin_id", -1));
	}

	private static SkinListActivity loadedList() throws Exception {
		Intent intent = new Intent().putExtra("skin_id", 3);
		SkinListActivity activity = Robolectric.buildActivity(SkinListActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.skin_gallery);
		// Polls up to 300 × 10 ms, because the grid's adapter is set after background loading.
		for (int i = 0; i < 300 && grid.getAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void skinSettingsWriteToTheSkinsFileAndTheAgendaAsksForAnAccount() {
		Intent modern = new Intent().putExtra("skin_id", 3).putExtra("skinType", 2);
		SkinPreferences activity = Robolectric.buildActivity(SkinPreferences.class, modern).setup().get();
		// With id 3 and type 2 the setting lands in skin_3_day_dream.
		click(activity, "showAlarmTime");
		assertTrue(activity.getSharedPreferences("skin_3_day_dream", Context.MODE_PRIVATE).getBoolean("showAlarmTime", false));

		Intent information = new Intent().putExtra("skin_id", 4).putExtra("skinType", 1);
		activity = Robolectric.buildActivity(SkinPreferences.class, information).setup().get();
		CheckBoxPreference agenda = (CheckBoxPreference) activity.findPreference("information_skin_show_agenda");
		// The first tap leaves the box unchecked; the second, which would turn it on, also leaves
		// it unchecked and starts the account list instead.
		click(activity, "information_skin_show_agenda");
		assertFalse(agenda.isChecked());
		click(activity, "information_skin_show_agenda");
		assertFalse(agenda.isChecked());
		Intent accounts = shadowOf(activity).getNextStartedActivity();
		assertEquals(AgendaAccountListActivity.class.getName(), accounts.getComponent().getClassName());
		// The OK result from the account list is what finally stores the agenda as on in
		// skin_4_nighttime.
		shadowOf(activity).receiveResult(accounts, Activity.RESULT_OK, null);
		assertTrue(activity.getSharedPreferences("skin_4_nighttime", Context.MODE_PRIVATE)
				.getBoolean("information_skin_show_agenda", false));
	}

	private static void click(SkinPreferences activity, String key) {
		// performClick with the screen runs the same path as a user tapping the preference row.
		activity.findPreference(key).performClick(activity.getPreferenceScreen());
	}
}
