/*
 * Shows the screen for a phone number waiting for activation and lets the user ask the server for
 * the code again, either by voice call or by SMS. Each button opens a confirmation dialog, and the
 * confirmation arrives in onConfirmedLlamada or onConfirmedWantsSMS, which run
 * RequestNewActivationCode off the main thread. That task posts the number as JSON to one of two
 * endpoints and maps the HTTP status to a message. On success it stores the request time and
 * returns to IntroActivity with the number. The number lives in numeroTelefonico and survives
 * recreation through the saved state.
 */
package com.telvabex.civo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telvabex.civo.utils.Utils;

import java.util.Date;

import mx.sellatia.IntroActivity;
import mx.sellatia.R;

import org.json.JSONObject;

public class PendingActivationActivity extends FragmentActivity implements
    ConfirmLlamadaDialogFragment.OnClickedConfirmLlamadaDialogListener,
    ConfirmSMSDialogFragment.OnClickedConfirmWantsSMSDialogListener{
	
	String numeroTelefonico;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending_activation);
		// The number is taken in this order: saved state after recreation, then the launching
		// intent, then the number Utils keeps as pending.
		if(savedInstanceState!=null&&savedInstanceState.containsKey(IntroActivity.NUMERO_TELEFONICO_TAG)){
			numeroTelefonico = savedInstanceState.getString(IntroActivity.NUMERO_TELEFONICO_TAG);
		}else if(getIntent().hasExtra(IntroActivity.NUMERO_TELEFONICO_TAG)){
			numeroTelefonico = getIntent().getStringExtra(IntroActivity.NUMERO_TELEFONICO_TAG);
		}else{
			numeroTelefonico = Utils.getPendingActivationNumber(this);
		}
		Button btnActivarPorVoz = (Button) findViewById(R.id.button_voice_activation);
		btnActivarPorVoz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ConfirmLlamadaDialogFragment().show(getSupportFragmentManager(), "ConfirmLlamadaDialogFragment");	
			}
		});
		
		Button btnReenviarMensaje = (Button) findViewById(R.id.button_resend_sms);
		btnReenviarMensaje.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ConfirmSMSDialogFragment().show(getSupportFragmentManager(), "ConfirmSMSDialogFragment");	
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
    	// Saved so the first branch of onCreate restores the same number after the activity is
    	// recreated.
    	outState.putString(IntroActivity.NUMERO_TELEFONICO_TAG, numeroTelefonico);
    	super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onConfirmedLlamada() {
		// Passing true selects the voice-call endpoint.
		new RequestNewActivationCode(true).execute();
		
	}
	
	@Override
	public void onConfirmedWantsSMS() {
		// Passing false selects the SMS endpoint.
		new RequestNewActivationCode(false).execute();
	}
	
	private void returnToActivationScreen(){
		Intent mIntent = new Intent(this, IntroActivity.class);
		mIntent.putExtra(IntroActivity.NUMERO_TELEFONICO_TAG, numeroTelefonico);
		startActivity(mIntent);
	}
	
	/**
	 * Posts the number to a resend endpoint in the background and reports the result on the main
	 * thread; errorString carries the message from doInBackground to onPostExecute.
	 */
	public class RequestNewActivationCode extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;
		String errorString="";
		
		boolean is_voice_requested = false;
		
		public RequestNewActivationCode(boolean is_voice_requested) {
			this.is_voice_requested = is_voice_requested; 
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(PendingActivationActivity.this, "", "Solicitando c\ufffddigo...", true);
			// Backing out of the dialog cancels the task; AsyncTask then calls onCancelled instead
			// of onPostExecute, so neither the toast nor the return to IntroActivity happens.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean resultado = false;
			// Without a network the request is not attempted, and only the connection error
			// message is set.
			if (Utils.isNetworkConnected(PendingActivationActivity.this)) {
				try {
					RESTWebService ws = new RESTWebService();
					String urlString;
					if (is_voice_requested) {
						urlString = "https://api.example:9999/api/v1/resend_voice_code/";
					}else{
						urlString = "https://api.example:9999/api/v1/resend_sms_code/";
					}
					JSONObject jsonObjectToSend = new JSONObject();
					jsonObjectToSend.put("username", numeroTelefonico);
					Log.v("frog3r", numeroTelefonico);
					String jsonToSend = jsonObjectToSend.toString();
					Log.v("frog3r", jsonToSend);
					// The number is sent as the username field, as in {"username":"<number>"}.
					// doRequest returns null when sending or reading fails, and the resulting
					// NullPointerException falls into the catch below, where it is reported as a
					// connection error.
					WebServiceResponse wsResponse = ws.doRequest(urlString, jsonToSend, RESTWebService.POST_REQUEST, null);
					// Only 200 counts as success. A 403 and a 404 each get their own message, and
					// every other status gets the generic connection error.
					switch (wsResponse.getResponse_code()) {
					case 200:
						resultado = true;
						break;
					case 403:
						errorString = getResources().getString(R.string.too_many_intents);
						resultado = false;
						break;
					case 404:
						errorString = getResources().getString(R.string.user_unknown);
						resultado = false;
						break;
					default:
						errorString = getResources().getString(R.string.server_error_connection);
						resultado = false;
						break;
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
					errorString = getResources().getString(R.string.server_error_connection);
					resultado = false;
				}
			} else {

				errorString = getResources().getText(R.string.server_error_connection).toString();
				resultado = false;

			}
			return resultado;
		}

		
		@Override
		protected void onPostExecute(Boolean success) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The current time in milliseconds is stored as the new pending-activation date before
			// going back.
			if (success) {
				Date d = new Date();
				Utils.setPendingActivationDate(PendingActivationActivity.this, d.getTime());
				returnToActivationScreen();
			}else if(!errorString.isEmpty()){
				Toast.makeText(PendingActivationActivity.this, errorString, Toast.LENGTH_LONG).show();
			}
		}
	}

}
