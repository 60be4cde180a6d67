// Stand-in for the Linphone SIP library's AccountPreferencesFragment: shows the SIP account at the "Account" argument, with a button that deletes it.
package org.linphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;

public class AccountPreferencesFragment extends Fragment {

	/** Implemented by the activity told of a deleted account. */
	public interface DeletedAccountListener {
		void selectedDeleteAccount(Fragment caller);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LinphoneCore lc = LinphoneManager.getLc();
		final LinphoneProxyConfig config = lc.getProxyConfigList()[getArguments().getInt("Account")];
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		final TextView account = new TextView(getActivity());
		account.setText("Identidad: " + config.getIdentity() + "\nProxy: " + config.getProxy()
				+ (config.getRoute() == null ? "" : "\nProxy de salida: " + config.getRoute()));
		layout.addView(account);
		final Button delete = new Button(getActivity());
		delete.setText("Eliminar cuenta");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lc.removeProxyConfig(config);
				try {
					LinphoneAddress identity = LinphoneCoreFactory.instance().createLinphoneAddress(config.getIdentity());
					lc.removeAuthInfo(lc.findAuthInfo(identity.getUserName(), null, identity.getDomain()));
				} catch (LinphoneCoreException e) {
					e.printStackTrace();
				}
				account.setText("Cuenta eliminada");
				delete.setEnabled(false);
				((DeletedAccountListener) getActivity()).selectedDeleteAccount(AccountPreferencesFragment.this);
			}
		});
		layout.addView(delete);
		return layout;
	}
}
