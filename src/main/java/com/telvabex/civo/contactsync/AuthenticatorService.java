package com.telvabex.civo.contactsync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Servicio que expone el {@link Authenticator} de la cuenta de la app (res/xml/authenticator.xml).
 */
public class AuthenticatorService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new Authenticator(this).getIBinder();
	}
}
