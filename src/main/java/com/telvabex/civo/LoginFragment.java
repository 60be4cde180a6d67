/*
 * Takes a phone number, checks it locally and asks ConfirmNumeroDialogFragment to confirm it.
 * performLogin's AsyncTask posts mPhone to the backend and routes the status code to
 * OnLoginFragmentInteractionListener. Only attemptLogin sets mPhone, so performLogin relies on an
 * earlier attemptLogin that passed validation. On resume, a stored pending activation goes
 * straight to the code screen.
 */
package com.telvabex.civo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telvabex.civo.utils.Utils;

import mx.sellatia.R;

import org.json.JSONObject;

/**
 * Log in by phone number: the number is confirmed (ConfirmNumeroDialogFragment), then the backend
 * says whether it is known (code screen) or must be registered.
 */
public class LoginFragment extends Fragment {

	private static final String ARG_PHONE = "phone";

	private OnLoginFragmentInteractionListener mListener;
	EditText mPhoneView;
	/**
	 * Last number read by attemptLogin; the background task sends it, and the result callbacks
	 * pass it on.
	 */
	String mPhone;

	public static LoginFragment newInstance(String phone) {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PHONE, phone);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPhoneView = (EditText) view.findViewById(R.id.editText_login_phone);
		// Prefills the number given to newInstance; a null argument leaves the field empty.
		mPhoneView.setText(getArguments().getString(ARG_PHONE));
		Button loginButton = (Button) view.findViewById(R.id.button_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attemptLogin();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A registration that waits for its code goes straight to the code screen.
		String pendingNumber = Utils.getPendingActivationNumber(getActivity());
		// This runs on every resume, so coming back here while a code is awaited forwards to the
		// code screen again each time.
		if (Utils.getEsperandoActivacion(getActivity()) && pendingNumber != null)
			mListener.onIntroFragmentPendingActivation(pendingNumber);
	}

	void attemptLogin() {
		mPhoneView.setError(null);
		mPhone = mPhoneView.getText().toString();
		if (TextUtils.isEmpty(mPhone)) {
			mPhoneView.setError(getString(R.string.error_field_required));
		} else if (mPhone.length() != 10) {
			mPhoneView.setError(getString(R.string.phone_number_digits));
		} else if (!RegisterActivity.isNumeric(mPhone)) {
			mPhoneView.setError(getString(R.string.phone_number_characters));
		} else {
			ConfirmNumeroDialogFragment.newInstance(mPhone)
					.show(getActivity().getSupportFragmentManager(), "ConfirmNumeroDialogFragment");
			// Returning skips requestFocus, so the field is focused only after an error was set.
			return;
		}
		mPhoneView.requestFocus();
	}

	/**
	 * Asks the backend whether the confirmed number is known.
	 */
	public void performLogin() {
		new LoginByPhoneAsyncTask().execute((Void) null);
	}

	public class LoginByPhoneAsyncTask extends AsyncTask<Void, Void, Integer> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			// Indeterminate progress shown while the request runs; onPostExecute dismisses it.
			progress = ProgressDialog.show(getActivity(), "", getString(R.string.verifying_numero), true);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				JSONObject jsonObjectToSend = new JSONObject();
				jsonObjectToSend.put("username", mPhone);
				WebServiceResponse wsResponse = new RESTWebService().doRequest(Utils.WS_URL + Utils.LOGIN_BY_PHONE_NUM_URL,
						jsonObjectToSend.toString(), RESTWebService.POST_REQUEST, null);
				// Only the HTTP status is used; the response body is ignored.
				return wsResponse.getResponse_code();
			} catch (Exception e) {
				e.printStackTrace();
				// -1 marks a failed request and falls into onPostExecute's default branch.
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer responseCode) {
			progress.dismiss();
			// 200 means the number is known and goes to the code screen; 404 means it must be
			// registered; any other code, -1 included, shows a connection-error toast.
			switch (responseCode) {
			case 200:
				mListener.onIntroFragmentPendingActivation(mPhone);
				break;
			case 404:
				mListener.onIntroFragmentNeedsRegistration(mPhone);
				break;
			default:
				Toast.makeText(getActivity(), R.string.server_error_connection, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting at attach makes a host without the listener fail early.
		mListener = (OnLoginFragmentInteractionListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public interface OnLoginFragmentInteractionListener {
		public void onIntroFragmentPendingActivation(String phoneNumber);
		public void onIntroFragmentNeedsRegistration(String phoneNumber);
	}
}
