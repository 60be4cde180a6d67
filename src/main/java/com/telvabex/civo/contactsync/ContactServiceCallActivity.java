/*
 * Places a call for a contact data row opened from the contacts app. It reads the row behind the
 * intent's data Uri, takes the DATA1 number of the first row and hands it to the Linphone side.
 * When LinphoneService is already running, the number goes to LinphoneLauncherActivity. Otherwise
 * the service is started and ServiceWaitThread polls until it is ready, then opens
 * MainCivoActivity with the same number. The activity finishes at the end of onCreate in both
 * cases, while the thread keeps running and reads numToDial.
 */
package com.telvabex.civo.contactsync;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.telvabex.civo.MainCivoActivity;

import java.util.ArrayList;

import mx.sellatia.R;

import org.linphone.IncomingCallActivity;
import org.linphone.LinphoneLauncherActivity;
import org.linphone.LinphoneService;

public class ContactServiceCallActivity extends Activity {

	public static final String CIVO_CALL = "civo_call";
	public static final String STRING_URI_PHOTO = "display_photo";
	public static final String CONTACT_NAME = "contact_name";
	public static final String ADDRESS_NUMBER = "addres_number";
	private ServiceWaitThread mThread;
	/**
	 * Set in onCreate before the wait thread starts, so the thread sees the final number.
	 */
	private String numToDial;
	private static final String TAG = "ContactServiceCallActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Uri data = getIntent().getData();
		setContentView(R.layout.activity_contact_service_call);
		
		String id = data.getLastPathSegment();
		ArrayList<MyContact> phones = getPhoneNumbers(data, id);
				
		// With no rows the activity just finishes and nothing is dialed; any rows after the first
		// are ignored.
		if ( phones.size() > 0 ){
			MyContact c = phones.get(0);
			numToDial = c.phone;
			
			// Agrega el prefijo 9 a los numeros de 10 digitos que no lo tienen
			if ( numToDial.length() == 10 && !numToDial.startsWith("9") ){
				// Example: 5512345678 becomes 95512345678. A number that already starts with 9, or
				// has any other length, is left as is.
				numToDial = "9"+numToDial;
			}
			
			if ( LinphoneService.isReady() ) {
				Intent myIntentHome = new Intent(this,LinphoneLauncherActivity.class);
				myIntentHome.putExtra(MainCivoActivity.LLAMADA_NUMERO, numToDial);
				myIntentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    		startActivity(myIntentHome);
	    		
			} else {
				startService(new Intent(Intent.ACTION_MAIN).setClass(getApplicationContext(), LinphoneService.class));
				mThread = new ServiceWaitThread();
	        	mThread.start();
			} 
					
		}
		finish();		
	}

	/**
	 * Registers IncomingCallActivity as the screen LinphoneService opens for incoming calls.
	 */
	protected void onServiceReady() {
		LinphoneService.instance().setActivityToLaunchOnIncomingReceived(IncomingCallActivity.class);
	}
	
	private ArrayList<MyContact> getPhoneNumbers(Uri uri, String id){
		ArrayList<MyContact> phones = new ArrayList<MyContact>();
		// A null projection returns every column of the row, which is how DATA1, DISPLAY_NAME and
		// PHOTO_THUMBNAIL_URI are all available.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		while (cursor.moveToNext()) {
			String numCivo = cursor.getString(cursor.getColumnIndex(Data.DATA1));
			String nombre = cursor.getString(cursor.getColumnIndex(Data.DISPLAY_NAME));
			String photoUri = cursor.getString(cursor.getColumnIndex(Data.PHOTO_THUMBNAIL_URI));
			
			MyContact c = new MyContact(nombre, numCivo, photoUri);
			phones.add(c);
		}
		cursor.close();
		
		return phones;
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contact_service_call, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Espera a que el servicio de Linphone este listo y luego abre la pantalla principal
	private class ServiceWaitThread extends Thread {
      	@Override
      	public void run() {
        	while (!LinphoneService.isReady()) {
            	try {
            		Log.v(TAG, "WAKING");
            		// Thread.sleep takes milliseconds, so the readiness check repeats about every
            		// 3 ms and logs on each pass.
            		sleep(3);
        		} catch (InterruptedException e) {
                	throw new RuntimeException("waiting thread sleep() has been interrupted");
            	}
        	}
        	
        	Intent myIntentHome = new Intent(ContactServiceCallActivity.this,MainCivoActivity.class);
			myIntentHome.putExtra(MainCivoActivity.LLAMADA_NUMERO, "" + numToDial);
			myIntentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    		startActivity(myIntentHome);
        	
        	mThread = null;
        	
        }
    }
	
}
