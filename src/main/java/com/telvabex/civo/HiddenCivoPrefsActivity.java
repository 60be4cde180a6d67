/*
 * Hosts settings screens in a single fragment container. onCreate shows a SettingsFragment. When
 * displayAccountSettings is called, it swaps in an AccountPreferencesFragment for the given
 * account id and pushes that change on the back stack.
 */
package com.telvabex.civo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

import mx.sellatia.R;

import org.linphone.AccountPreferencesFragment;
import org.linphone.SettingsFragment;

public class HiddenCivoPrefsActivity extends FragmentActivity
						implements SettingsFragment.PreferencesListener, AccountPreferencesFragment.DeletedAccountListener{

	/**
	 * Built anew in each onCreate; its toString() names the back-stack entry that
	 * displayAccountSettings pushes.
	 */
	Fragment currFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any fragment added to fragment_container replaces nothing here. The SettingsFragment is
		// added on the first create; a recreated activity gets back the fragments it showed.
		setContentView(R.layout.activity_about);
		currFragment = new SettingsFragment();
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, currFragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void displayAccountSettings(int accountId) {
		Fragment fragment = new AccountPreferencesFragment();
    	Bundle args = new Bundle();
    	args.putInt("Account", accountId);
    	fragment.setArguments(args);
    	// addToBackStack records the replace, so Back undoes it and shows the settings fragment
    	// again instead of leaving the activity.
    	getSupportFragmentManager().beginTransaction().addToBackStack(currFragment.toString())
    	    .replace(R.id.fragment_container, fragment).commit();
	}

	@Override
	public void selectedDeleteAccount(Fragment caller) {
	}

}
