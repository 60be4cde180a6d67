/*
 * Pairs a display name with a lowercase key for one schooling level. getEscolaridades builds the
 * fixed list of six levels, and toString yields the display name, so anything that renders an
 * instance as text shows that name.
 */
package com.telvabex.civo;

public class Escolaridad{

    private String nombre;
    private String nombre_basico;
    
    public Escolaridad (String nombre, String nombre_basico) {
    	this.nombre = nombre;
    	this.nombre_basico = nombre_basico;
    }

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * @param nombre the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return the nombre_basico
	 */
	public String getNombre_basico() {
		return nombre_basico;
	}

	/**
	 * @param nombre_basico the nombre_basico to set
	 */
	public void setNombre_basico(String nombre_basico) {
		this.nombre_basico = nombre_basico;
	}

	/**
	 * Builds a new array on every call, ordered from no schooling up to postgraduate, so a caller
	 * that changes its copy affects no other caller.
	 */
	public static Escolaridad[] getEscolaridades() {
		Escolaridad[] escolaridades = {
				new Escolaridad("Ninguno", "ninguno"),
				new Escolaridad("Primaria", "primaria"),
				new Escolaridad("Secundaria", "secundaria"),
				new Escolaridad("Preparatoria", "preparatoria"),
				new Escolaridad("Licenciatura", "licenciatura"),
				new Escolaridad("Posgrado", "posgrado")
		};
		return escolaridades;
	}

	@Override
	public String toString() {
		return nombre;
	}

}
