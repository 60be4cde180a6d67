/*
 * Plain holder for one contact's fields; each constructor fills only some of them, leaving the
 * others null and id at zero.
 */
package com.telvabex.civo.contactsync;

public class MyContact {
	public String name, phone, photoUri, lastName;
	public long id;
	
	public MyContact(String name, String lastName){
		this.name = name;
		this.lastName = lastName;
	}
	
	public MyContact(String nombre, String numero, String photoUri){
		this.name = nombre;
		this.phone = numero;
		this.photoUri = photoUri;
	}
		
}
