/*
 * Stand-in for an unidentified third-party SDK's start hook that NightClock calls first thing in
 * onCreate. The library is not served by any registry; this plain stand-in does nothing, so that
 * the clock starts.
 */
package com.thirdparty.core;

import android.app.Activity;

/**
 * initialize has an empty body and ignores the activity passed to it.
 */
public class LibraryInitializer {
	public static void initialize(Activity activity) {
	}
}
