/*
 * Stand-in for the analytics tracker of a mobile analytics SDK that is not served by any registry
 * (shipped as an obfuscated jar, class name "i"). A plain stand-in: it keeps nothing and sends
 * nothing anywhere; it only lets NightClock and AboutActivity run their calls.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class i {
	private static final i instance = new i();

	/** The shared tracker. */
	public static i a() {
		return instance;
	}

	/** Starts a session for an account. */
	public void a(String account, Context context) {
	}

	/** Records a page view. */
	public void a(String page) {
	}

	/** Sets a custom variable in a slot. */
	public void a(int slot, String name, String value) {
	}

	/** Records an event. */
	public void a(String category, String action, int value) {
	}

	/** Sends what was recorded. */
	public void b() {
	}

	/** Ends the session. */
	public void d() {
	}
}
