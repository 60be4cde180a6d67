// Stand-in for the Linphone SIP library's SettingsFragment: lists the SIP accounts; a tap asks the host activity to show one.
package org.linphone;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

public class SettingsFragment extends ListFragment {

	/** Implemented by the activity that holds the settings. */
	public interface PreferencesListener {
		void displayAccountSettings(int accountId);
	}

	@Override
	public void onResume() {
		super.onResume();
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		List<String> accounts = new ArrayList<String>();
		if (lc != null) {
			for (LinphoneProxyConfig config : lc.getProxyConfigList()) {
				accounts.add(config.getIdentity());
			}
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, accounts));
		setEmptyText("Sin cuentas SIP");
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((PreferencesListener) getActivity()).displayAccountSettings(position);
	}
}
