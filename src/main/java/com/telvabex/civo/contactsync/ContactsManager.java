/*
 * Writes app-owned contacts into the Android contacts provider under the account from
 * AccountGeneral, each with a data row of the app's own MIME type that carries the number.
 * addContact inserts a whole new contact in one batch. updateMyContact finds a raw contact through
 * a data row whose DATA1 matches its name argument, then either rewrites the number in that
 * contact's app row or inserts the app rows. Provider errors are printed and swallowed rather than
 * thrown.
 */
package com.telvabex.civo.contactsync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.ArrayList;

public class ContactsManager {

    private static String MIMETYPE = AccountGeneral.CONTACT_MIMETYPE;

    /**
     * Applies one batch of three inserts: raw contact, name, number row. The number goes in SYNC1
     * and the type in SYNC2. Returns false, after printing the exception, when the batch fails.
     */
    public static boolean addContact(Context context, String name, int type, String number) {
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        // Creo primero el contacto crudo
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(RawContacts.CONTENT_URI);
        builder.withValue(RawContacts.ACCOUNT_NAME,
                AccountGeneral.ACCOUNT_NAME);
        builder.withValue(RawContacts.ACCOUNT_TYPE,
                AccountGeneral.ACCOUNT_TYPE);
        builder.withValue(RawContacts.SYNC1, number);
        builder.withValue(RawContacts.SYNC2, type);
        operationList.add(builder.build());

        // Nombre
        builder = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI);
        // Back reference 0 fills RAW_CONTACT_ID with the id returned by the first operation in the
        // list, so the raw contact insert must stay first.
        builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
        builder.withValue(Data.MIMETYPE,
                StructuredName.CONTENT_ITEM_TYPE);
        builder.withValue(
                StructuredName.GIVEN_NAME, name);
        operationList.add(builder.build());

        // Numero Telefonico
        builder = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI);
        builder.withValueBackReference(
                Phone.RAW_CONTACT_ID, 0);
        // The row is stored under the app MIME type, not Phone's. Phone.NUMBER is the DATA1
        // column, which ContactServiceCallActivity reads when the row is opened.
        builder.withValue(ContactsContract.Data.MIMETYPE,
                MIMETYPE);
        builder.withValue(Phone.NUMBER, number);
        builder.withValue(Phone.TYPE, "Llamada CiVO");
        builder.withValue(Phone.LABEL, "Llamada CiVO");
        operationList.add(builder.build());
        

        try {
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * When asked, appends caller_is_syncadapter=true to the Uri, telling the contacts provider
     * that the write comes from the account's sync adapter; otherwise it returns the Uri
     * unchanged.
     */
    private static Uri addCallerIsSyncAdapterParameter(Uri uri,
            boolean isSyncOperation) {
        if (isSyncOperation) {
            return uri.buildUpon()
                    .appendQueryParameter(
                            ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                    .build();
        }
        return uri;
    }

    /**
     * The name argument is compared with DATA1, the generic first data column, across every MIME
     * type; it is not matched against the display name.
     */
    public static void updateMyContact(Context context, String name, String phone) {
        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] { Data.RAW_CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE,
                        Data.CONTACT_ID }, 
                        ContactsContract.Data.DATA1 + "= ?" ,
                new String[] { name }, null);

        // -1 marks no match. When several rows match, the loop keeps the raw contact id of the
        // last one.
        int id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(0);
                    Log.i("ContactsManager", cursor.getString(0));
                    Log.i("ContactsManager", cursor.getString(1));
                    Log.i("ContactsManager", cursor.getString(2));
                    Log.i("ContactsManager", cursor.getString(3));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        ContentValues number = new ContentValues();
        number.put(Phone.NUMBER, phone);
        // Once the raw contact has its CiVO row, a later call only changes that row's number
        if (id != -1 && contentResolver.update(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true), number,
                Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?", new String[] { String.valueOf(id), MIMETYPE }) > 0) {
            Log.i("ContactsManager", "number updated");
        } else if ( id != -1 ){
        	ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        	 operationList.add(
                     ContentProviderOperation.newInsert(
                             addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI, true))
                             .withValue(RawContacts.ACCOUNT_NAME,
                                     AccountGeneral.ACCOUNT_NAME)
                             .withValue(RawContacts.ACCOUNT_TYPE,
                                     AccountGeneral.ACCOUNT_TYPE)
                             .build());
             operationList.add(
                     ContentProviderOperation.newInsert(
                             addCallerIsSyncAdapterParameter(ContactsContract.Settings.CONTENT_URI, true))
                             .withValue(RawContacts.ACCOUNT_NAME,
                                     AccountGeneral.ACCOUNT_NAME)
                             .withValue(RawContacts.ACCOUNT_TYPE,
                                     AccountGeneral.ACCOUNT_TYPE)
                             .withValue(ContactsContract.Settings.UNGROUPED_VISIBLE, 1)
                             .build());
        	
        	operationList.add(ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(ContactsContract.Data.CONTENT_URI, true))
        			.withValue(Data.RAW_CONTACT_ID, id)
        			.withValue(Data.MIMETYPE, MIMETYPE)
        			.withValue(Phone.NUMBER, phone)
        			.withValue(Phone.TYPE, "Llamada CiVO")
        			.withValue(Phone.LABEL, "Llamada CiVO")
        			.build());
        	
        	// A failed batch is only printed, so the caller is not told whether the insert
        	// happened.
        	try {
                contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
        	// With no matching row nothing is written.
        	Log.i("ContactsManager", "id not found");
        }
        
        
    }
    
}
