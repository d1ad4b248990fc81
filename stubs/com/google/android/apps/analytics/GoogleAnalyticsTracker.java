/*
 * Stand-in for the analytics tracker of a mobile analytics SDK that is not served by any registry,
 * under the tracker's public class and method names. A plain stand-in: it keeps nothing and sends
 * nothing anywhere; it only lets NightClock and AboutActivity run their calls. Its trackEvent takes
 * no label, as the callers give none.
 */
package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Every method body is empty, whereas the real tracker stores each hit and sends the stored hits
 * on dispatch.
 */
public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	/** The shared tracker. */
	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	/** Starts a session for an account. */
	public void startNewSession(String account, Context context) {
	}

	/** Records a page view. */
	public void trackPageView(String page) {
	}

	/** Sets a custom variable in a slot. */
	public void setCustomVar(int slot, String name, String value) {
	}

	/** Records an event. */
	public void trackEvent(String category, String action, int value) {
	}

	/** Sends what was recorded. */
	public void dispatch() {
	}

	/** Ends the session. */
	public void stopSession() {
	}
}
