/*
 * Reads one contact from the Contacts provider and lists its phone numbers and CiVO-call rows. A
 * tap passes that row's number, the contact's name and photo, and whether the row is CiVO to the
 * host. All queries run on the main thread in onViewCreated. Three parallel lists keep the number,
 * the CiVO flag and the shown label at the same index.
 */
package com.telvabex.civo;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvabex.civo.contactsync.AccountGeneral;

import java.util.ArrayList;

import mx.sellatia.R;

/**
 * Muestra el nombre del contacto y sus numeros: los telefonos y las filas de llamada CiVO.
 * La activity contenedora debe implementar {@link OnContactInteractionListener}.
 */
public class ContactDetailFragment extends Fragment {

	private static final String ARG_CONTACT_URI = "contact_uri";

	private OnContactInteractionListener mListener;

	public interface OnContactInteractionListener {
		public void shouldTryToCall(String addressNumber, String contactName, String photoUri, boolean civoCall);
	}

	/**
	 * @param contactUri Uri del contacto (Contacts.CONTENT_URI/id); puede ser null.
	 */
	public static ContactDetailFragment newInstance(Uri contactUri) {
		ContactDetailFragment fragment = new ContactDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_CONTACT_URI, contactUri);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casting at attach fails early if the activity lacks the listener that the row click
		// later uses.
		mListener = (OnContactInteractionListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_detail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Uri contactUri = getArguments().getParcelable(ARG_CONTACT_URI);
		String name = null;
		String photo = null;
		// numbers and civoCalls are read by position on click, so they must grow in step with
		// rows, which the adapter shows.
		final ArrayList<String> numbers = new ArrayList<String>();
		final ArrayList<Boolean> civoCalls = new ArrayList<Boolean>();
		ArrayList<String> rows = new ArrayList<String>();

		// With a null Uri both queries are skipped, so the name view gets null and the list stays
		// empty.
		if (contactUri != null) {
			ContentResolver resolver = getActivity().getContentResolver();
			Cursor contact = resolver.query(contactUri,
					new String[] { Contacts.DISPLAY_NAME, Contacts.PHOTO_THUMBNAIL_URI }, null, null, null);
			if (contact != null) {
				// Only the first row is read; a Uri that matches nothing leaves name and photo
				// null.
				if (contact.moveToFirst()) {
					name = contact.getString(0);
					photo = contact.getString(1);
				}
				contact.close();
			}

			// Rows match the contact id, the Uri's last path segment ("42" for .../contacts/42),
			// and only the phone or CiVO mimetypes; DATA1 holds the number for both.
			Cursor data = resolver.query(Data.CONTENT_URI, new String[] { Data.DATA1, Data.MIMETYPE },
					Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " IN (?, ?)",
					new String[] { contactUri.getLastPathSegment(), Phone.CONTENT_ITEM_TYPE, AccountGeneral.CONTACT_MIMETYPE },
					null);
			if (data != null) {
				while (data.moveToNext()) {
					String number = data.getString(0);
					boolean civoCall = AccountGeneral.CONTACT_MIMETYPE.equals(data.getString(1));
					numbers.add(number);
					civoCalls.add(civoCall);
					// The label comes from one of two format strings, chosen by the CiVO flag,
					// with the number as argument.
					rows.add(getString(civoCall ? R.string.numero_llamada_civo : R.string.numero_telefono, number));
				}
				data.close();
			}
		}

		((TextView) view.findViewById(R.id.contact_detail_name)).setText(name);
		ListView list = (ListView) view.findViewById(R.id.contact_detail_numbers);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		final String contactName = name;
		final String photoUri = photo;
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes all three lists, which the loop filled together.
				mListener.shouldTryToCall(numbers.get(position), contactName, photoUri, civoCalls.get(position));
			}
		});
	}
}
