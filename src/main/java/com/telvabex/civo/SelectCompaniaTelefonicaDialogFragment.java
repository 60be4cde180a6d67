/*
 * Builds a single-choice list from the companies RegisterActivity currently holds and calls
 * onSelectCompaniaFromList with the tapped name. The host must be a RegisterActivity that also
 * implements OnClickedSelectCompaniaDialogListener.
 */
package com.telvabex.civo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.ArrayList;

import mx.sellatia.R;

/**
 * Lists RegisterActivity's phone companies by name and hands the picked name to the activity.
 */
public class SelectCompaniaTelefonicaDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// An empty list gives a dialog with only its title.
		ArrayList<CompaniaCelular> companias = ((RegisterActivity) getActivity()).getListaCompanias();
		final String[] nombres = new String[companias.size()];
		for (int i = 0; i < nombres.length; i++) {
			nombres[i] = companias.get(i).getNombre();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.select_compania_title);
		builder.setItems(nombres, new DialogInterface.OnClickListener() {
			// which indexes nombres, which was filled in the same order as the companies list.
			public void onClick(DialogInterface dialog, int which) {
				((OnClickedSelectCompaniaDialogListener) getActivity()).onSelectCompaniaFromList(nombres[which]);
			}
		});
		return builder.create();
	}

	public interface OnClickedSelectCompaniaDialogListener {
		public void onSelectCompaniaFromList(String companiaCelular);
	}
}
