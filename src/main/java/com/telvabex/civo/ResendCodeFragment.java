/*
 * Fragment offering the same two resend choices as the pending-activation screen, voice call or
 * SMS, each behind its confirmation dialog.
 */
package com.telvabex.civo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import mx.sellatia.R;

public class ResendCodeFragment extends Fragment {

	
	/**
	 * Takes no arguments, because the fragment keeps no state of its own.
	 */
	public static ResendCodeFragment newInstance() {
	    ResendCodeFragment fragment = new ResendCodeFragment();
	    return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    return inflater.inflate(R.layout.fragment_resend_code, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Button btnActivarPorVoz = (Button) view.findViewById(R.id.button_voice_activation);
		btnActivarPorVoz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown on the host activity's support FragmentManager rather than a
				// child manager of this fragment, so the fragment must be attached when the button
				// is clicked.
				new ConfirmLlamadaDialogFragment().show(getActivity().getSupportFragmentManager(), "ConfirmLlamadaDialogFragment");	
			}
		});
		
		Button btnReenviarMensaje = (Button) view.findViewById(R.id.button_resend_sms);
		btnReenviarMensaje.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ConfirmSMSDialogFragment().show(getActivity().getSupportFragmentManager(), "ConfirmSMSDialogFragment");	
			}
		});
	}
}
