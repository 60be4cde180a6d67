// Stand-in for Android's contacts provider (Robolectric has none): raw contacts, their data rows (which it also updates) and settings in an in-memory SQLite database, one contact per raw contact.
package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

public class ContactsProvider extends ContentProvider {

	private static final int RAW_CONTACTS = 1;
	private static final int DATA = 2;
	private static final int DATA_ID = 3;
	private static final int CONTACTS = 4;
	private static final int CONTACTS_ID = 5;
	private static final int SETTINGS = 6;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/#", DATA_ID);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACTS_ID);
		MATCHER.addURI(ContactsContract.AUTHORITY, "settings", SETTINGS);
	}

	private SQLiteDatabase mDb;

	/** Data values are stored as given (untyped columns); a contact is the view of its raw contact (no photos). */
	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
				+ " account_type TEXT, sync1, sync2, display_name TEXT)");
		mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
				+ " mimetype TEXT, data1, data2, data3, data4, data5)");
		mDb.execSQL("CREATE TABLE settings (account_name TEXT, account_type TEXT, ungrouped_visible INTEGER)");
		// No photos: photo_thumb_uri is always null here, while Android's provider fills it for
		// contacts that have a photo.
		mDb.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, NULL AS photo_thumb_uri FROM raw_contacts");
		mDb.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contact_id AS contact_id, display_name,"
				+ " NULL AS photo_thumb_uri FROM data JOIN raw_contacts ON raw_contacts._id = raw_contact_id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		String table;
		switch (match) {
		case RAW_CONTACTS: table = "raw_contacts"; break;
		case DATA: case DATA_ID: table = "data_view"; break;
		case CONTACTS: case CONTACTS_ID: table = "contacts"; break;
		case SETTINGS: table = "settings"; break;
		default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (match == DATA_ID || match == CONTACTS_ID) {
			selection = "_id = ?" + (selection != null ? " AND (" + selection + ")" : "");
			String[] args = new String[selectionArgs != null ? selectionArgs.length + 1 : 1];
			args[0] = uri.getLastPathSegment();
			if (selectionArgs != null) {
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
			selectionArgs = args;
		}
		Cursor cursor = mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
		return cursor;
	}

	/** A StructuredName row names its contact: its display name (data1), else made from the given and family names. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table;
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS: table = "raw_contacts"; break;
		case DATA: table = "data"; break;
		case SETTINGS: table = "settings"; break;
		default: throw new IllegalArgumentException("Unknown URI " + uri);
		}
		boolean isName = StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE));
		if (isName && values.getAsString(StructuredName.DISPLAY_NAME) == null) {
			String name = values.getAsString(StructuredName.GIVEN_NAME);
			String family = values.getAsString(StructuredName.FAMILY_NAME);
			if (family != null) {
				name = name != null ? name + " " + family : family;
			}
			values = new ContentValues(values);
			values.put(StructuredName.DISPLAY_NAME, name);
		}
		long id = mDb.insertOrThrow(table, null, values);
		if (isName) {
			ContentValues contact = new ContentValues();
			contact.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
			mDb.update("raw_contacts", contact, "_id = ?", new String[] { values.getAsString(Data.RAW_CONTACT_ID) });
		}
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, while Android's contacts provider gives the MIME type of each contacts
		// URI.
		return null;
	}

	/** Data rows only. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only the data URI is updated here; Android's provider also updates raw contacts,
		// contacts and settings.
		if (MATCHER.match(uri) != DATA) {
			throw new UnsupportedOperationException("The contacts stand-in only updates data rows");
		}
		int count = mDb.update("data", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and always throws here, while Android's provider deletes contacts, raw
		// contacts and data rows.
		throw new UnsupportedOperationException("The contacts stand-in only inserts, updates and queries");
	}
}
