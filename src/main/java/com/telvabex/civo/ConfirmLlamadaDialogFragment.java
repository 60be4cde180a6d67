/*
 * Shows a confirm/cancel alert and, only on confirm, calls onConfirmedLlamada on the host
 * activity, which must implement OnClickedConfirmLlamadaDialogListener.
 */
package com.telvabex.civo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mx.sellatia.R;

/**
 * Asks to confirm that a new activation code should be given by a voice call.
 */
public class ConfirmLlamadaDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.confirm);
		builder.setMessage(R.string.confirm_llamada_message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((OnClickedConfirmLlamadaDialogListener) getActivity()).onConfirmedLlamada();
			}
		});
		// With a null listener, cancel just dismisses the dialog and the activity is never told.
		builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}

	public interface OnClickedConfirmLlamadaDialogListener {
		public void onConfirmedLlamada();
	}
}
