package com.telvabex.civo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.widget.Toast;

import mx.sellatia.R;

import org.linphone.InCallActivity;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.ui.AddressText;

/**
 * Activity que muestra una lista con los contactos de la agenda del usuario.
 * Esta activity crea el fragment que se muestra dentro del layout con id fragment_container.
 *
 * Esta activity implementa la interface 'OnContactsInteractionListener' para que la clase
 * contenedora pueda responder a las interacciones del usuario con la lista.
 */
public class ContactsListActivity extends FragmentActivity implements ContactsListFragment.OnContactsInteractionListener {
	
	/**
	 * Request code that marks a result as coming from ContactDetailActivity.
	 */
	public static final int CALL_CONTACTO = 678;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_list);
		
		//Agrego el fragment al 'container' de este layout (al recrearse, el fragment ya esta restaurado)
		Fragment fragment = new ContactsListFragment();
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contacts_list, menu);
		return true;
	}

	@Override
	public void onContactSelected(Uri contactSelected) {
        Intent intent = new Intent(ContactsListActivity.this, ContactDetailActivity.class);
        intent.setData(contactSelected);
        // The detail screen returns the number instead of dialing; the call is placed in
        // onActivityResult.
        startActivityForResult(intent, CALL_CONTACTO);
	}

	/**
	 * Con este resultado dedo efectuar la llamada al contacto seleccionado en el activity
	 * del detalle del contacto.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The number and the name extras are both required, or the result is ignored. CIVO_CALL is
		// optional and defaults to false.
		if (requestCode == CALL_CONTACTO && resultCode == RESULT_OK && data.hasExtra(ContactDetailActivity.ADDRESS_NUMBER) && data.hasExtra(ContactDetailActivity.CONTACT_NAME)) {
			
			String addressNumber = data.getStringExtra(ContactDetailActivity.ADDRESS_NUMBER);
			String contactName = data.getStringExtra(ContactDetailActivity.CONTACT_NAME);
			boolean civoCall = data.getBooleanExtra(ContactDetailActivity.CIVO_CALL, false);
			
			LinphoneCore lc = LinphoneManager.getLc();
			
			// Si tengo una sesion de llamada activa, retorno por el momento.
			LinphoneCall call = lc.getCurrentCall();
			if (call != null) {
				Toast.makeText(ContactsListActivity.this, R.string.cannot_make_new_call, Toast.LENGTH_SHORT).show();
			} else {
				
				// This view is built without attributes only to carry the name and number into
				// newOutgoingCall.
				AddressText address = new AddressText(ContactsListActivity.this,null);
				address.setDisplayedName(contactName);
				if (civoCall) {
					// Civo calls are dialed with a leading "9", e.g. 5512345678 becomes
					// 95512345678.
					address.setText("9" + addressNumber);
				} else {
					address.setText(addressNumber);
				}
	            
	            // This checks every call, not only the current one.
	            if (LinphoneManager.getLc().getCallsNb()==0){
	            	LinphoneManager.getInstance().newOutgoingCall(address);
	                // The call is started before InCallActivity opens.
	                startActivity(new Intent(ContactsListActivity.this,InCallActivity.class)); 
	            } else {
	            	// Esto no deberia de pasar nunca
	            	Toast.makeText(ContactsListActivity.this, R.string.cannot_make_new_call, Toast.LENGTH_SHORT).show();
	            }
			}
			
		}
		// This runs for every result, including one handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSelectionCleared() {
		
	}
}
