/*
 * Builds a logout confirmation alert whose positive button calls onConfirmedLogOut on the host
 * activity; the negative button only closes it.
 */
package com.telvabex.civo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mx.sellatia.R;

/**
 * Pide confirmar el cierre de sesion.
 * La activity que lo muestra debe implementar {@link OnClickedConfirmLogoutDialogListener}.
 */
public class ConfirmLogoutDialogFragment extends DialogFragment {

	public interface OnClickedConfirmLogoutDialogListener {
		public void onConfirmedLogOut();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The listener cast happens when the button is tapped, so a host lacking the interface
		// throws then, not when the dialog is shown.
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.confirmar_cerrar_sesion)
				.setPositiveButton(R.string.cerrar_sesion, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((OnClickedConfirmLogoutDialogListener) getActivity()).onConfirmedLogOut();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
