/*
 * Shows each Escolaridad's display name and, on tap, passes that entry's nombre_basico, not the
 * shown name, to the host's OnClickedSelectEscolaridadDialogListener.
 */
package com.telvabex.civo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mx.sellatia.R;

/**
 * Lists the schooling levels by name and hands the picked one's nombre_basico to the activity.
 */
public class SelectEscolaridadDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Kept final so the click handler can map the tapped index back to the same entry.
		final Escolaridad[] escolaridades = Escolaridad.getEscolaridades();
		String[] nombres = new String[escolaridades.length];
		for (int i = 0; i < escolaridades.length; i++) {
			nombres[i] = escolaridades[i].getNombre();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.select_escolaridad_title);
		builder.setItems(nombres, new DialogInterface.OnClickListener() {
			// which matches the same index in nombres and escolaridades, since one loop filled
			// both.
			public void onClick(DialogInterface dialog, int which) {
				((OnClickedSelectEscolaridadDialogListener) getActivity())
						.onSelectedEscolaridad(escolaridades[which].getNombre_basico());
			}
		});
		return builder.create();
	}

	public interface OnClickedSelectEscolaridadDialogListener {
		public void onSelectedEscolaridad(String escolaridadLowerCase);
	}
}
