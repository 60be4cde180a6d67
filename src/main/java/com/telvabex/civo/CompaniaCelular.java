package com.telvabex.civo;

/**
 * One phone company of the backend's companias_celulares list (read with Gson).
 */
public class CompaniaCelular {

	private String nombre;

	public String getNombre() {
		return nombre;
	}
}
