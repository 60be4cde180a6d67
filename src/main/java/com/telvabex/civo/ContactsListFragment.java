/*
 * Loads each contact's id, name and thumbnail Uri with a CursorLoader sorted by display name and
 * shows them through a SimpleCursorAdapter. A tap turns the row id into a contact Uri for the
 * host's OnContactsInteractionListener. The adapter starts with no cursor and gets one only when
 * the loader finishes.
 */
package com.telvabex.civo;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import mx.sellatia.R;

/**
 * Lista los contactos de la agenda (nombre y foto, si la hay) ordenados por nombre.
 * La activity contenedora debe implementar {@link OnContactsInteractionListener}.
 */
public class ContactsListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	private static final int CONTACTS_LOADER = 0;

	/**
	 * _ID must stay in the projection: the cursor adapter needs it, and onListItemClick receives
	 * it as the row id.
	 */
	private static final String[] PROJECTION = { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_THUMBNAIL_URI };

	private OnContactsInteractionListener mListener;
	private SimpleCursorAdapter mAdapter;

	public interface OnContactsInteractionListener {
		public void onContactSelected(Uri contactUri);
		public void onSelectionCleared();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (OnContactsInteractionListener) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.contact_list_item, null,
				new String[] { Contacts.DISPLAY_NAME, Contacts.PHOTO_THUMBNAIL_URI },
				new int[] { R.id.contact_name, R.id.contact_photo }, 0);
		// La foto solo se muestra cuando el contacto tiene una
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// Returning false lets the adapter bind the name as text; only the photo view is
				// handled here.
				if (view.getId() != R.id.contact_photo) return false;
				String photo = cursor.getString(columnIndex);
				ImageView photoView = (ImageView) view;
				// A contact without a thumbnail gets its image cleared, so a recycled row does not
				// keep another contact's photo.
				if (TextUtils.isEmpty(photo)) {
					photoView.setImageDrawable(null);
				} else {
					photoView.setImageURI(Uri.parse(photo));
				}
				return true;
			}
		});
		setListAdapter(mAdapter);
		getLoaderManager().initLoader(CONTACTS_LOADER, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		mListener.onContactSelected(ContentUris.withAppendedId(Contacts.CONTENT_URI, id));
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), Contacts.CONTENT_URI, PROJECTION, null, null, Contacts.DISPLAY_NAME);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the old cursor; the loader owns the cursors it delivers.
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Dropping the cursor keeps the adapter from reading one the loader is about to close.
		mAdapter.swapCursor(null);
	}
}
