package org.lansania.kaloerclock;

import android.content.SharedPreferences;

final class SessionResponseHandler
implements com.google.a.a.c.q
{
    final CalendarRequestInitializer owner;


    SessionResponseHandler(final CalendarRequestInitializer owner)
    {
        this.owner = owner;
    }

    @Override
    public final boolean a(final com.google.a.a.c.n response)
    {
        switch (response.e)
        {
            // A 302 carries the new gsessionid in its Location URL. It is kept in memory and
            // committed to prefs, so later requests reuse it. Only this case returns true.
            case 302:
            {
                final com.google.a.a.b.b_2 url = new com.google.a.a.b.b_2(response.c.location);
                owner.loader.sessionId = (String) url.a("gsessionid");
                final SharedPreferences.Editor prefsEdit = owner.loader.prefs.edit();
                prefsEdit.putString("gsessionid", owner.loader.sessionId);
                prefsEdit.commit();
                return true;		
            }
            // A 401 invalidates the current token with the auth helper, then clears it from memory
            // and prefs so it is not sent again.
            case 401:
            {
                this.owner.loader.authHelper.invalidateAuthToken(this.owner.loader.authToken);
                this.owner.loader.authToken = null;
                final SharedPreferences.Editor prefsEdit = owner.loader.prefs.edit();
                prefsEdit.remove("googleAuthToken");
                prefsEdit.commit();
                return false;
            }
            default:
            {
                return false;
            }
        }	
    }
}
