package com.telvabex.civo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.telvabex.civo.notificaciones.GcmCiVOIntentService;

/**
 * Recibe los mensajes push y los pasa a {@link GcmCiVOIntentService}, que libera el wake lock
 * con completeWakefulIntent al terminar.
 */
public class PushNotificationsReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startWakefulService(context, intent.setClass(context, GcmCiVOIntentService.class));
		setResultCode(Activity.RESULT_OK);
	}
}
