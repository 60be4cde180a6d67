// Stand-in for the Linphone SIP library's InCallActivity: shows the call with hang-up and dialpad buttons; finishes when no call remains.
package org.linphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mx.sellatia.InCallDialpadActivity;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class InCallActivity extends Activity implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener {

	private static final int DIALPAD = 1;
	// InCallDialpadActivity's result for hanging up.
	private static final int RESULT_HANG_UP = 7835;

	private TextView address;
	private TextView state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		address = new TextView(this);
		state = new TextView(this);
		layout.addView(address);
		layout.addView(state);
		Button dialpad = new Button(this);
		dialpad.setText("Teclado");
		dialpad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(InCallActivity.this, InCallDialpadActivity.class), DIALPAD);
			}
		});
		layout.addView(dialpad);
		Button hangUp = new Button(this);
		hangUp.setText("Colgar");
		hangUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hangUp();
			}
		});
		layout.addView(hangUp);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LinphoneManager.addListener(this);
		refresh();
	}

	@Override
	protected void onPause() {
		LinphoneManager.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DIALPAD && resultCode == RESULT_HANG_UP) {
			hangUp();
		}
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		refresh();
	}

	private void hangUp() {
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null && lc.getCallsNb() > 0) {
			lc.terminateCall(lc.getCalls()[0]);
		}
	}

	private void refresh() {
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc == null || lc.getCallsNb() == 0) {
			finish();
			return;
		}
		LinphoneCall call = lc.getCalls()[0];
		LinphoneAddress remote = call.getRemoteAddress();
		address.setText(remote.getDisplayName() == null ? remote.getUserName()
				: remote.getDisplayName() + "\n" + remote.getUserName());
		state.setText(call.getState().toString());
	}
}
