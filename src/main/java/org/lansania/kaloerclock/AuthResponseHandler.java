package org.lansania.kaloerclock;

import android.content.SharedPreferences;

/**
 * Handles authorization token invalidation and session ID caching.
 */
final class AuthResponseHandler implements com.google.api.client.http.HttpUnsuccessfulResponseHandler {

	AuthResponseHandler(CalendarClientInitializer initializer) {
		this.owner = initializer;
	}

	final CalendarClientInitializer owner;

	@Override
	public final boolean handleResponse(com.google.api.client.http.HttpRequest request, com.google.api.client.http.HttpResponse response, boolean retrySupported) {
		// On 401, the token is invalidated in the account manager and cleared from memory and preferences,
		// so a new one must be obtained; this returns false. On 302, gsessionid is read from
		// the Location header and stored in memory and preferences; this returns true.
		switch (response.getStatusCode()) {
		case 401:
			// Refresh authentication tokens
			owner.activity.accountManager.invalidateAuthToken(owner.activity.authToken);
			owner.activity.authToken = null;
			SharedPreferences.Editor editor2 = owner.activity.preferences.edit();
			editor2.remove("googleAuthToken");
			editor2.commit();
			break;
		case 302:
			// Capture session ID token
			com.google.api.client.googleapis.GoogleUrl url = new com.google.api.client.googleapis.GoogleUrl(response.getHeaders().getLocation());
			owner.activity.sessionId = (String)url.getFirst("gsessionid");
			SharedPreferences.Editor editor = owner.activity.preferences.edit();
			editor.putString("gsessionid", owner.activity.sessionId);
			editor.commit();
			return true;
		}

		return false;
	}
}
