// Stand-in for the Linphone SIP library's HistorySimpleFragment: lists the core's call logs, newest first; a tap hands the number to the host activity.
package org.linphone;

import android.net.Uri;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneCore;

public class HistorySimpleFragment extends ListFragment {

	/** Implemented by the activity that holds the history. */
	public interface OnHistoryInteractionListener {
		void setAddresGoToDialerAndCall(String number, String name, Uri photo);
	}

	private LinphoneCallLog[] logs = new LinphoneCallLog[0];

	@Override
	public void onResume() {
		super.onResume();
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		logs = lc == null ? new LinphoneCallLog[0] : lc.getCallLogs();
		List<String> rows = new ArrayList<String>();
		for (LinphoneCallLog log : logs) {
			LinphoneAddress address = log.getRemoteAddress();
			rows.add(address.getDisplayName() == null ? address.getUserName()
					: address.getDisplayName() + "\n" + address.getUserName());
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		setEmptyText("Sin llamadas recientes");
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		LinphoneAddress address = logs[position].getRemoteAddress();
		((OnHistoryInteractionListener) getActivity())
				.setAddresGoToDialerAndCall(address.getUserName(), address.getDisplayName(), null);
	}
}
