/*
 * Account authenticator whose only working operation is adding an account. addAccount returns no
 * result itself but a bundle holding an intent for AuthenticatorActivity; the account manager
 * starts that activity, which answers through the response carried in the intent. Every other
 * operation throws UnsupportedOperationException, and AuthenticatorService hands out this object's
 * binder.
 */
package com.telvabex.civo.contactsync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Autenticador de las cuentas {@link AccountGeneral#ACCOUNT_TYPE}: agregar una cuenta abre
 * {@link AuthenticatorActivity}; lo demas no se usa.
 */
public class Authenticator extends AbstractAccountAuthenticator {

	/**
	 * Used only to build the intent that targets the activity.
	 */
	private final Context mContext;

	public Authenticator(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
			String[] requiredFeatures, Bundle options) {
		Intent intent = new Intent(mContext, AuthenticatorActivity.class);
		// The response travels with the intent so the activity can report the new account back;
		// AccountsTest reads the account name from exactly this callback.
		intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, intent);
		return bundle;
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
		// This and the remaining operations give callers an exception instead of a result bundle.
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getAuthTokenLabel(String authTokenType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
			Bundle options) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
		throw new UnsupportedOperationException();
	}
}
