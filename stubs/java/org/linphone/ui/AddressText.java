// Stand-in for the Linphone SIP library's AddressText: an EditText holding the address to call and the name shown for it.
package org.linphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import org.linphone.LinphoneManager;

public class AddressText extends EditText implements LinphoneManager.AddressType {

	private String displayedName;

	public AddressText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDisplayedName(String name) {
		displayedName = name;
	}

	@Override
	public String getDisplayedName() {
		return displayedName;
	}
}
