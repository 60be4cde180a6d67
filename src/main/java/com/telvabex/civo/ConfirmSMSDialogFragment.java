/*
 * Shows a confirm/cancel alert and, only on confirm, calls onConfirmedWantsSMS on the host, which
 * must implement OnClickedConfirmWantsSMSDialogListener.
 */
package com.telvabex.civo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mx.sellatia.R;

/**
 * Asks to confirm that a new activation code should be sent by SMS.
 */
public class ConfirmSMSDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.confirm);
		builder.setMessage(R.string.confirm_sms_message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((OnClickedConfirmWantsSMSDialogListener) getActivity()).onConfirmedWantsSMS();
			}
		});
		// A null listener means cancel only closes the dialog.
		builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}

	public interface OnClickedConfirmWantsSMSDialogListener {
		public void onConfirmedWantsSMS();
	}
}
