// Stand-in for ActiveAndroid's ContentProvider: only builds the content Uris on which model changes are announced (no provider is registered).
package com.activeandroid.content;

import android.net.Uri;

import com.activeandroid.Model;

public class ContentProvider {

	private static final String AUTHORITY = "com.activeandroid";

	/** content://com.activeandroid/<table>[/<id>] */
	public static Uri createUri(Class<? extends Model> type, Long id) {
		Uri.Builder builder = new Uri.Builder().scheme("content").authority(AUTHORITY)
				.appendPath(Model.tableName(type));
		if (id != null) {
			builder.appendPath(id.toString());
		}
		return builder.build();
	}
}
