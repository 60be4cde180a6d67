/*
 * Runs the phone-number onboarding flow while a background video loops, swapping fragments in one
 * container: intro, then login or registration, then activation-code entry, with a branch for
 * asking for a new code by SMS or voice call. The shared state is the number being activated. It
 * comes from saved state, the launching intent or a persisted pending number, and it decides
 * whether the code screen or the intro screen appears first. Two AsyncTasks do the network work.
 * One asks the server to resend the code. The other validates a typed code, stores the account and
 * token through Utils, adds an Android account and opens the main activity in a fresh task.
 */
package mx.sellatia;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;
import android.widget.VideoView;

import com.telvabex.civo.ConfirmLlamadaDialogFragment;
import com.telvabex.civo.ConfirmNumeroDialogFragment;
import com.telvabex.civo.ConfirmSMSDialogFragment;
import com.telvabex.civo.IntroFragment;
import com.telvabex.civo.JSONParser;
import com.telvabex.civo.LoginFragment;
import com.telvabex.civo.MainCivoActivity;
import com.telvabex.civo.RESTWebService;
import com.telvabex.civo.RegisterActivity;
import com.telvabex.civo.ResendCodeFragment;
import com.telvabex.civo.SecurityCodeFragment;
import com.telvabex.civo.WebServiceResponse;
import com.telvabex.civo.WebViewActivity;
import com.telvabex.civo.contactsync.AccountGeneral;
import com.telvabex.civo.utils.Utils;

import java.util.Date;

import org.json.JSONObject;

public class IntroActivity extends FragmentActivity implements 
																IntroFragment.OnIntroFragmentInteractionListener,
																ConfirmNumeroDialogFragment.OnConfirmedNumeroListener,
																LoginFragment.OnLoginFragmentInteractionListener,
																SecurityCodeFragment.OnFragmentInteractionListener,
																ConfirmLlamadaDialogFragment.OnClickedConfirmLlamadaDialogListener,
																ConfirmSMSDialogFragment.OnClickedConfirmWantsSMSDialogListener{
	IntroFragment mIntroFragment;
	/**
	 * Filled by onAttachFragment after recreation, or created on demand; a tracked instance is
	 * reused for the next login screen.
	 */
	LoginFragment mLoginFragment;
    VideoView mVideoView;
    
    /**
     * Null means the user has not reached the code step; it is written to saved state and sent as
     * the username of resend requests.
     */
    String numeroTelefonico;
	/**
	 * Non-null while a validation request runs; onFinishedTypingCode checks it so only one request
	 * runs at a time, and onPostExecute and onCancelled set it back to null.
	 */
	ActivateAccountAsyncTask mAuthTask = null;
	
	
	/**
	 * Also re-linked by onAttachFragment, so callbacks still reach the fragment the framework
	 * restores after rotation.
	 */
	SecurityCodeFragment mCodeFragment;
	ResendCodeFragment mResendCodeFragment;
	
	Context activityContext;//esta aki parra pasarselo al asyncTask 
	/**
	 * Number of density steps below the device's own level that the video fallback has tried; each
	 * playback error adds one.
	 */
	int densityoffset = 0;
	  /**
	   * Indexed by getDensitySuffix; index 0 is the lowest density, reached once the offset is at
	   * or above the device's level.
	   */
	  private String[] suffix = new String[]{"mdpi", "hdpi", "xhdpi"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //action bar sobre el contenido.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        // The overlay feature requested above must come before setContentView, or requestFeature
        // throws.
        setContentView(R.layout.activity_intro);
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        //configuración de ACTION BAR
        getActionBar().setCustomView(R.layout.actionbar_custom_layout);
        
        
        //Back Video
        activityContext = this;
        mVideoView = (VideoView) findViewById(R.id.intro_video);
        // Playback starts with this fixed file; density-based names are tried only after an error.
        mVideoView.setVideoPath("android.resource://" + getPackageName() + "/raw/civocivoxhdpi");
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Loop once prepared, so the background never stops on its own.
				mp.setLooping(true);
				mp.start();
			}
		});
        // Each error moves one density step down. On a high-density screen the level is 2: the
        // first error loads the hdpi name (index 1), the second the mdpi name (index 0), and later
        // errors stay at index 0.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Retry with the video for the next lower density
				densityoffset++;
				
				String suff = getDensitySuffix(IntroActivity.this, densityoffset);

				mVideoView.setVideoPath("android.resource://" + getPackageName() + "/raw/civo" + suff );
				
				
				// True tells VideoView the error is handled; once the offset passes 5 it returns
				// false and VideoView's default error handling runs.
				return (densityoffset<=5);
				
			}
		});
        mVideoView.requestFocus();
        
        
        
       
     // If we are coming from a saved state
        // (where the phone was already registered),
        // get the registered phone from the saved state.
        if (savedInstanceState != null && savedInstanceState.containsKey(NUMERO_TELEFONICO_TAG)) 
        	numeroTelefonico = savedInstanceState.getString(NUMERO_TELEFONICO_TAG);
        else if (getIntent().hasExtra(NUMERO_TELEFONICO_TAG) )
        		 numeroTelefonico = getIntent().getStringExtra(NUMERO_TELEFONICO_TAG);
        else  numeroTelefonico = Utils.getPendingActivationNumber(this);
        
        // Fragments are added only on a fresh start, because after recreation the fragment manager
        // re-adds the old one and a second add would stack a duplicate.
        if (savedInstanceState != null) {
        	// The fragment manager has restored the fragment shown before (onAttachFragment links it)
        } else if (numeroTelefonico != null ){
        	//Si existe numeroTelefonico en este fragment, entonces el usuario ya superó la parte
            //de IntroFragment, SecurityCodeFragment es el siguiente
        	mCodeFragment = SecurityCodeFragment.newInstance();
        	// No back stack entry, so back leaves the activity instead of showing an empty
        	// container.
        	getSupportFragmentManager().beginTransaction()
            .add(R.id.fragment_container, mCodeFragment).commit();
        } else {
            //Si el usuario aun no ha llegado a IntroFragment, creamos una instancia y lo instalamos.
        	
	        mIntroFragment = IntroFragment.newInstance(); 
	        getSupportFragmentManager().beginTransaction()
	                .add(R.id.fragment_container, mIntroFragment).commit();
        }
   }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only the code and login fragments are re-linked; mIntroFragment is set only where this
        // activity creates it.
        if (fragment instanceof SecurityCodeFragment) mCodeFragment = (SecurityCodeFragment) fragment;
        else if (fragment instanceof LoginFragment) mLoginFragment = (LoginFragment) fragment;
    }
    
    
    
    /**
     * Maps the screen density to a level (low 0, medium 1, high 2, extra-high 3, any other 2),
     * subtracts the offset, clamps at 0 and returns that suffix.
     */
    private String getDensitySuffix(Context ctx, int densityoffset) {
        int dens;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int d = metrics.densityDpi;
        if (d == DisplayMetrics.DENSITY_LOW) {
          dens = 0;
        } else  if (d == DisplayMetrics.DENSITY_MEDIUM) {
          dens = 1;
        } else  if (d == DisplayMetrics.DENSITY_HIGH) {
          dens = 2;
        } else  if (d == DisplayMetrics.DENSITY_XHIGH) {
          dens = 3;
        } else {
          dens = 2;
        }
        
        return suffix[Math.max(0,dens-densityoffset)];
      }
        
        
        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            // Handle item selection
        	 AlertDialog.Builder builder ;
        	 AlertDialog dialog;
            // Only the cancel-registration item is handled; every other item goes straight to
            // super.
            switch (item.getItemId()) {
                case R.id.action_cancel_register:
                	builder = new AlertDialog.Builder(this);
                	builder.setTitle(R.string.confirm);
                	builder.setMessage(R.string.confirmation_cancel_register);
                	builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        // Confirming clears all persisted activation state and the in-memory
                        // number, so a later start falls through to the intro screen instead of
                        // the code screen.
                        public void onClick(DialogInterface dialog, int id) {
                        	//Update remaining time to default (60 secs)
                        	Utils.setRemainingTimeForSMS(activityContext, 60000);
                        	Utils.setEsperandoActivacion(IntroActivity.this, false);
                        	Utils.setPendingActivationNumber(IntroActivity.this, null);
                        	numeroTelefonico = null;
                        	// Hide the keyboard before the code fragment is replaced, or it can
                        	// stay on screen over the intro.
                        	if (mCodeFragment != null) mCodeFragment.hideKeyboard();
                        			mIntroFragment = IntroFragment.newInstance();
                            		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    		        // Replaced without a back stack entry, so back cannot return
                    		        // to the abandoned code screen.
                    		        transaction.replace(R.id.fragment_container, mIntroFragment);
                    		        transaction.commit();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    	public void onClick(DialogInterface dialog, int id) {
                    		dialog.dismiss();
                      }
                    });
                	dialog = builder.create();
        			dialog.show();
                    break;
                default:
                    break;
            }//end switch
			// super is called in every case, including after the cancel item has been handled.
			return super.onMenuItemSelected(featureId, item);
        }
    /**
     * Esto es importante para recuperar el estado del fragment en rotacion y otros eventos
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Registered phone is the only thing we need to save.
        outState.putString(NUMERO_TELEFONICO_TAG, numeroTelefonico);
        super.onSaveInstanceState(outState);
    }
    
    
    /**
     * FragmentIntro Listeners
     */
    @Override	
    public void onIntroFragmentInteraction(int interaction) {
    	switch (interaction){
    	case IntroFragment.INTRO_FRAGMENT_INTERACTION_LOGIN:
        // The login screen opens only when no user token is stored; otherwise this interaction
        // does nothing.
        if (Utils.getUserToken(IntroActivity.this) == null ){
    	if (mLoginFragment == null) mLoginFragment = LoginFragment.newInstance("");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mLoginFragment);
        // Added to the back stack so back returns to the intro fragment.
        transaction.addToBackStack(null);
        transaction.commit();
        } break;
    	case IntroFragment.INTRO_FRAGMENT_INTERACTION_TUTORIAL:
    	// The tutorial opens the FAQ page in WebViewActivity, passing the address under the
    	// url_extra key.
    	Intent mIntent = new Intent(this, WebViewActivity.class);
       	mIntent.putExtra("url_extra", "http://www.app.example/faq.html");
    	startActivity(mIntent);
    	break;
    	}
    	// No aseveramos default case.
    }
    
	@Override
	protected void onPause() {
		super.onPause();

		// Stop the video when we leave the activity
		if (mVideoView.isPlaying()) 
			mVideoView.stopPlayback();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Restart the video if it is not playing
		if (!mVideoView.isPlaying()) 
			mVideoView.start();
	}




	@Override
	public void onConfirmedNumero() {
		// Forwards the confirmation to the login fragment; nothing happens when none is tracked.
		if (mLoginFragment != null) mLoginFragment.performLogin();	
	}





	@Override
	public void onIntroFragmentNeedsRegistration(String phoneNumber) {
		//Lanzamos un intent RegisterActivity y esperamos un resultado de tipo: USER_REGISTERED
		Intent sendToRegister = new Intent(this, RegisterActivity.class);
        // The register screen gets the typed number under the shared key and returns it under the
        // same key.
        sendToRegister.putExtra(NUMERO_TELEFONICO_TAG, phoneNumber);
		startActivityForResult(sendToRegister,NEEDS_REGISTRATION);
	}

	
	@Override
	protected void  onActivityResult (int requestCode, int resultCode, Intent data){
	// Only the result code is checked. The number is kept in memory and persisted, but no fragment
	// is switched here.
	if (resultCode == USER_REGISTERED) {
		numeroTelefonico = data.getStringExtra(NUMERO_TELEFONICO_TAG);
		Utils.setPendingActivationNumber(this, numeroTelefonico);   
	}
	}
	

	//Request for "USER_REGISTERED"
	static final int NEEDS_REGISTRATION = 12;
	//Result from "RegisterActivity"
	public static final int USER_REGISTERED = 14;
	/**
	 * One key for the saved-state bundle, the launching intent's extra and the register screen's
	 * result data.
	 */
	public static final String NUMERO_TELEFONICO_TAG = "numero_telefonico";

	@Override
	public void onIntroFragmentPendingActivation(String phoneNumber) {
		
		numeroTelefonico = phoneNumber;
		
		//if it came from a non-conventional intent (from login in fragment)...
		if (!TextUtils.isEmpty(numeroTelefonico) && 
				Utils.getPendingActivationNumber(this) == null)
			Utils.setPendingActivationNumber(this, numeroTelefonico); 
		
		mCodeFragment = SecurityCodeFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaced without back stack, so back from code entry does not reopen intro or login.
        transaction.replace(R.id.fragment_container, mCodeFragment);
        transaction.commit();
	}



	


	@Override
	public void onFinishedTypingCode(String inputCode) {
		// Ignores codes typed while a validation is still running or when no code fragment is
		// tracked.
		if (mAuthTask == null && mCodeFragment != null) {
			// The fields are cleared before the request starts, so after a wrong code the user
			// types it again from the start.
			mCodeFragment.resetPasscodeFields();
			mAuthTask = new ActivateAccountAsyncTask(inputCode);
			mAuthTask.execute();
		}
		
	}

	@Override
	public void onAskResendCode() {
		openResendActivity();
		
	}

	private void openResendActivity() { 
		
		if (mCodeFragment != null ) mCodeFragment.hideKeyboard();
		// Added to the back stack, so back from the resend screen returns to code entry.
		mResendCodeFragment = ResendCodeFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mResendCodeFragment);
        transaction.addToBackStack(null);
        transaction.commit();
	}
	
	@Override
	public void onConfirmedWantsSMS() {
		// false selects the SMS resend endpoint; onConfirmedLlamada passes true for a voice call.
		new RequestNewActivationCode(false).execute();
	}


	@Override
	public void onConfirmedLlamada() {
		new RequestNewActivationCode(true).execute();	
	}
	
	
	private void returnToActivationScreen() {
		// Called after a successful resend; a fresh code fragment replaces whatever the container
		// holds, without a back stack entry.
		mCodeFragment = SecurityCodeFragment.newInstance();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mCodeFragment);
        transaction.commit();
        
	}
	
	/**
	 * ASYNCTASKS
	 * 
	 */
	
	public class RequestNewActivationCode extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progressDialog;
		/**
		 * Empty until a failure path sets a message; onPostExecute shows a toast only when it is
		 * non-empty.
		 */
		String errorString = "";
		boolean is_voice_requested = false;
		
		public RequestNewActivationCode(boolean is_voice_requested) {
			 this.is_voice_requested = is_voice_requested;
		}
		
		@Override
	    protected void onPreExecute() {
		 	// Indeterminate progress dialog, shown on the UI thread before the request starts.
		 	progressDialog = ProgressDialog.show(IntroActivity.this, "", "Solicitando código...",true);
		 	progressDialog.setCancelable(true);
			// Cancelling the dialog cancels the task with interruption, so onPostExecute is not
			// called and the dialog is not dismissed there.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					RequestNewActivationCode.this.cancel(true);
				}
				
			});
			 super.onPreExecute();
		 }
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Offline, no request is made and the generic connection error is reported.
			if(Utils.isNetworkConnected(IntroActivity.this))
				try {
	        		RESTWebService ws = new RESTWebService();
	        		String urlString;
	        		if (is_voice_requested)
	        			urlString = "https://api.service.example:9999/api/v1/resend_voice_code/";
	        		else
	        			urlString = "https://api.service.example:9999/api/v1/resend_sms_code/";
	        		
	        		JSONObject jsonObjectToSend = new JSONObject();
	        		// The body is a JSON object holding only the number being activated, under
	        		// "username".
	        		jsonObjectToSend.put("username", numeroTelefonico);
	        		Log.v("devlog",  numeroTelefonico);
	        		String jsonToSend = jsonObjectToSend.toString();
	        		Log.v("devlog",  jsonToSend);
	        		WebServiceResponse wsResponse = ws.doRequest(urlString, jsonToSend, RESTWebService.POST_REQUEST, null);
	        		
	        		// 200 succeeds; 404 means an unknown user and 403 too many attempts; any other
	        		// code falls through to the final return false with the connection error.
	        		switch(wsResponse.getResponse_code()) {
	        			case 200: 
	        				
	        				return true;
	        			case 404:
	        				errorString = getResources().getString(R.string.user_unknown);
	        				return false;
	        			case 403:
	        				errorString = getResources().getString(R.string.too_many_intents);
	        				return false;
	        			default:
	        				errorString = getResources().getString(R.string.server_error_connection);
	        				break;
	        		}
	        		
	        	} catch (Exception e) {
	        		// Any exception, including from building the JSON body, reports the generic
	        		// connection error.
	        		e.printStackTrace();
	        		errorString = getResources().getString(R.string.server_error_connection);
	        		return false;
	        	}
	        else errorString = getResources().getString(R.string.server_error_connection);
			return false;
		}//end Background
		
		@Override
	    protected void onPostExecute(final Boolean success) {
		
		 try {
		    	// Dismissed inside try, so a failure here does not stop the result from being
		    	// handled.
		    	progressDialog.dismiss();
		    	}
		        //remove loading view
		     catch(Exception e) {e.printStackTrace();}
			
			if (success){
				Date d = new Date();
				// Records when the new code was requested, as epoch milliseconds, before going
				// back to code entry.
				Utils.setPendingActivationDate(IntroActivity.this,d.getTime());	
				returnToActivationScreen();
			} else if (!errorString.isEmpty()) Toast.makeText(IntroActivity.this, errorString, Toast.LENGTH_LONG).show();
			
		}//end onPostExecute
	}
	
	
	
	
	
	
	
	/**
	 * Validates a typed code with the server and, on success, stores the account and opens the
	 * main screen; mAuthTask refers to it while it runs.
	 */
	public class ActivateAccountAsyncTask extends AsyncTask<Void, Void, Boolean> {
		
		String errorString = "";
		boolean isReachable= false;
		String inputCode;
		
		public ActivateAccountAsyncTask(String inputCode){
			this.inputCode = inputCode;
		}
			
	    @Override
	    protected void onPreExecute() {
	    if (mCodeFragment != null) 
	    	mCodeFragment.showProgress(true);
	    	super.onPreExecute();
	    }
		@Override
		protected Boolean doInBackground(Void... params) {
			
			// The request is sent only when the device reports a connection and Utils.IsReachable
			// succeeds.
			isReachable= Utils.IsReachable(activityContext);
			
			if(Utils.isNetworkConnected(activityContext) && isReachable )
				try {
            		RESTWebService ws = new RESTWebService();
            		// The code goes into the URL path; the POST has no body.
            		WebServiceResponse wsResponse = ws.doRequest(
            				"https://api.service.example:9999/api/v1/validate_codigo_sms/" + inputCode + "/", null, RESTWebService.POST_REQUEST, null);
            		
            		switch(wsResponse.getResponse_code()) {
            			case 200: 
            				String response = wsResponse.getResponse_body();
            				JSONParser jParser = new JSONParser();
                            JSONObject jsonResponsed = jParser.getJSONFromString(response);
            				// A missing user, username, token or segmento key throws
            				// JSONException, which the catch turns into an error message and
            				// false.
            				String username  = jsonResponsed.getJSONObject("user").getString("username");
            				String token  = jsonResponsed.getString("token");
            				String domain = jsonResponsed.getString("segmento");
            				
            				// Account data is stored only when all three values are non-empty;
            				// this case returns true either way.
            				if (!username.isEmpty() && !token.isEmpty() && !domain.isEmpty()) {
            					Utils.saveCreatedAccount(activityContext, username, token, domain);
            					Utils.setEsperandoActivacion(activityContext, false);
            					Utils.setUserToken(activityContext, token);
	        				    // Clearing the pending number means a later start no longer
	        				    // resumes at the code screen.
	        				    Utils.setPendingActivationNumber(activityContext, null);
            				}
            			return true;
            			
            			case 404:
            				// 404 means the code was not accepted; the body is logged and the
            				// invalid-code message is shown.
            				response = wsResponse.getResponse_body();
            				Log.v("devtrace", response);
            				errorString = getResources().getText(R.string.invalid_registration_code).toString();
            				return false;
            			// Any other status breaks out to the final return false with this message.
            			default:
            				errorString = "Error al registrar nuevo usuario.";
            			    break;
            		}
            		
            	} catch (Exception e) {
            		e.printStackTrace();
            		errorString = "Error al enviar o recibir registro de servidor";
            		return false;
            	}
			else  errorString = getResources().getString(R.string.server_error_connection);
			
			return false;
		}//end Background
				
	    @Override
	    protected void onPostExecute(final Boolean success) {
	        // Cleared first, so the user can submit another code as soon as this one fails.
	        mAuthTask = null;
	        if (mCodeFragment != null) mCodeFragment.showProgress(false);
	        
	        if (success) { 
	        	
	        Toast.makeText(activityContext,
	        		getResources().getString(R.string.activacion_success), Toast.LENGTH_SHORT)
        		.show();
	        //Update remaining time to default (60 secs)
	        Utils.setRemainingTimeForSMS(activityContext, 60000);
            final Intent mainCivoIntent = new Intent(activityContext, MainCivoActivity.class);
            // NEW_TASK with CLEAR_TASK drops the onboarding task, so back from the main screen
            // does not return here.
            mainCivoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
			//Wrap all the following to run on the UI thread
			runOnUiThread(new Runnable(){

				// onPostExecute already runs on the UI thread, so runOnUiThread executes this
				// runnable at once.
				@Override
				public void run() {			
					// The account name is the number being activated, not the username the server
					// returned.
					String username = numeroTelefonico;
		            final Account account = new Account(username, AccountGeneral.ACCOUNT_TYPE);
		            AccountManager am = AccountManager.get(IntroActivity.this);//IntroActivity
		            // addAccountExplicitly returns false when the account could not be added, for
		            // example when it already exists; then no result is sent back.
		            boolean accountCreated = am.addAccountExplicitly(account,null,null);
		            Bundle result = null;
		            Log.i("ActivateAccountActivity","Account created");
		            
		            // When an account authenticator launched this activity, its response object is
		            // in the extras, and the new account's name and type are handed back through
		            // it.
		            final Bundle extras = getIntent().getExtras();
		            if (extras != null) {
		                if (accountCreated) {  //Pass the new account back to the account manager
		                    AccountAuthenticatorResponse response = extras.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);	              
		                    result = new Bundle();
		                    result.putString(AccountManager.KEY_ACCOUNT_NAME, username);
		                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, AccountGeneral.ACCOUNT_TYPE);
		                    if (response != null) {
		                        response.onResult(result);
			                }	
		                }
		             }//end if extras!=null
		            // The main screen opens whether or not the account was added.
		            startActivity(mainCivoIntent);
				}
			});
            
	        } else  {
		    // Failure feedback is a centered toast, a 200 ms vibration and the keyboard back on
		    // the code fields.
		    Toast aToast = Toast.makeText(IntroActivity.this, errorString , Toast.LENGTH_SHORT);
			aToast.setGravity(Gravity.CENTER, 0, 0);
			aToast.show();
			// Vibrate for milliseconds
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
			if (mCodeFragment != null)
				mCodeFragment.showKeyboardAndFocus();
		}
	    }//end onPOST
		@Override
		protected void onCancelled() {
		        // Mirrors onPostExecute's cleanup so a cancelled validation does not block the
		        // next code.
		        mAuthTask = null;
		        if (mCodeFragment != null) mCodeFragment.showProgress(false);
		}
	}
	
}//Intro activity.
