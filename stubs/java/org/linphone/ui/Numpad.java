// Stand-in for the Linphone SIP library's Numpad: keys 0-9, * and # that type into the window's AddressText and send DTMF on the current call.
package org.linphone.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;

public class Numpad extends LinearLayout implements View.OnClickListener {

	private static final String KEYS = "123456789*0#";

	public Numpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int row = 0; row < 4; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 3; col++) {
				Button key = new Button(context);
				key.setText(String.valueOf(KEYS.charAt(row * 3 + col)));
				key.setOnClickListener(this);
				line.addView(key, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onClick(View v) {
		char digit = ((Button) v).getText().charAt(0);
		AddressText address = findAddressText(getRootView());
		if (address != null) {
			Editable text = address.getEditableText();
			int at = address.getSelectionStart();
			text.insert(at < 0 ? text.length() : at, String.valueOf(digit));
		}
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null && lc.getCurrentCall() != null) {
			lc.sendDtmf(digit);
		}
	}

	private static AddressText findAddressText(View view) {
		if (view instanceof AddressText) return (AddressText) view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AddressText found = findAddressText(group.getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
