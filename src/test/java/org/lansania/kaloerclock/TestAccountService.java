/*
 * Replaces the account service behind the app's AccountManager with a proxy. The proxy records the
 * response channel of a getAccountByTypeAndFeatures call, so a test can answer it the way the
 * system chooser would.
 */
package org.lansania.kaloerclock;

import android.accounts.AccountManager;
import android.accounts.IAccountManager;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The system's account service, which Robolectric's AccountManager lacks behind getAuthTokenByFeatures: it
 * takes the account request and keeps its answer channel, which the system's account chooser would answer.
 */
public final class TestAccountService {
	/** The pending account request, answered with the picked account or a cancel. */
	public static IAccountManagerResponse chooser;

	/**
	 * Every call on the proxy returns null. Only getAccountByTypeAndFeatures has an effect: it
	 * keeps its first argument in chooser.
	 */
	public static void install() {
		Context context = RuntimeEnvironment.getApplication();
		AccountManager accounts = AccountManager.get(context);
		// Clears any request kept from an earlier install, so a stale channel is never answered.
		chooser = null;
		ReflectionHelpers.setField(accounts, "mContext", context);
		// Answers posted through this handler run on the main looper, so they reach the app when a
		// test idles that looper.
		ReflectionHelpers.setField(accounts, "mMainHandler", new Handler(Looper.getMainLooper()));
		ReflectionHelpers.setField(accounts, "mService", Proxy.newProxyInstance(IAccountManager.class.getClassLoader(),
				new Class<?>[] { IAccountManager.class }, (proxy, method, args) -> {
					if (method.getName().equals("getAccountByTypeAndFeatures"))
						chooser = (IAccountManagerResponse) args[0];
					return null;
				}));
	}
}
