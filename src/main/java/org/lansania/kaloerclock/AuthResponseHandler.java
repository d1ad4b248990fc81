package org.lansania.kaloerclock;

import android.content.SharedPreferences;

/**
 * Handles authorization token invalidation and session ID caching.
 */
final class AuthResponseHandler implements com.google.a.a.c.q {

	AuthResponseHandler(CalendarClientInitializer initializer) {
		this.owner = initializer;
	}

	final CalendarClientInitializer owner;

	@Override
	public final boolean a(com.google.a.a.c.n response) {
		// On 401, the token is invalidated in authHelper and cleared from memory and preferences,
		// so a new one must be obtained; this returns false. On 302, gsessionid is read from
		// response.c.location and stored in memory and preferences; this returns true.
		switch (response.e) {
		case 401:
			// Refresh authentication tokens
			owner.loader.authHelper.invalidateToken(owner.loader.authToken);
			owner.loader.authToken = null;
			SharedPreferences.Editor editor2 = owner.loader.prefs.edit();
			editor2.remove("googleAuthToken");
			editor2.commit();
			break;
		case 302:
			// Capture session ID token
			com.google.a.a.b.b_2 url = new com.google.a.a.b.b_2(response.c.location);
			owner.loader.sessionId = (String)url.a("gsessionid");
			SharedPreferences.Editor editor = owner.loader.prefs.edit();
			editor.putString("gsessionid", owner.loader.sessionId);
			editor.commit();
			return true;
		}

		return false;
	}
}
