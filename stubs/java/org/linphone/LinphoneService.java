// Stand-in for the Linphone SIP library's LinphoneService: the Service that keeps LinphoneManager alive and opens the chosen screen when a call comes in.
package org.linphone;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.linphone.core.LinphoneCall;

public class LinphoneService extends Service implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener {

	private static volatile LinphoneService instance;

	private Class<? extends Activity> incomingReceivedActivity;

	public static boolean isReady() {
		return instance != null;
	}

	public static LinphoneService instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LinphoneManager.createAndStart();
		LinphoneManager.addListener(this);
		instance = this;
	}

	@Override
	public void onDestroy() {
		instance = null;
		LinphoneManager.removeListener(this);
		LinphoneManager.destroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** The screen that an incoming call opens. */
	public void setActivityToLaunchOnIncomingReceived(Class<? extends Activity> activity) {
		incomingReceivedActivity = activity;
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		if (state == LinphoneCall.State.IncomingReceived && incomingReceivedActivity != null) {
			startActivity(new Intent(this, incomingReceivedActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
