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
import java.util.List;

import mx.sellatia.R;

/**
 * Bloque del plan de numeracion: lada, serie, primer y ultimo numero del bloque y su tipo
 * (ValidadorNumero.NUMERO_FIJO o NUMERO_CELULAR). Los bloques se cargan de raw/marcaciones.
 */
@Table(name = "Marcaciones")
public class Marcacion extends Model {

	@Column(name = "lada")
	private int lada;

	@Column(name = "serie")
	private int serie;

	@Column(name = "numero_inicial")
	private int numero_inicial;

	@Column(name = "numero_final")
	private int numero_final;

	@Column(name = "tipo")
	private int tipo;

	public Marcacion() {
	}

	public int getTipo() {
		return tipo;
	}

	/**
	 * Devuelve los bloques de la lada y serie dadas que contienen el numero.
	 */
	public static List<Marcacion> filterByGivenNumber(Context mContext, int lada, int serie, int numeroInicial, int numeroFinal) {
		fillDatabase(mContext);
		return new Select()
				.from(Marcacion.class)
				.where("lada = ? AND serie = ? AND numero_inicial <= ? AND numero_final >= ?",
						lada, serie, numeroInicial, numeroFinal)
				.execute();
	}

	/**
	 * Carga raw/marcaciones (lada,serie,numero_inicial,numero_final,tipo por linea) si la tabla
	 * esta vacia, todo en una transaccion.
	 */
	private static void fillDatabase(Context mContext) {
		Marcacion unaMarcacion = new Select().from(Marcacion.class).executeSingle();
		if (unaMarcacion == null) {
			ActiveAndroid.beginTransaction();
			try {
				InputStream inputStream = mContext.getResources().openRawResource(R.raw.marcaciones);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] campos = line.split(",");
					Marcacion marcacion = new Marcacion();
					marcacion.lada = Integer.parseInt(campos[0]);
					marcacion.serie = Integer.parseInt(campos[1]);
					marcacion.numero_inicial = Integer.parseInt(campos[2]);
					marcacion.numero_final = Integer.parseInt(campos[3]);
					marcacion.tipo = Integer.parseInt(campos[4]);
					marcacion.save();
				}
				ActiveAndroid.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ActiveAndroid.endTransaction();
			}
		}
	}
}
