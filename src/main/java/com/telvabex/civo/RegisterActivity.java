/*
 * Collects a registration form, validates it on the device and posts it to a remote registration
 * service from background tasks. The birthday, schooling and company fields cannot be typed into.
 * Clicking them opens dialogs, and the dialogs' results come back through the listener callbacks,
 * which write the chosen text into the field. attemptRegister checks every field, then either
 * starts UserRegisterTask directly or first runs CheckPromotionalCodeAsyncTask, which starts
 * registration itself when the code is accepted. On success the number is marked as awaiting
 * activation and returned to the caller; a number the server reports as existing leads to an
 * activation dialog instead.
 */
package com.telvabex.civo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvabex.civo.utils.Utils;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import mx.sellatia.IntroActivity;
import mx.sellatia.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements five dialog listener interfaces so the dialogs it opens can hand their results back
 * through the callback methods further down.
 */
public class RegisterActivity extends FragmentActivity implements BirthdayDatePickerFragment.DatePickerCallbacks,
		SelectEscolaridadDialogFragment.OnClickedSelectEscolaridadDialogListener,
		TypeCodigoPromocionalDialogFragment.OnClickedResultOfDialogListener,
		SelectCompaniaTelefonicaDialogFragment.OnClickedSelectCompaniaDialogListener,
		AskActivationDialogFragment.OnSelectedAnswerListener{
	
	/**
	 * Set to this activity in onCreate. The background tasks use it for network checks, toasts and
	 * the progress dialog.
	 */
	Context activityContext;
	/**
	 * Keep track of the register task so a second attempt isn't started while it runs.
	 */
	private UserRegisterTask mAuthTask = null;

	// Register page fields
	String mEmail;
	String mPassword;
	String mConfirmedPassword;

	String mFirstName;
	String mLastName;
	/**
	 * Starts from the restored state, the launch intent or the stored pending number, and is
	 * overwritten from the phone field on every attempt.
	 */
	String mPhone;
	String mPostalCode;
	String mBirthday;
	String mEscolaridad;
	/**
	 * Filled either from the promo field in attemptRegister or, lowercased, from the retype
	 * dialog. It is used as the lookup key and is also sent with the registration.
	 */
	String mCodigoPromocional;
	boolean hasPromoCode;
	boolean mAcceptedTerms;
	
	/**
	 * Holds "mas" or "fem" after validation passes. It is reset to null when validation fails.
	 */
	String generoSeleccionado;
	/**
	 * Replaced as a whole by setListaCompanias after a successful fetch. Its emptiness decides
	 * whether clicking the company field fetches first or opens the selector at once.
	 */
	ArrayList<CompaniaCelular> listaCompanias = new ArrayList<CompaniaCelular>();
	
	/**
	 * Shared key for the saved state, intent extras in both directions, and the result intent
	 * handed back to the caller.
	 */
	public static final String NUMERO_TELEFONICO_TAG="numero_telefonico";
	
	// UI references.
	EditText mRegisterEmailView;
	EditText mRegisterPasswordView;
	EditText mRegisterConfirmPasswordView;
	EditText mRegisterNameView;
	EditText mRegisterLastNameView;
	
	EditText mRegisterCumpleanos;
	private RadioGroup radioSexGroup;
	EditText mRegisterEscolaridad;
	
	EditText mRegisterPhoneView;
	EditText mRegisterPhoneCompanyView;
	
	EditText mRegisterPostalCodeView;
	CheckBox mRegisterHasPromoCodeCheckbox;
	EditText mRegisterPromoCodeView;
	CheckBox mRegisterConditionsCheckbox;

	private View mLoginFormView;
	private View mLoginStatusView;
	private TextView mLoginStatusMessageView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		activityContext = this;
		// Runs before any validation, which later calls CodigoPostal.isValid with this same
		// context.
		CodigoPostal.fillDatabase(this);
		
		// Order of precedence: restored state, then the launch intent, then the stored pending
		// activation number.
		if (savedInstanceState!=null && savedInstanceState.containsKey(NUMERO_TELEFONICO_TAG)){
			mPhone = savedInstanceState.getString(NUMERO_TELEFONICO_TAG);
		}else if (getIntent().hasExtra(NUMERO_TELEFONICO_TAG)){
			mPhone = getIntent().getStringExtra(NUMERO_TELEFONICO_TAG);
		}else{
			mPhone = Utils.getPendingActivationNumber(this);
		}

		// Set up the register form.
		mRegisterEmailView = (EditText) findViewById(R.id.editText_email);

		mRegisterPasswordView = (EditText) findViewById(R.id.editText_password);
		// Both password views are hidden. attemptRegister neither reads nor validates them.
		mRegisterPasswordView.setVisibility(View.GONE);
		mRegisterConfirmPasswordView = (EditText) findViewById(R.id.editText_confirm_password);
		mRegisterConfirmPasswordView.setVisibility(View.GONE);

		mRegisterNameView = (EditText) findViewById(R.id.editText_name);
		mRegisterLastNameView = (EditText) findViewById(R.id.editText_lastname);
		mRegisterCumpleanos = (EditText) findViewById(R.id.editText_cumpleanos);
		
		// No keyboard and no focus, so a tap is delivered as a click that opens the date picker
		// rather than editing the text.
		mRegisterCumpleanos.setClickable(true);
		mRegisterCumpleanos.setInputType(InputType.TYPE_NULL);
		mRegisterCumpleanos.setFocusable(false);
		
		mRegisterCumpleanos.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  if (TextUtils.isEmpty(mRegisterCumpleanos.getText().toString())){
		    		  BirthdayDatePickerFragment bdpf = new BirthdayDatePickerFragment();
		    		  // The date picker goes through the framework fragment manager, while the
		    		  // schooling and company dialogs use the support one.
		    		  bdpf.show(getFragmentManager(), "BirthdayDatePickerFragment");
		    	  }else if (!TextUtils.isEmpty(mRegisterCumpleanos.getText().toString())){
		        	  // Expects the year-month-day text written by onSelectedDate. For example,
		        	  // "1990-5-17" splits into 1990, 5 and 17, which seed the picker.
		        	  String[] initialDate = mRegisterCumpleanos.getText().toString().split("-");
		        	  int initialYear = Integer.parseInt(initialDate[0]);
		        	  int initialMonth = Integer.parseInt(initialDate[1]);
		        	  int initialDay = Integer.parseInt(initialDate[2]);
		        	  
		        	  BirthdayDatePickerFragment bdpf = BirthdayDatePickerFragment.newInstance(initialYear, initialMonth, initialDay);
		        	  bdpf.show(getFragmentManager(), "BirthdayDatePickerFragment");
		          }
		      }
		});
		
		radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
		
		mRegisterEscolaridad = (EditText) findViewById(R.id.editText_escolaridad);
		// Se configura para invocar un diálogo de selección
		mRegisterEscolaridad.setInputType(InputType.TYPE_NULL);
		mRegisterEscolaridad.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  SelectEscolaridadDialogFragment seldf = new SelectEscolaridadDialogFragment();
		    	  seldf.show(getSupportFragmentManager(), "SelectEscolaridadDialogFragment");
		          
		      }
		});
		// Made non-focusable after the listener is set, so taps reach onClick as they do for the
		// birthday field.
		mRegisterEscolaridad.setFocusable(false);
		
		mRegisterPhoneView = (EditText) findViewById(R.id.editText_phone);
		// Prefills the field with whichever number was chosen above. It may be null, which leaves
		// the field empty.
		mRegisterPhoneView.setText(mPhone);
		
		mRegisterPhoneCompanyView = (EditText) findViewById(R.id.editText_phone_company);
		mRegisterPhoneCompanyView.setInputType(InputType.TYPE_NULL);
		mRegisterPhoneCompanyView.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  // Without companies yet, the dialog opens once they are loaded
		    	  if (listaCompanias.isEmpty()){
		    		  // Passing true makes the task show a progress dialog and open the company
		    		  // selector once the list has loaded.
		    		  new FetchCompaniasCelularesAsyncTask(true).execute((Void) null);
		    	  } else {
		          SelectCompaniaTelefonicaDialogFragment seldf = new SelectCompaniaTelefonicaDialogFragment();
		    	  seldf.show(getSupportFragmentManager(), "SelectCompaniaTelefonicaDialogFragment");
		    	  }
		          
		      }
		});
		mRegisterPhoneCompanyView.setFocusable(false);
		
		mRegisterPostalCodeView = (EditText) findViewById(R.id.editText_postal_code);
		mRegisterHasPromoCodeCheckbox = (CheckBox) findViewById(R.id.checkBoxPromoCode);
		// The checkbox is hidden but its listener still toggles the code field, and
		// attemptRegister still reads its checked state.
		mRegisterHasPromoCodeCheckbox.setVisibility(View.GONE);
		// The listener reads mRegisterPromoCodeView only when it fires, so assigning that view a
		// few lines below is enough.
		mRegisterHasPromoCodeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
	            if(isChecked){
	                mRegisterPromoCodeView.setVisibility(View.VISIBLE);
	            } else {
	                mRegisterPromoCodeView.setVisibility(View.GONE);
	            }
	        }
	    });
		
		mRegisterPromoCodeView = (EditText) findViewById(R.id.editText_promo_code);

		mRegisterConditionsCheckbox = (CheckBox) findViewById(R.id.checkBoxTerminos);

		Button mRegisterButton = (Button) findViewById(R.id.button_registrar);
		mRegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptRegister();
			}
		});

		mLoginFormView = findViewById(R.id.login_form);
		mLoginStatusView = findViewById(R.id.login_status);
		mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);
		
		// The list is reset to a new empty list here, so the check below always passes and every
		// creation starts a fetch that opens no dialog.
		listaCompanias = new ArrayList<CompaniaCelular>();
		if (listaCompanias.isEmpty()){
			new FetchCompaniasCelularesAsyncTask().execute((Void) null);
		}
		
		TextView linkTerminosCondiciones = (TextView) findViewById(R.id.textViewTerminosCondiciones);
		linkTerminosCondiciones.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  Intent mIntent = new Intent(RegisterActivity.this, WebViewActivity.class);
		    	  // Opens the in-app web view on a fixed page, passed under the "url_extra" key.
		    	  mIntent.putExtra("url_extra", "http://sitio.example/privacidad.html");
		    	  startActivity(mIntent);
		      }
		});
	}
	

	/**
	 * Attempts to register the account specified by the register form.
	 * If there are form errors (invalid email, missing fields, etc.), the
	 * errors are presented and no actual register attempt is made.
	 */
	public void attemptRegister() {
		// Returns at once while a registration task is held. mAuthTask is cleared in that task's
		// onPostExecute or onCancelled.
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		mRegisterEmailView.setError(null);
		mRegisterNameView.setError(null);
		mRegisterLastNameView.setError(null);
		mRegisterCumpleanos.setError(null);
		mRegisterPhoneView.setError(null);
		mRegisterPhoneCompanyView.setError(null);
		mRegisterPostalCodeView.setError(null);
		mRegisterPromoCodeView.setError(null);
		mRegisterConditionsCheckbox.setError(null);

		// Store values at the time of the login attempt.
		mEmail = mRegisterEmailView.getText().toString();
		mFirstName = mRegisterNameView.getText().toString();
		mLastName = mRegisterLastNameView.getText().toString();
		mPhone = mRegisterPhoneView.getText().toString();
		mPostalCode = mRegisterPostalCodeView.getText().toString();
		mBirthday = mRegisterCumpleanos.getText().toString();
		hasPromoCode = mRegisterHasPromoCodeCheckbox.isChecked();
		mAcceptedTerms = mRegisterConditionsCheckbox.isChecked();
		String mCompaniaCelular = mRegisterPhoneCompanyView.getText().toString();

		// Each failing check overwrites focusView, so focus lands on the last failing field in
		// check order. For example, an empty email together with a 4-digit postal code focuses the
		// postal code.
		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(mEmail)) {
			mRegisterEmailView.setError(getString(R.string.error_field_required));
			focusView = mRegisterEmailView;
			cancel = true;
		} else if (!new EmailValidator().validate(mEmail)) {
			mRegisterEmailView.setError(getString(R.string.error_invalid_email));
			focusView = mRegisterEmailView;
			cancel = true;
		}
		
		if (TextUtils.isEmpty(mFirstName)) {
			mRegisterNameView.setError(getString(R.string.error_field_required));
			focusView = mRegisterNameView;
			cancel = true;
		}
		
		if (TextUtils.isEmpty(mLastName)) {
			mRegisterLastNameView.setError(getString(R.string.error_field_required));
			focusView = mRegisterLastNameView;
			cancel = true;
		}
		
		if (TextUtils.isEmpty(mBirthday)) {
			mRegisterCumpleanos.setError(getString(R.string.error_field_required));
			focusView = mRegisterCumpleanos;
			cancel = true;
		}
		
		if (TextUtils.isEmpty(mPhone)) {
			mRegisterPhoneView.setError(getString(R.string.error_field_required));
			focusView = mRegisterPhoneView;
			cancel = true;
		}else if (mPhone.length()!=10){
			mRegisterPhoneView.setError(getString(R.string.phone_number_digits));
			focusView = mRegisterPhoneView;
			cancel = true;
		}else if (!isNumeric(mPhone)){
			mRegisterPhoneView.setError(getString(R.string.phone_number_characters));
			focusView = mRegisterPhoneView;
			cancel = true;
		}
		
		if (TextUtils.isEmpty(mCompaniaCelular)) {
			mRegisterPhoneCompanyView.setError(getString(R.string.error_field_required));
			focusView = mRegisterPhoneCompanyView;
			cancel = true;
		}
		
		if (TextUtils.isEmpty(mPostalCode)) {
			mRegisterPostalCodeView.setError(getString(R.string.error_field_required));
			focusView = mRegisterPostalCodeView;
			cancel = true;
		}else if (mPostalCode.length()!=5){
			mRegisterPostalCodeView.setError(getString(R.string.postal_code_digits));
			focusView = mRegisterPostalCodeView;
			cancel = true;
		}else if (!isNumeric(mPostalCode)){
			mRegisterPostalCodeView.setError(getString(R.string.postal_code_characters));
			focusView = mRegisterPostalCodeView;
			cancel = true;
		}else if (!CodigoPostal.isValid(this, mPostalCode)){
			mRegisterPostalCodeView.setError(getString(R.string.postal_code_invalid));
			focusView = mRegisterPostalCodeView;
			cancel = true;
		}
		
		if (!mAcceptedTerms) {
			mRegisterConditionsCheckbox.setError(getString(R.string.error_conditions));
			focusView = mRegisterConditionsCheckbox;
			cancel = true;
		}
		
		// Se toma cual radio button del genero fue seleccionado
		if (radioSexGroup.getCheckedRadioButtonId()==R.id.radioMale){
			// Any other checked id, including -1 when nothing is checked, falls through to "fem".
			generoSeleccionado = "mas";
		}else{
			generoSeleccionado = "fem";
		}
		
		// A code is required only while the checkbox is ticked. Its text is captured further down,
		// only when validation passes.
		if (hasPromoCode && TextUtils.isEmpty(mRegisterPromoCodeView.getText().toString())) {
			mRegisterPromoCodeView.setError(getString(R.string.error_field_required));
			focusView = mRegisterPromoCodeView;
			cancel = true;
		}
		
		if (cancel) {
			// There was an error; don't attempt login and focus the
			// form field with an error.
			focusView.requestFocus();
			// Clears the gender so that a failed attempt leaves no value behind for a later task.
			generoSeleccionado = null;
		} else {
			// With a code, registration waits for the code check, and
			// CheckPromotionalCodeAsyncTask starts UserRegisterTask itself when the check
			// succeeds.
			if (hasPromoCode){
				mCodigoPromocional = mRegisterPromoCodeView.getText().toString();
				new CheckPromotionalCodeAsyncTask().execute();
			}else{
				// Show a progress spinner, and kick off a background task to
				// perform the user registration attempt.
				mLoginStatusMessageView.setText(R.string.registering_user);
				showProgress(true);
				mAuthTask = new UserRegisterTask();
				mAuthTask.execute((Void) null);
			}
		}
	}
	
	/**
	 * Relies on Long.parseLong. An empty string fails, and a leading sign passes: "-1234" counts
	 * as numeric. Ten digits fits well within a long.
	 */
	public static boolean isNumeric(String str)
	{
	  try
	  {
	    Long.parseLong(str);
	  }
	  catch(NumberFormatException nfe)
	  {
	    return false;
	  }
	  return true;
	}
		
    
	/**
	 * Posts the captured form as JSON. Its fields carry the outcome from doInBackground to
	 * onPostExecute on the UI thread.
	 */
	public class UserRegisterTask extends AsyncTask<Void, Void, Boolean> {
		
		String errorString = "";
		boolean isReachable = false;
		View focusableView = null;
		boolean alreadyExists = false;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			isReachable = Utils.IsReachable(activityContext);
			
			// The connection check and the reachability result must both hold, otherwise no
			// request is made and a connection error is reported.
			if (Utils.isNetworkConnected(activityContext) && isReachable){
				try {
					// Body shape: a nested "user" object with username set to the phone number,
					// password, names and email, next to top-level profile fields.
					JSONObject jsonObjectToSend = new JSONObject();
					JSONObject jsonUserObject = new JSONObject();
					
					jsonUserObject.put("username", mPhone);
					jsonUserObject.put("password", mPassword);
					jsonUserObject.put("first_name", mFirstName);
					jsonUserObject.put("last_name", mLastName);
					jsonUserObject.put("email", mEmail);
					
					jsonObjectToSend.put("user", jsonUserObject);
					jsonObjectToSend.put("sexo", generoSeleccionado);
					jsonObjectToSend.put("grado_escolar", mRegisterEscolaridad.getText().toString());
					jsonObjectToSend.put("codigo_postal", mPostalCode);
					jsonObjectToSend.put("numero_celular", mPhone);
					jsonObjectToSend.put("compania_celular", mRegisterPhoneCompanyView.getText().toString());
					jsonObjectToSend.put("modelo_telefono", Utils.getDeviceName());
					jsonObjectToSend.put("fecha_nacimiento", mRegisterCumpleanos.getText().toString());
					jsonObjectToSend.put("terminos", mRegisterConditionsCheckbox.isChecked());
					jsonObjectToSend.put("codigo_promocional", mCodigoPromocional);
					
					String jsonToSend = jsonObjectToSend.toString();
					
					RESTWebService ws = new RESTWebService();
					// Only the status code decides the outcome. The body is read only for 400.
					WebServiceResponse wsResponse = ws.doRequest("https://registro.example:9999/api/v1/registro/", jsonToSend, RESTWebService.POST_REQUEST, null);
					switch (wsResponse.getResponse_code()) {
					case 201:
						return true;
					// A 409 sets the message and focus but not alreadyExists, so onPostExecute
					// shows a toast rather than the activation dialog.
					case 409: // 409 CONFLICT. Parece que el usuario ya existe.
						focusableView = mRegisterPhoneView;
						errorString = getResources().getString(R.string.user_already_exists);
						return false;
					case 400: // 400. Puede ser porque ya existe o porque no vienen todos los datos.
						// The body is expected to look like {"user":[{"username":"... already
						// exists"}]}. Any missing key or non-JSON body throws into the catch
						// below, which reports a processing error.
						String responseBody = wsResponse.getResponse_body();
						try {
							JSONParser parser = new JSONParser();
							JSONObject parsedObject = parser.getJSONFromString(responseBody);
							JSONArray theUserFields = parsedObject.getJSONArray("user");
							for (int i = 0; i < theUserFields.length(); i++) {
								String theError = theUserFields.getJSONObject(i).getString("username");
								// The first entry whose message contains "already exists" sets
								// alreadyExists, which sends onPostExecute to the activation
								// dialog. Without a match, a generic processing error is reported.
								if (theError.contains("already exists")) { // Ya existe
									focusableView = mRegisterPhoneView;
									errorString = getResources().getString(R.string.user_already_exists);
									alreadyExists = true;
									return false;
								}
							}
							errorString = getResources().getString(R.string.error_processing_reg_data);
							return false;
						} catch (Exception e) { // La respuesta no pudo procesarse como el JSON esperado.
							Log.v("globalmet", responseBody);
							errorString = getResources().getString(R.string.error_processing_reg_data);
							return false;
						}
					default:
						errorString = "Error al registrar nuevo usuario.";
						return false;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					errorString = "Error al enviar o recibir registro de servidor";
					return false;
				}
			}else{
				errorString = getResources().getString(R.string.server_error_connection);
				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// The guard is cleared first so a new attempt can start whatever the outcome.
			mAuthTask = null;
			showProgress(false);

			if (success) {
				// Marks the number as awaiting activation and returns it with the USER_REGISTERED
				// result code before closing this screen.
				Utils.setEsperandoActivacion(activityContext,  true);
				Intent returnIntent = new Intent();
				returnIntent.putExtra(NUMERO_TELEFONICO_TAG, mPhone);
				setResult(IntroActivity.USER_REGISTERED, returnIntent);
				finish();
			} else {
				if (alreadyExists){
					AskActivationDialogFragment aadf = new AskActivationDialogFragment();
					aadf.show(getSupportFragmentManager(), "AskActivationDialogFragment");
				}else{
					// Errors that name no field, such as connection failures, put focus on the
					// terms checkbox.
					if (focusableView!=null){
						focusableView.requestFocus();
					}else{
						mRegisterConditionsCheckbox.requestFocus();
					}
					Toast.makeText(RegisterActivity.this, errorString, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			showProgress(false);
		}
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Both views are made visible and faded in opposite directions. Each end listener then
			// sets the final visibility, so the hidden one ends as GONE.
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			mLoginStatusView.setVisibility(View.VISIBLE);
			mLoginStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});

			mLoginFormView.setVisibility(View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu is empty.
		return true;
	}



	@Override
	public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		// Writes unpadded year-month-day, for example "1990-5-17", the format the birthday click
		// listener splits on "-".
		mRegisterCumpleanos.setText(year+"-"+monthOfYear+"-"+dayOfMonth);
	}

	@Override
	public void onSelectedEscolaridad(String escolaridadLowerCase) {
		mRegisterEscolaridad.setText(escolaridadLowerCase);
	}
	
	@Override
	public void onTypedClave(String clave) {
		// Lowercases with a fixed locale, so the result does not depend on the device language.
		// For example, "ABC" becomes "abc" before it is checked again.
		mCodigoPromocional = clave.toLowerCase(Locale.ENGLISH);
		new CheckPromotionalCodeAsyncTask().execute();	
	}

	
	/**
	 * Checks mCodigoPromocional against the service with a GET request, then either chains into
	 * registration or asks for the code again.
	 */
	public class CheckPromotionalCodeAsyncTask extends AsyncTask<Void, Void, Boolean> {
		
		String errorString = "";
		boolean isReachable = false;
		
		@Override
	     protected void onPreExecute() {
	         // The status text and spinner are shown on the UI thread before the request starts.
	         mLoginStatusMessageView.setText(R.string.verifying_promotional);
				showProgress(true);
	     	super.onPreExecute();
	     }

		@Override
		protected Boolean doInBackground(Void... params) {
			
			isReachable = Utils.IsReachable(activityContext);
			
			if (Utils.isNetworkConnected(activityContext) && isReachable){
				try {
					RESTWebService ws = new RESTWebService();
					// URL-encoding keeps the code inside a single path segment. For example, "a b"
					// becomes "a+b" and a "/" becomes "%2F".
					String urlString = "https://registro.example:9999/api/v1/codigos_campana/"+URLEncoder.encode(mCodigoPromocional, "UTF-8")+"/";
					WebServiceResponse wsResponse = ws.doRequest(urlString, null, RESTWebService.GET_REQUEST, null);
					switch (wsResponse.getResponse_code()) {
					case 200:
						String responseBody = wsResponse.getResponse_body();
						JSONParser parser = new JSONParser();
						JSONObject parsedObject = parser.getJSONFromString(responseBody);
						String codigo = parsedObject.getString("codigo");
						// The server must echo the same code, ignoring case. Any mismatch is
						// reported as a nonexistent code.
						if (!codigo.equalsIgnoreCase(mCodigoPromocional)){
							errorString = getResources().getString(R.string.nonextistent_promo);
							return false;
						}else{
							return true;
						}
					// Any status other than 200 is treated as an unknown code, not as a connection
					// error.
					default:
						errorString = getResources().getString(R.string.nonextistent_promo);
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorString = getResources().getString(R.string.server_error_connection);
					return false;
				}
			}else{
				errorString = getResources().getString(R.string.error_network_unreachable);
				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			mAuthTask = null;
			showProgress(false);
			
			if (success) {
				// After the progress view hides, it is shown again with the registering text
				// before registration starts.
				mLoginStatusMessageView.setText(R.string.registering_user);
				showProgress(true);
				new UserRegisterTask().execute();
			} else {
				// Focusear la vista, mostrar mensaje flotante con el error y reiterar que el usuario ingrese un codigo.
				mRegisterPromoCodeView.requestFocus();
				
				Toast mToast = Toast.makeText(RegisterActivity.this, errorString, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 40);
				mToast.show();
				// Asks for the code again. The dialog's result comes back through onTypedClave,
				// which runs this check again, so the loop lasts until a code is accepted or the
				// dialog is dismissed.
				TypeCodigoPromocionalDialogFragment tcpdf = new TypeCodigoPromocionalDialogFragment();
				tcpdf.show(getFragmentManager(), "TypeCodigoPromocionalDialogFragment");
			}
		}

		@Override
		protected void onCancelled() {
			mAuthTask = null;
			showProgress(false);
		}
	}



	/**
	 * Returns the field itself, so callers see the list installed by the latest successful fetch.
	 */
	public ArrayList<CompaniaCelular> getListaCompanias() {
		return listaCompanias;
	}


	public void setListaCompanias(ArrayList<CompaniaCelular> listaCompanias) {
		this.listaCompanias = listaCompanias;
	}
	
	
	/**
	 * Downloads the company list, maps each element with Gson, sorts it by name and, on success,
	 * installs it on the activity from the UI thread.
	 */
	public class FetchCompaniasCelularesAsyncTask extends AsyncTask<Void, Void, Boolean> {
		
		String errorString="";
		boolean isReachable=false;
		/**
		 * Set only through the constructors. It controls both the progress dialog and opening the
		 * selector after loading.
		 */
		boolean fireDialogAfterLoad=false;
		ProgressDialog progressDialog;
		// Filled in the background, handed to the activity in onPostExecute
		ArrayList<CompaniaCelular> companias = new ArrayList<CompaniaCelular>();
		
		// Constructor en el que indica si se muestra un dialogo de progreso
		// mientras se cargan las compañías
		public FetchCompaniasCelularesAsyncTask(boolean shouldFireDialog){
			super();
			fireDialogAfterLoad = shouldFireDialog;
		}
		
		// Constructor por default
		public FetchCompaniasCelularesAsyncTask(){
			super();
			fireDialogAfterLoad = false;
		}
		
		@Override
	     protected void onPreExecute() {
			if (fireDialogAfterLoad){
				// An indeterminate progress dialog, shown only for loads triggered by clicking the
				// company field.
				progressDialog = ProgressDialog.show(activityContext, "", "Cargando compa\ufffd\ufffdas...", true);
			}
	     	super.onPreExecute();
	     }
		 
		@Override
		protected Boolean doInBackground(Void... params) {
			isReachable = Utils.IsReachable(activityContext);
			
			if (Utils.isNetworkConnected(activityContext) && isReachable){
				try {
					RESTWebService ws = new RESTWebService();
					String urlString = "https://registro.example:9999/api/v1/companias_celulares/";
					WebServiceResponse wsResponse = ws.doRequest(urlString, null, RESTWebService.GET_REQUEST, null);
					switch (wsResponse.getResponse_code()) {
					case 200:
						String responseBody = wsResponse.getResponse_body();
						try {
							JSONParser parser = new JSONParser();
							JSONArray jsonObjectsArray = parser.getJSONArrayFromString(responseBody);
							
							JSONObject estJson;
							for (int i=0; i<jsonObjectsArray.length(); i++) {
								estJson = jsonObjectsArray.getJSONObject(i);
								Gson gson = new Gson();
								// Each array element is turned back into JSON text and mapped by
								// Gson onto CompaniaCelular.
								CompaniaCelular companiaCelular = gson.fromJson(estJson.toString(), CompaniaCelular.class);
								companias.add(companiaCelular);
							}
							// Sorts with String.compareTo, which is case-sensitive, so "Zeta"
							// comes before "alfa". A null name throws, which the catch below turns
							// into a failed load.
							Collections.sort(companias, new Comparator<CompaniaCelular>() {
								@Override
								public int compare(CompaniaCelular compania1, CompaniaCelular compania2) {
									return compania1.getNombre().compareTo(compania2.getNombre());
								}
							});
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							errorString = "Error al cargar compa\ufffd\ufffdas";
							return false;
						}
					default:
						errorString = "Error al cargar compa\ufffd\ufffdas";
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}else{
				errorString = getResources().getString(R.string.error_network_unreachable);
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(final Boolean success) {
			if (!success){
				Toast.makeText(activityContext, errorString, Toast.LENGTH_SHORT).show();
			} else {
				// The list is replaced only on success. A failed load keeps the previous list,
				// which is empty on first load.
				setListaCompanias(companias);
			}
			// Problems while dismissing the dialog or opening the selector are only printed, never
			// shown to the user.
			try{
				if (fireDialogAfterLoad){
					progressDialog.dismiss();
					// The selector opens only when a click-triggered load succeeded. A failed load
					// just dismisses the dialog after the toast.
					if (success) new SelectCompaniaTelefonicaDialogFragment().show(getSupportFragmentManager(), "SelectCompaniaTelefonicaDialogFragment");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}



	@Override
	public void onSelectCompaniaFromList(String companiaCelular) {
		// Fills the company field, which attemptRegister requires to be non-empty.
		mRegisterPhoneCompanyView.setText(companiaCelular);	
	}



	public void focusOnView(final View focusableView){
	        focusableView.requestFocus();
	}



	@Override
	public void onConfirmedUseSameNumber() {
		// Opens IntroActivity with the number currently in the phone field, under the shared key.
		// This activity stays open beneath it.
		Toast.makeText(this, "Pendiente solicitar nuevo c\ufffddigo al servidor.", Toast.LENGTH_LONG).show();
		Intent mIntent = new Intent(this, IntroActivity.class);
		mIntent.putExtra(NUMERO_TELEFONICO_TAG, mRegisterPhoneView.getText().toString());
		startActivity(mIntent);
	}



	@Override
	public void onCanceledUseSameNumber() {
		// Declining moves focus back to the email field so the user can correct the form.
		focusOnView(mRegisterEmailView);
	}
}
