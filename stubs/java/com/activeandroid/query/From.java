// Stand-in for ActiveAndroid's From: a SELECT on one model's table, run on the shared SQLite database.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {

	private final Class<? extends Model> mType;
	private String mWhere;
	private String[] mArgs;
	private String mOrderBy;

	From(Class<? extends Model> type) {
		mType = type;
	}

	/** The clause's ? are bound to args, in order. */
	public From where(String clause, Object... args) {
		mWhere = clause;
		mArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			mArgs[i] = String.valueOf(args[i]);
		}
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public <T extends Model> List<T> execute() {
		return run(null);
	}

	/** The first row, or null when there is none. */
	public <T extends Model> T executeSingle() {
		List<T> rows = run("1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T extends Model> List<T> run(String limit) {
		Cursor cursor = ActiveAndroid.getDatabase().query(Model.tableName(mType), null, mWhere, mArgs,
				null, null, mOrderBy, limit);
		List<T> rows = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				Model model = mType.getDeclaredConstructor().newInstance();
				model.loadFromCursor(cursor);
				rows.add((T) model);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return rows;
	}
}
