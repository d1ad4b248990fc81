/*
 * Tests the Google account picker screen against a shadow AccountManager that holds two Google
 * accounts, only one of which has an auth token. Each test starts the activity and then answers or
 * cancels through the chooser callback held in TestAccountService.chooser. It drains the main
 * looper and finally checks the finish result and the saved preferences.
 */
package org.lansania.kaloerclock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgendaAccountListActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Account anna = new Account("anna@example.com", "com.google");

	@Before
	public void twoGoogleAccounts() {
		AccountManager accounts = AccountManager.get(context);
		shadowOf(accounts).addAccount(new Account("bo@example.com", "com.google"));
		shadowOf(accounts).addAccount(anna);
		// Only anna has a token of type cl, so the stored token in the first test can only have
		// come from her account.
		accounts.setAuthToken(anna, "cl", "token-anna");
		TestAccountService.install();
	}

	@Test
	public void storesThePickedAccountAndReturnsOk() throws Exception {
		AgendaAccountListActivity activity = start();
		Bundle picked = new Bundle();
		picked.putString(AccountManager.KEY_ACCOUNT_NAME, anna.name);
		picked.putString(AccountManager.KEY_ACCOUNT_TYPE, anna.type);
		TestAccountService.chooser.onResult(picked);
		// Idling runs everything posted to the main looper, including the handling of the picked
		// result, before the asserts below.
		shadowOf(Looper.getMainLooper()).idle();

		assertFinished(activity, Activity.RESULT_OK);
		SharedPreferences prefs = context.getSharedPreferences("KaloerClock", Context.MODE_PRIVATE);
		assertEquals(anna.name, prefs.getString("googleAccountName", null));
		assertEquals("token-anna", prefs.getString("googleAuthToken", null));
		// The chosen account is used again without asking.
		TestAccountService.chooser = null;
		AgendaAccountListActivity again = start();
		// The chooser was cleared before this start, so null here proves the saved account was
		// reused without a new request.
		assertNull(TestAccountService.chooser);
		assertFinished(again, Activity.RESULT_OK);
	}

	@Test
	public void cancelledPickReturnsCanceled() throws Exception {
		AgendaAccountListActivity activity = start();
		TestAccountService.chooser.onError(AccountManager.ERROR_CODE_CANCELED, "cancelled");
		shadowOf(Looper.getMainLooper()).idle();
		assertFinished(activity, Activity.RESULT_CANCELED);
	}

	/**
	 * setup runs create, start and resume. Idling afterwards lets any posted account work finish
	 * before the caller inspects the activity.
	 */
	private static AgendaAccountListActivity start() {
		AgendaAccountListActivity activity = Robolectric.buildActivity(AgendaAccountListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void assertFinished(Activity activity, int result) {
		assertTrue(activity.isFinishing());
		assertEquals(result, shadowOf(activity).getResultCode());
	}
}
