// Stand-in for the Linphone SIP library's IncomingCallActivity: answers or declines the ringing call, then finishes.
package org.linphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class IncomingCallActivity extends Activity implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener {

	private TextView caller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		caller = new TextView(this);
		layout.addView(caller);
		Button answer = new Button(this);
		answer.setText("Contestar");
		answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinphoneCall call = incomingCall();
				if (call != null) {
					LinphoneManager.getLc().acceptCall(call);
					startActivity(new Intent(IncomingCallActivity.this, InCallActivity.class));
				}
				finish();
			}
		});
		layout.addView(answer);
		Button decline = new Button(this);
		decline.setText("Rechazar");
		decline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinphoneCall call = incomingCall();
				if (call != null) {
					LinphoneManager.getLc().terminateCall(call);
				}
				finish();
			}
		});
		layout.addView(decline);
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
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		refresh();
	}

	/** The ringing call, or null. */
	private LinphoneCall incomingCall() {
		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			for (LinphoneCall call : lc.getCalls()) {
				if (call.getState() == LinphoneCall.State.IncomingReceived) return call;
			}
		}
		return null;
	}

	private void refresh() {
		LinphoneCall call = incomingCall();
		if (call == null) {
			finish();
			return;
		}
		caller.setText(call.getRemoteAddress().getDisplayName() == null ? call.getRemoteAddress().getUserName()
				: call.getRemoteAddress().getDisplayName());
	}
}
