// Stand-in for the Linphone SIP library's DialerFragment: an address field, a Numpad and a call button that hands the number to the host activity.
package org.linphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.linphone.ui.AddressText;
import org.linphone.ui.Numpad;

public class DialerFragment extends Fragment {

	/** Implemented by the activity that holds the dialer. */
	public interface OnDialerInteractionListener {
		void checkInputedNumberAndCall(String inputedNumber);

		void shouldResetClassicMenuLayoutAndGoBackToCallIfStillRunning();

		void shouldUpdateDialerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		final AddressText address = new AddressText(getActivity(), null);
		address.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(address);
		layout.addView(new Numpad(getActivity(), null));
		Button call = new Button(getActivity());
		call.setText("Llamar");
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((OnDialerInteractionListener) getActivity()).checkInputedNumberAndCall(address.getText().toString());
			}
		});
		layout.addView(call);
		return layout;
	}
}
