/*
 * Inflates the promotional-code layout into an alert dialog and, on OK, sends the typed text to
 * the hosting activity through its own one-method listener. The activity is cast only when OK is
 * pressed, so a host without the interface fails at that moment; cancel only closes.
 */
package com.telvabex.civo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import mx.sellatia.R;

/**
 * Asks for a promotional (campaign) code and hands it to the activity.
 */
public class TypeCodigoPromocionalDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_codigo_promocional, null);
		final EditText codigo = (EditText) view.findViewById(R.id.editText_codigo_promocional);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.codigo_promocional_title);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			// No check is made on the text, so an empty field yields an empty string.
			public void onClick(DialogInterface dialog, int id) {
				((OnClickedResultOfDialogListener) getActivity()).onTypedClave(codigo.getText().toString());
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}

	public interface OnClickedResultOfDialogListener {
		public void onTypedClave(String clave);
	}
}
