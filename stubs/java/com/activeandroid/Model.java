// Stand-in for ActiveAndroid's Model: a row of its class's table (@Table), its @Column fields read and written by reflection.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.content.ContentProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class Model {

	private Long mId;

	public final Long getId() {
		return mId;
	}

	/**
	 * Inserts the row, or updates it when it has an id. A UNIQUE ON CONFLICT REPLACE column makes the
	 * insert replace the row holding the same value.
	 */
	public final void save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				String name = field.getAnnotation(Column.class).name();
				Object value = field.get(this);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Date) {
					values.put(name, ((Date) value).getTime());
				} else if (value instanceof Number) {
					values.put(name, ((Number) value).longValue());
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (mId == null) {
			mId = ActiveAndroid.getDatabase().insertOrThrow(tableName(getClass()), null, values);
		} else {
			ActiveAndroid.getDatabase().update(tableName(getClass()), values, "Id = ?", new String[] { mId.toString() });
		}
		notifyChange();
	}

	public final void delete() {
		ActiveAndroid.getDatabase().delete(tableName(getClass()), "Id = ?", new String[] { mId.toString() });
		notifyChange();
	}

	/** Fills the id and the fields from the cursor's current row. */
	public final void loadFromCursor(Cursor cursor) {
		mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
		try {
			for (Field field : columns(getClass())) {
				int i = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
				Class<?> type = field.getType();
				if (cursor.isNull(i) && !type.isPrimitive()) {
					field.set(this, null);
				} else if (type == int.class || type == Integer.class) {
					field.set(this, cursor.getInt(i));
				} else if (type == long.class || type == Long.class) {
					field.set(this, cursor.getLong(i));
				} else if (type == Date.class) {
					field.set(this, new Date(cursor.getLong(i)));
				} else {
					field.set(this, cursor.getString(i));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String tableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private void notifyChange() {
		ActiveAndroid.getContext().getContentResolver().notifyChange(ContentProvider.createUri(getClass(), mId), null);
	}
}
