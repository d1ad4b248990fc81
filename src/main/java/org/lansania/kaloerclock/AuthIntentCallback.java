/*
 * Handles the reply to an AccountManager token request made for AgendaAccountListActivity. If the
 * account still needs the user's consent, the returned intent is started from the activity. If a
 * token is already in the bundle, it is saved and account selection goes on. Any failure,
 * including a cancelled request, goes to handleException, and a bundle with neither key does
 * nothing.
 */
package org.lansania.kaloerclock;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

final class AuthIntentCallback implements AccountManagerCallback<Bundle> 
{
	final AgendaAccountListActivity activity;
	
	AuthIntentCallback(AgendaAccountListActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public final void run(AccountManagerFuture<Bundle> result) 
    {
        try 
        {
            Bundle bundle = result.getResult();
            
            if (bundle.containsKey(AccountManager.KEY_INTENT))
            {
            	Intent intent = (Intent)bundle.getParcelable(AccountManager.KEY_INTENT);
            	int flags = intent.getFlags();
            	// An activity started with NEW_TASK can't return a result to
            	// startActivityForResult, because the platform reports it cancelled at once, so
            	// the flag is cleared first.
            	flags &= ~Intent.FLAG_ACTIVITY_NEW_TASK;
            	intent.setFlags(flags);
            	activity.startActivityForResult(intent, 0);
            }
            else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN))
            {
            	activity.saveAuthToken(bundle.getString(AccountManager.KEY_AUTHTOKEN));
            	activity.selectAccount();
            }
        } 
        catch (Exception e) 
        {
        	activity.handleException(e);
        }
    }
}
