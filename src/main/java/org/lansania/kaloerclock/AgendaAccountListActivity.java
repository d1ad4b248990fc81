package org.lansania.kaloerclock;

import android.accounts.Account;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lansania.kaloerclock.calendar.android.model.CalendarClient;

/**
 * Lists accounts for Google Agenda.
 */
public final class AgendaAccountListActivity extends ListActivity {

  SharedPreferences preferences;

  /** Logging level for HTTP requests/responses. */
  private static Level LOGGING_LEVEL = Level.OFF;

  private final com.google.api.client.http.HttpTransport transport =
      com.google.api.client.extensions.android2.AndroidHttp.newCompatibleTransport();

  /** Authentication token. */
  String authToken;

  /** GSession ID for service requests. */
  String sessionId;
  String accountName;
  CalendarClient calendarClient;

  /** Account manager. */
  com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager accountManager;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This silences the HTTP client library's java.util.logging output while LOGGING_LEVEL is OFF.
    Logger.getLogger("com.google.api.client").setLevel(LOGGING_LEVEL);
    accountManager = new com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager(this);
    preferences = getSharedPreferences("KaloerClock", MODE_PRIVATE);
    authToken = preferences.getString("googleAuthToken", null);
    sessionId = preferences.getString("gsessionid", null);
    accountName = preferences.getString("googleAccountName", null);
    com.google.api.client.googleapis.MethodOverride override = new com.google.api.client.googleapis.MethodOverride();
    // Cancelled is the default result. Only the paths that end with a token set OK.
    setResult(RESULT_CANCELED);
    calendarClient = new CalendarClient(transport.createRequestFactory(new CalendarClientInitializer(this, override)));
    getListView().setTextFilterEnabled(true);
    
    registerForContextMenu(getListView());
    
    selectAccount();
  }

  /**
   * Saves the new authentication token.
   * 
   * @param authToken authentication token or {@code null} to reset
   */
  final void saveAuthToken(String authToken) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("googleAuthToken", authToken);
    // commit writes synchronously, so the token is stored before the field changes.
    editor.commit();
    this.authToken = authToken;
  }

  /**
   * Saves the new account name.
   * 
   * @param accountName account name or {@code null} for none (to make the user pick)
   */
  final void saveAccountName(String accountName) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("googleAccountName", accountName);
    // A different account makes the stored session ID stale, so both the stored and the in-memory
    // copy are cleared.
    editor.remove("gsessionid");
    editor.commit();
    this.accountName = accountName;
    this.sessionId = null;
  }

  /** Selects the current account. */
  final void selectAccount() {
    // pick the account of the user
    com.google.api.client.googleapis.extensions.android2.auth.GoogleAccountManager acctMgr = accountManager;
    Account[] accounts = null;
    Account account = null;
    // accountName is loaded in onCreate, so an account already chosen is used without the account
    // picker.
    if (accountName != null) {
      accounts = acctMgr.manager.getAccountsByType("com.google");
      int len = accounts.length;
      for (int i = 0; i < len; i++) {
        Account a = accounts[i];
        if (accountName.equals(a.name)) {
          account = a;
          break;
        }
      }
    }
    if (account != null) {
      // With a known account but no token, a "cl" token is requested. The result goes to
      // AuthIntentCallback.
      if (authToken == null) {
        // if we already have account and no auth token
        acctMgr.manager.getAuthToken(account,
            "cl", true, new AuthIntentCallback(this), null);
      } else {
        setResult(RESULT_OK);
        finish();
      }
    } else {
      requestAccountPicker();
    }
  }

  /** Obtains the authentication token. */
  private void requestAccountPicker() {
    // The user picks or adds a "com.google" account and gets a "cl" token in one step. The result
    // arrives in AuthTokenCallback.
    accountManager.manager.getAuthTokenByFeatures(
        "com.google", "cl", null, this, null, null, new AuthTokenCallback(this), null);
  }

  @Override
  protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Only request code 0 is handled; other codes are ignored.
      case 0:
        if (resultCode == RESULT_OK) {
          // The activity finishes with OK whatever selectAccount does.
          selectAccount();
          // we received a new auth token, so give another try
          setResult(RESULT_OK);
          finish();
        } else {
          requestAccountPicker();
        }
        break;
    }
  }

  /** Handles the exception. */
  final void handleException(Exception e) {
    e.printStackTrace();
    if (e instanceof com.google.api.client.http.HttpResponseException) {
      com.google.api.client.http.HttpResponse response =
          ((com.google.api.client.http.HttpResponseException) e).getResponse();
      int statusCode = response.getStatusCode();
      try {
        // A failure here is only printed and does not stop the 401 check below.
        response.ignore();
      } catch (IOException e1) {
        e1.printStackTrace();
      }
      // A 401 error may indicate that the auth token is invalid, so reselect
      // the account.
      if (statusCode == 401) {
        selectAccount();
        return;
      }
    }
    // Anything not handled as a 401 is logged under the KaloerClock tag.
    Log.e("KaloerClock", e.getMessage(), e);
  }
}
