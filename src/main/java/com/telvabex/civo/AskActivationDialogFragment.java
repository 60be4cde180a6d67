/*
 * Builds a two-button alert for a phone number the backend already knows. It reports the answer by
 * casting the hosting activity to OnSelectedAnswerListener and calling the matching method. The
 * dialog keeps no state of its own.
 */
package com.telvabex.civo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mx.sellatia.R;

/**
 * The number is already registered: asks whether to activate it with the same number.
 */
public class AskActivationDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.user_already_exists);
		builder.setMessage(R.string.ask_activation_message);
		// Both buttons cast getActivity() only when tapped, so a host that does not implement
		// OnSelectedAnswerListener fails with ClassCastException at that moment.
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((OnSelectedAnswerListener) getActivity()).onConfirmedUseSameNumber();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((OnSelectedAnswerListener) getActivity()).onCanceledUseSameNumber();
			}
		});
		return builder.create();
	}

	public interface OnSelectedAnswerListener {
		public void onConfirmedUseSameNumber();
		public void onCanceledUseSameNumber();
	}
}
