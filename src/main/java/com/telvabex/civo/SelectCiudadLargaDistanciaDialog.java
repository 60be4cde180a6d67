package com.telvabex.civo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import mx.sellatia.R;

/**
 * Lista de ciudades con su clave de larga distancia; la elegida completa el numero pendiente.
 * La activity que lo muestra debe implementar {@link OnClickedResultOfDialogListener}.
 */
public class SelectCiudadLargaDistanciaDialog extends DialogFragment {

	/** Argumento con el numero marcado que espera su clave. */
	public static final String PENDING_NUMBER = "pending_number";

	public interface OnClickedResultOfDialogListener {
		public void onSelectedCityForClave(String clave, String number);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String number = getArguments().getString(PENDING_NUMBER);
		final String[] ladas = getResources().getStringArray(R.array.ladas_ciudades);

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.selecciona_ciudad)
				.setItems(R.array.ciudades, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((OnClickedResultOfDialogListener) getActivity()).onSelectedCityForClave(ladas[which], number);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
