package com.telvabex.civo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.widget.Toast;

import mx.sellatia.R;

import org.linphone.LinphoneManager;

/**
 * Este activity carga el fragment donde se puede ver el detalle del contacto seleccionado.
 * El fragment se agrega con el id "content".
 * 
 * Recibe el URI del contacto para pasarlo al fragment por parámetro.
 */
public class ContactDetailActivity extends FragmentActivity implements ContactDetailFragment.OnContactInteractionListener {

    private static final String TAG = "ContactDetailActivity";
    
    /**
     * Extra keys of the result Intent. ContactsListActivity reads them back by these constants, so
     * both sides must use the same values.
     */
    public static final String ADDRESS_NUMBER = "addres_number";
    public static final String CONTACT_NAME = "contact_name";
    public static final String STRING_URI_PHOTO = "display_photo";
    public static final String CIVO_CALL = "civo_call";

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Verifico el intent esperado
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            // Solo agrego el fragment si todavia no existe, para no duplicarlo
            if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The contact URI is passed on unchanged, even if the Intent carries no data.
                ft.add(android.R.id.content, ContactDetailFragment.newInstance(uri), TAG);
                ft.commit();
            }
        } else {
            finish();
        }
    }

    // <-- To put back arrow in actionBar 
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean itemSelected = false;
        switch (item.getItemId()) {
            case android.R.id.home:
            	// Up returns to the parent activity in this task instead of only popping the back
            	// stack.
            	NavUtils.navigateUpFromSameTask(this);
            	itemSelected = true;
                break;

            default:
            	itemSelected = super.onOptionsItemSelected(item);
        }
        return itemSelected;
    }

	@Override
	public void shouldTryToCall(String addressNumber, String contactName, String photoUri, boolean civoCall) {
		if (LinphoneManager.getLc().getCallsNb() == 0) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra(ADDRESS_NUMBER, addressNumber);
			resultIntent.putExtra(CONTACT_NAME, contactName);
			resultIntent.putExtra(STRING_URI_PHOTO, photoUri);
			resultIntent.putExtra(CIVO_CALL, civoCall);
			setResult(RESULT_OK, resultIntent);
			this.finish();
		} else {
			Toast.makeText(this, R.string.cannot_make_new_call, Toast.LENGTH_SHORT).show();
		}
		
	}
}
