/*
 * Builds a dialog that shows the number from the DISPLAYED_NAME argument above a phone-type field
 * for a long-distance code, and reports the choice to the hosting activity. OK passes the typed
 * text together with the number to onTypedClave. The neutral button passes only the number to
 * onSelectedShowSuggestions, and cancel just closes. The activity is cast to the listener when the
 * dialog is built, so it must implement the interface before the fragment is shown.
 */
package com.telvabex.civo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import mx.sellatia.R;

/**
 * Pide la clave de larga distancia de un numero de 7 u 8 digitos.
 * La activity que lo muestra debe implementar {@link OnClickedResultOfDialogListener}.
 */
public class TypeClaveLargaDistanciaDialog extends DialogFragment {

	/** Argumento con el numero marcado. */
	public static final String DISPLAYED_NAME = "displayed_name";

	/**
	 * Both callbacks receive the number the dialog was shown with, so the activity need not keep
	 * it between showing and answering.
	 */
	public interface OnClickedResultOfDialogListener {
		public void onTypedClave(String clave, String number);
		public void onSelectedShowSuggestions(String number);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The fragment must be created with arguments; the number read here is also the dialog's
		// message.
		final String number = getArguments().getString(DISPLAYED_NAME);
		// Cast once, at creation: an activity lacking the listener fails with ClassCastException
		// here, before any button is pressed.
		final OnClickedResultOfDialogListener listener = (OnClickedResultOfDialogListener) getActivity();
		final EditText claveText = new EditText(getActivity());
		claveText.setInputType(InputType.TYPE_CLASS_PHONE);
		claveText.setHint(R.string.clave_larga_distancia_hint);

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.clave_larga_distancia_titulo)
				.setMessage(number)
				.setView(claveText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The code is passed as typed, so an empty field gives an empty string.
						listener.onTypedClave(claveText.getText().toString(), number);
					}
				})
				.setNeutralButton(R.string.clave_larga_distancia_sugerencias, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onSelectedShowSuggestions(number);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
