// Stand-in for the ActiveAndroid ORM's entry point: opens the SQLite database named in the manifest's meta-data and creates a table for each model listed there.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public final class ActiveAndroid {

	private static Context sContext;
	/** One database for all threads (SQLiteDatabase serialises its own use). */
	private static volatile SQLiteDatabase sDatabase;

	private ActiveAndroid() {
	}

	/** Reads AA_DB_NAME, AA_DB_VERSION and AA_MODELS (comma-separated class names) from the application's meta-data. */
	public static void initialize(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			SQLiteDatabase db = context.openOrCreateDatabase(meta.getString("AA_DB_NAME"), Context.MODE_PRIVATE, null);
			db.setVersion(meta.getInt("AA_DB_VERSION"));
			for (String name : meta.getString("AA_MODELS").split(",")) {
				Class<?> type = Class.forName(name.trim());
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(Model.tableName(type))
						.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field field : Model.columns(type)) {
					Column column = field.getAnnotation(Column.class);
					sql.append(", ").append(column.name()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
					if (column.unique()) {
						sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
					}
				}
				db.execSQL(sql.append(")").toString());
			}
			sContext = context.getApplicationContext();
			sDatabase = db;
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static SQLiteDatabase getDatabase() {
		return sDatabase;
	}

	static Context getContext() {
		return sContext;
	}

	public static void beginTransaction() {
		sDatabase.beginTransaction();
	}

	public static void setTransactionSuccessful() {
		sDatabase.setTransactionSuccessful();
	}

	public static void endTransaction() {
		sDatabase.endTransaction();
	}
}
