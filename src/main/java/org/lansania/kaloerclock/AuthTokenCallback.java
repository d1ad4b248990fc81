/*
 * Receives the chosen account name and auth token for AgendaAccountListActivity, stores both and
 * moves on to account selection. A cancelled request closes the activity, and authenticator or
 * network errors go to handleException. Any other runtime exception propagates to whatever invoked
 * the callback.
 */
package org.lansania.kaloerclock;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import java.io.IOException;

final class AuthTokenCallback implements AccountManagerCallback<Bundle>
{
	final AgendaAccountListActivity activity;
	
	AuthTokenCallback(AgendaAccountListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run(AccountManagerFuture<Bundle> result)
	{
        try 
        {
          Bundle bundle = result.getResult();
          activity.saveAccountName(bundle.getString(AccountManager.KEY_ACCOUNT_NAME));
          activity.saveAuthToken(bundle.getString(AccountManager.KEY_AUTHTOKEN));
          activity.selectAccount();
        } 
        catch (OperationCanceledException e) 
        {
          // A cancel is not treated as an error; the activity just closes.
          activity.finish();
        } 
        catch (IllegalStateException e) 
        {
          // Newer platforms hand a cancelled account chooser over wrapped in this exception.
          if (!(e.getCause() instanceof OperationCanceledException)) throw e;
          activity.finish();
        } 
        catch (AuthenticatorException e) 
        {
        	activity.handleException(e);
        } 
        catch (IOException e) 
        {
        	activity.handleException(e);
        }
	}
}
