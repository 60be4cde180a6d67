/*
 * Stores postal codes as ActiveAndroid rows, fills the table once from a raw resource holding one
 * integer per line, and answers membership queries against it. fillDatabase has to run before
 * isValid, because isValid returns false for every code while the table is empty.
 */
package com.telvabex.civo;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import mx.sellatia.R;

@Table(name = "CodigosPostales")
public class CodigoPostal extends Model{

	@Column(name = "codigo_postal")
	private int codigo_postal;

	public int getCodigo_postal() {
		return codigo_postal;
	}

	public void setCodigo_postal(int codigo_postal) {
		this.codigo_postal = codigo_postal;
	}
	
	public CodigoPostal (int codigo_postal){
		this.codigo_postal = codigo_postal;
	}
	
	public CodigoPostal () {
		
	}

	public static void fillDatabase(Context mContext){
		// Any existing row means the data is already loaded; the random ordering just picks one
		// row.
		CodigoPostal unCodigo = new Select()
								.from(CodigoPostal.class)
								.orderBy("RANDOM()")
								.executeSingle();
		// -- No estan cargados los datos
		if (unCodigo == null) {
			// All saves share one transaction, so if any line fails to parse,
			// setTransactionSuccessful is skipped and endTransaction discards every row, leaving
			// the table empty for a retry on the next call.
			ActiveAndroid.beginTransaction();
			try (InputStream inputStream = mContext.getResources().openRawResource(R.raw.codigos_postales)) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				while((line = reader.readLine()) != null){
					CodigoPostal newCodigoPostal = new CodigoPostal();
					newCodigoPostal.setCodigo_postal(Integer.parseInt(line));
					newCodigoPostal.save();
				}
				ActiveAndroid.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ActiveAndroid.endTransaction();
			}
		}
	}
	
	public static boolean isValid(Context mContext, String codigo) {
		boolean result = false;
		// Non-numeric input throws NumberFormatException; leading zeros drop as in fillDatabase,
		// so "01000" matches a stored line "01000".
		int codigo_int = Integer.parseInt(codigo);
		CodigoPostal unCodigo = new Select()
									.from(CodigoPostal.class)
									.where("codigo_postal = ?", codigo_int)
									.executeSingle();
		if (unCodigo != null) {
			result = true;
		}
		return result;
	}
}
