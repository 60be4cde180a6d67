/*
 * Runs the code screen. A TextWatcher sends the code to the host once it reaches CODE_LENGTH
 * characters, and a CountDownTimer keeps the resend button disabled until the wait read from Utils
 * runs out. The remaining time sits in mRemainingMillis while visible, is saved through Utils in
 * onPause and read back in onResume. Checking and resending are left to the host through
 * OnFragmentInteractionListener.
 */
package com.telvabex.civo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.telvabex.civo.utils.Utils;

import mx.sellatia.R;

/**
 * The code screen: the 4-digit activation code is handed to the host when its last digit is
 * typed; a new code can be asked for once the countdown ends.
 */
public class SecurityCodeFragment extends Fragment {

	/**
	 * Length at which the typed text is handed to onFinishedTypingCode.
	 */
	private static final int CODE_LENGTH = 4;

	private OnFragmentInteractionListener mListener;
	EditText mCodeView;
	View mProgressView;
	Button mResendButton;
	CountDownTimer mTimer;
	/**
	 * Milliseconds left before resend is allowed; updated each tick and saved through Utils on
	 * pause.
	 */
	long mRemainingMillis;

	public static SecurityCodeFragment newInstance() {
		return new SecurityCodeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called and the security_code menu is added.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_security_code, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCodeView = (EditText) view.findViewById(R.id.editText_security_code);
		mProgressView = view.findViewById(R.id.security_code_progress);
		mResendButton = (Button) view.findViewById(R.id.button_resend_code);
		mCodeView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on each edit that leaves exactly four characters, so deleting a digit and
				// typing it again sends the code again; resetPasscodeFields setting "" does not
				// fire it.
				if (s.length() == CODE_LENGTH)
					mListener.onFinishedTypingCode(s.toString());
			}
		});
		mResendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onAskResendCode();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		mRemainingMillis = Utils.getRemainingTimeForSMS(getActivity());
		// Zero or less means the wait is over, so no timer is started.
		if (mRemainingMillis <= 0) {
			enableResend();
			return;
		}
		mResendButton.setEnabled(false);
		// Ticks once a second; with 45000 ms left the label counts down from 45 until onFinish.
		mTimer = new CountDownTimer(mRemainingMillis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mRemainingMillis = millisUntilFinished;
				// Integer division drops the fraction, so 44700 ms shows 44.
				mResendButton.setText(getString(R.string.resend_code_in, millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				// Zeroed so that onPause stores 0 and a later onResume enables resend at once.
				mRemainingMillis = 0;
				enableResend();
			}
		}.start();
	}

	private void enableResend() {
		mResendButton.setText(R.string.resend_code);
		mResendButton.setEnabled(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops ticks that would touch the views while paused; mTimer can be null when the wait
		// was already over at every resume.
		if (mTimer != null) mTimer.cancel();
		// Saves the last ticked value for onResume to read back through
		// Utils.getRemainingTimeForSMS.
		Utils.setRemainingTimeForSMS(getActivity(), mRemainingMillis);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.security_code, menu);
	}

	public void resetPasscodeFields() {
		mCodeView.setText("");
	}

	public void showProgress(boolean show) {
		mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
		// The field is disabled while progress shows, so no edit can trigger onFinishedTypingCode
		// during it.
		mCodeView.setEnabled(!show);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCodeView.getWindowToken(), 0);
	}

	public void showKeyboardAndFocus() {
		mCodeView.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mCodeView, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// IntroFragment hides the action bar; the cancel item lives there.
		activity.getActionBar().show();
		// Casting at attach makes a host without the listener fail here.
		mListener = (OnFragmentInteractionListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	public interface OnFragmentInteractionListener {
		public void onFinishedTypingCode(String inputCode);
		public void onAskResendCode();
	}
}
