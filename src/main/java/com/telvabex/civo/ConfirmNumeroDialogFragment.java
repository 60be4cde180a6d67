/*
 * Puts the number passed to newInstance into a confirm message and, on confirm, calls
 * onConfirmedNumero on the host activity. The number travels only through the fragment arguments,
 * so it is still there when the dialog is re-created.
 */
package com.telvabex.civo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mx.sellatia.R;

/**
 * Shows the typed phone number and asks the user to confirm it before logging in.
 */
public class ConfirmNumeroDialogFragment extends DialogFragment {

	private static final String ARG_NUMERO = "numero";

	public static ConfirmNumeroDialogFragment newInstance(String numero) {
		ConfirmNumeroDialogFragment fragment = new ConfirmNumeroDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_NUMERO, numero);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.confirm);
		// Depends on the argument set by newInstance: with the bare constructor getArguments() is
		// null and this throws. The number fills the format argument of confirm_numero_message.
		builder.setMessage(getString(R.string.confirm_numero_message, getArguments().getString(ARG_NUMERO)));
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((OnConfirmedNumeroListener) getActivity()).onConfirmedNumero();
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}

	public interface OnConfirmedNumeroListener {
		public void onConfirmedNumero();
	}
}
