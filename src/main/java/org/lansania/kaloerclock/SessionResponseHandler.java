/*
 * Reacts to failed calendar HTTP responses. A 302 saves the gsessionid from the redirect Location
 * in memory and in preferences, and asks for a retry. A 401 invalidates the auth token, clears it
 * from memory and preferences, and declines a retry. Any other status declines as well.
 */
package org.lansania.kaloerclock;

import android.content.SharedPreferences;

final class SessionResponseHandler
implements com.google.api.client.http.HttpUnsuccessfulResponseHandler
{
    final CalendarRequestInitializer owner;


    SessionResponseHandler(final CalendarRequestInitializer owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean handleResponse(final com.google.api.client.http.HttpRequest request, final com.google.api.client.http.HttpResponse response, final boolean retrySupported)
    {
        switch (response.getStatusCode())
        {
            case 302:
            {
                // The gsessionid is taken from the Location header of the redirect.
                final com.google.api.client.googleapis.GoogleUrl url = new com.google.api.client.googleapis.GoogleUrl(response.getHeaders().getLocation());
                owner.loader.sessionId = (String) url.getFirst("gsessionid");
                final SharedPreferences.Editor prefsEdit = owner.loader.prefs.edit();
                prefsEdit.putString("gsessionid", owner.loader.sessionId);
                prefsEdit.commit();
                // Returning true lets the request be retried, and SessionInitializer then adds the
                // new session id.
                return true;		
            }
            case 401:
            {
                this.owner.loader.authHelper.invalidateAuthToken(this.owner.loader.authToken);
                this.owner.loader.authToken = null;
                final SharedPreferences.Editor prefsEdit = owner.loader.prefs.edit();
                prefsEdit.remove("googleAuthToken");
                prefsEdit.commit();
                // Returning false passes the failure to the caller, and the token is now null.
                return false;
            }
            default:
            {
                return false;
            }
        }	
    }
}
