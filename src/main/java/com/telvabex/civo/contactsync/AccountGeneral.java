/*
 * Shared constants: the account name and type that contacts are written under, and the MIME type
 * of the app's contact data rows.
 */
package com.telvabex.civo.contactsync;

public class AccountGeneral {
	

	// ACCOUNT
	public static final String ACCOUNT_TYPE = "com.telvabex.civo.contact";
	public static final String ACCOUNT_NAME = "Llamada CiVO";
	
	//CONTACT DATA
	public static final String CONTACT_MIMETYPE = "vnd.android.cursor.item/vnd.mx.civo.profile";
}
