/*
 * Exercises the two purchase screens, the unsupported-store path and the ownership check under
 * Robolectric. The screens reach BillingService through a BillingHelper, whose operation field is
 * polled until it is null before the screen is inspected. BillingService's static supported flag
 * is switched off for one test and restored after every test. PurchaseCache reads ownership from
 * PurchaseDatabase rows matched against the device id set on the shadow TelephonyManager. Both
 * check times are zeroed before each test, so no cached answer carries over.
 */
package org.lansania.kaloerclock.powerpack;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansania.kaloerclock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerpackTest {
	/**
	 * The product id is the key under which purchase rows are written and read.
	 */
	private static final String POWERPACK = "org.lansania.kaloerclock.powerpack.powerpackproduct";

	@Before
	public void readOwnershipAfresh() {
		PurchaseCache.powerpackCheckedAt = 0;
		PurchaseCache.daydreamCheckedAt = 0;
	}

	@After
	public void restoreStore() {
		// Restoring the flag keeps the unsupported state from leaking into tests that run later.
		BillingService.setBillingSupported(true);
	}

	@Test
	public void powerpackScreenOffersItemAndShowsRefusedPurchase() throws Exception {
		PurchasePowerpackActivity activity = Robolectric.buildActivity(PurchasePowerpackActivity.class).setup().get();
		// Both purchase screens go through the same check, each with its own helper.
		offersItemAndShowsRefusal(activity, activity.billing);
	}

	@Test
	public void dayDreamScreenOffersItemAndShowsRefusedPurchase() throws Exception {
		PurchaseDayDreamActivity activity = Robolectric.buildActivity(PurchaseDayDreamActivity.class).setup().get();
		offersItemAndShowsRefusal(activity, activity.billing);
	}

	/** Setup and inventory answer, nothing is owned, and a tap shows the store's refusal. */
	private static void offersItemAndShowsRefusal(Activity activity, BillingHelper billing) throws Exception {
		// The first idle starts setup. The loop then waits up to 200 × 10 ms for the helper's
		// operation to clear, and the final sleep and idle apply whatever the billing thread
		// posted back.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 200 && billing.operation != null; i++)
			Thread.sleep(10);
		Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		// No toast means neither setup nor the inventory query reported an error.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.powerpack_features_text).getVisibility());
		View buy = activity.findViewById(R.id.powerpack_purchase_btn);
		assertTrue(buy.isEnabled());
		buy.performClick();
		// The store refuses the purchase, and the toast names its response.
		assertEquals("Unable to buy item (response: Item unavailable)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unsupportedBillingDisablesButtonAndOffersHelp() {
		// The flag is cleared before the activity is built, so the screen's setup already finds
		// billing unsupported.
		BillingService.setBillingSupported(false);
		PurchasePowerpackActivity activity = Robolectric.buildActivity(PurchasePowerpackActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.findViewById(R.id.powerpack_purchase_btn).isEnabled());
		assertEquals(activity.getString(R.string.billing_not_supported_message),
				((TextView) activity.findViewById(R.id.powerpack_info_text)).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button opens the help page; the check below shows that the %lang%
		// placeholder in its address has been filled in.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertFalse(help.getDataString().contains("%lang%"));
	}

	@Test
	public void onlyThisDevicesPurchaseRowMakesThePowerpackOwned() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		PurchaseDatabase database = new PurchaseDatabase(app);
		// The row is written while the device id is another one; after the switch, that row does
		// not count for this device.
		phone.setDeviceId("another device");
		database.updatePurchase(POWERPACK, PurchaseState.PURCHASED);
		phone.setDeviceId("this device");
		assertFalse(PurchaseCache.isPowerpackOwned(app));
		// Written again under this device's id.
		database.updatePurchase(POWERPACK, PurchaseState.PURCHASED);
		assertFalse(PurchaseCache.isPowerpackOwned(app)); // the answer is kept for an hour
		// With the check time zeroed, the database is read again and the new row now counts.
		PurchaseCache.powerpackCheckedAt = 0;
		assertTrue(PurchaseCache.isPowerpackOwned(app));
		// No Daydream row was ever written, so only the Powerpack is owned.
		assertFalse(PurchaseCache.isDaydreamOwned(app));
		database.close();
	}
}
