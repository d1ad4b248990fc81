/*
 * Writes errors, with their exception, to the Android log under one fixed tag; error only forwards
 * to logError.
 */
package org.lansania.kaloerclock;

import android.util.Log;

/**
 * Error logging through android.util.Log under the app's tag.
 */
public final class AppLog {
	public static void logError(final String message, final Exception e) {
		Log.e("KaloerClock", message, e);
	}

	public static void error(final String message, final Exception e) {
		logError(message, e);
	}
}
