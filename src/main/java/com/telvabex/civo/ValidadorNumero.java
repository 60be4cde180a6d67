/*
 * Classifies a 10-digit number as landline, mobile or undefined by splitting it into lada, serie
 * and line parts and looking them up with Marcacion.filterByGivenNumber. Numbers starting 55, 33
 * or 81 are tried first with a two-digit lada, and the three-digit split is the fallback.
 * getNombreTipoNumero turns the resulting code into a label.
 */
package com.telvabex.civo;

import android.content.Context;

import java.util.List;

/**
 * Esta clase es la encargada de determinar si un numero corresponde a un numero 
 * celular, fijo o indefinido, segun las marcaciones registradas.
 */
public class ValidadorNumero {
	
	public static final int NUMERO_FIJO = 0;
	public static final int NUMERO_CELULAR = 1;
	public static final int NUMERO_INDEFINIDO = 3;
	
	
	public static int getTipoDeNumero(Context mContext, String num){
		int tipo = NUMERO_INDEFINIDO;
		
		// Any other length, such as an 11-digit number with a leading 9, is undefined without a
		// lookup, and a null num throws NullPointerException.
		if ( num.length() != 10 ) return NUMERO_INDEFINIDO;
		
		String lada;
		String serie;
		String numero;
		int tempLada, tempSerie, tempNumero;
		
		if(num.startsWith("55") || num.startsWith("33") || num.startsWith("81") ){
			
			lada = num.substring(0, 2);
			serie = num.substring(2, 6);
			numero = num.substring(6, 10);

			// Non-digit characters make Integer.parseInt throw NumberFormatException. Example:
			// 5512345678 gives lada 55, serie 1234 and numero 5678.
			tempLada= Integer.parseInt(lada);
			tempSerie = Integer.parseInt(serie);
			tempNumero = Integer.parseInt(numero);
			
			List<Marcacion> listaMarcaciones = Marcacion.filterByGivenNumber(
					mContext, tempLada, tempSerie, tempNumero, tempNumero);
			
			// Several matches return NUMERO_INDEFINIDO at once without trying the three-digit
			// split; only zero matches fall through.
			if ( listaMarcaciones.size() > 0 ){
				
				if( listaMarcaciones.size() == 1 ){
					Marcacion m = listaMarcaciones.get(0);
					tipo = m.getTipo();
				}
				
				return tipo;
			}
			
		}			
		
		//Tomamos los digitos faltantes en caso de no existiera previamente en la DB
		lada = num.substring(0, 3);
		serie = num.substring(3, 6);
		numero = num.substring(6, 10);

		tempLada= Integer.parseInt(lada);
		tempSerie = Integer.parseInt(serie);
		tempNumero = Integer.parseInt(numero);
		
		// Example of the fallback: 5512345678 becomes lada 551, serie 234 and numero 5678. The
		// type is taken only when there is exactly one match.
		List<Marcacion> listaMarcaciones = Marcacion.filterByGivenNumber(
				mContext, tempLada, tempSerie, tempNumero, tempNumero);
		if ( listaMarcaciones.size() > 0 && listaMarcaciones.size() == 1){
			Marcacion m = listaMarcaciones.get(0);
			tipo = m.getTipo();		
		}
		
		
		return tipo;
	}

	/**
	 * Every code other than NUMERO_CELULAR and NUMERO_FIJO, including NUMERO_INDEFINIDO, gets the
	 * undefined label.
	 */
	public static String getNombreTipoNumero( int tipoNumero){
		
		String nombreTipoNumero = "NUMERO INDEFINIDO";
		
		switch(tipoNumero){
		
			case NUMERO_CELULAR:
				nombreTipoNumero = "NUMERO CELULAR";
				break;
			case NUMERO_FIJO:
				nombreTipoNumero = "NUMERO_FIJO";
				break;
			default:
				nombreTipoNumero = "NUMERO INDEFINIDO";
				break;
		}
		
		return nombreTipoNumero;
		
	}
	
}
