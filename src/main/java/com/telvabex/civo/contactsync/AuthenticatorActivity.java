/*
 * Creates the app's account when the system account flow opens this activity, and reports the new
 * account back to AccountManager.
 */
package com.telvabex.civo.contactsync;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;

public class AuthenticatorActivity extends AccountAuthenticatorActivity {

  private AccountManager mAccountManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // The account that ContactsManager writes the app's contacts under
    String username = AccountGeneral.ACCOUNT_NAME;
    
    // Create the account
    Account account = new Account(username, AccountGeneral.ACCOUNT_TYPE);
    AccountManager am = AccountManager.get(this);
    // addAccountExplicitly returns false when an account with this name and type already exists,
    // so a repeat visit adds nothing.
    boolean accountCreated = am.addAccountExplicitly(account, null, null);

    Bundle extras = this.getIntent().getExtras();
    if (extras != null) {
          // The caller's response is answered only for a newly created account; otherwise the
          // activity finishes without sending a result.
          if (accountCreated) { // Pass the new account back to the account manager
              AccountAuthenticatorResponse response = extras.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
              Bundle result = new Bundle();
              result.putString(AccountManager.KEY_ACCOUNT_NAME,
                      username);
              result.putString(AccountManager.KEY_ACCOUNT_TYPE,
                      AccountGeneral.ACCOUNT_TYPE);
              response.onResult(result);
          }
          // finish runs only when the launching intent carries extras.
          finish();
      }
  }
}
