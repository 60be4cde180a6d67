// Stand-in for the Linphone SIP library's LinphoneLauncherActivity: starts LinphoneService, waits for it, then opens MainCivoActivity with this intent's extras.
package org.linphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telvabex.civo.MainCivoActivity;

public class LinphoneLauncherActivity extends Activity {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	// Checks every few milliseconds on the main thread, which must not block.
	private final Runnable waitForService = new Runnable() {
		@Override
		public void run() {
			if (LinphoneService.isReady()) {
				onServiceReady();
			} else {
				mHandler.postDelayed(this, 30);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LinphoneService.isReady()) {
			startService(new Intent(Intent.ACTION_MAIN).setClass(this, LinphoneService.class));
		}
		mHandler.post(waitForService);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(waitForService);
		super.onDestroy();
	}

	private void onServiceReady() {
		Intent intent = new Intent(this, MainCivoActivity.class);
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		finish();
	}
}
