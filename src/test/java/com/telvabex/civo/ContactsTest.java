package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.telvabex.civo.contactsync.AccountGeneral;
import com.telvabex.civo.contactsync.ContactServiceCallActivity;
import com.telvabex.civo.contactsync.ContactsManager;

import java.time.Duration;

import mx.sellatia.R;

import org.junit.Test;
import org.linphone.LinphoneLauncherActivity;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;

/** Jobs 10 and 11: calling a contact from the app's lists and from the system contacts app. */
public class ContactsTest extends AppTest {

    /** Job 10: contacts tab, detail, the CiVO row dialled with its 9; ContactsListActivity (one list when recreated), detail, the phone number. */
    @Test
    public void callsAContactFromTheLists() {
        startLinphone();
        logIn();
        ContentValues noAccount = new ContentValues();
        noAccount.putNull(RawContacts.ACCOUNT_NAME);
        // A raw contact with no account, to which three data rows are added.
        long ana = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, noAccount));
        insertData(ana, StructuredName.CONTENT_ITEM_TYPE, "Ana");
        insertData(ana, Phone.CONTENT_ITEM_TYPE, "(55) 4000-1234");
        // The CiVO row stores the bare number, while the phone row keeps its formatting.
        insertData(ana, AccountGeneral.CONTACT_MIMETYPE, "5540001234");
        LinphoneCore lc = LinphoneManager.getLc();

        MainCivoActivity main = launch(MainCivoActivity.class);
        // Row 1 of the detail is the CiVO number: it reads with the numero_llamada_civo text and
        // is dialled with a leading 9, 95540001234.
        ListView numbers = pickNumber(main, 1);
        assertEquals(main.getString(R.string.numero_llamada_civo, "5540001234"), numbers.getAdapter().getItem(1));
        assertEquals("95540001234", lc.getCalls()[0].getRemoteAddress().getUserName());
        assertEquals("Ana", lc.getCalls()[0].getRemoteAddress().getDisplayName());
        lc.terminateCall(lc.getCalls()[0]);

        // Recreated at once to check that rotation leaves a single list fragment.
        ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class).setup().recreate().get();
        assertEquals(1, list.getSupportFragmentManager().getFragments().size());
        // Row 0 is the phone number; it is dialled without its formatting, 5540001234 from (55)
        // 4000-1234.
        pickNumber(list, 0);
        assertEquals("5540001234", lc.getCalls()[0].getRemoteAddress().getUserName());
    }

    /** Job 11: a CiVO row opened from the system contacts app is dialled, with its 9, through the launcher. */
    @Test
    public void callsFromTheContactsApp() {
        startLinphone();
        logIn();
        ContactsManager.addContact(app, "Beto", 1, "5512345678");
        Cursor row = app.getContentResolver().query(Data.CONTENT_URI, new String[] {Data._ID},
                Data.MIMETYPE + " = ?", new String[] {AccountGeneral.CONTACT_MIMETYPE}, null);
        row.moveToFirst();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(
                ContentUris.withAppendedId(Data.CONTENT_URI, row.getLong(0)), AccountGeneral.CONTACT_MIMETYPE);
        row.close();
        assertEquals(ContactServiceCallActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        launch(ContactServiceCallActivity.class, view);
        // Each launch takes the intent the previous activity started, as the system would.
        launch(LinphoneLauncherActivity.class, nextActivity());
        shadowOf(Looper.getMainLooper()).idle();
        launch(MainCivoActivity.class, nextActivity());
        // Runs main-looper tasks due within 500 ms so the call is placed before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("95512345678", LinphoneManager.getLc().getCalls()[0].getRemoteAddress().getUserName());
    }

    private ListView pickNumber(FragmentActivity list, int row) {
        ListView contacts = list.findViewById(android.R.id.list);
        // The list fills from a loader off the main thread, so the test waits for rows.
        waitUntil(() -> contacts.getCount() > 0);
        // Taps the first contact, passing its adapter id so the detail opens that contact.
        contacts.performItemClick(null, 0, contacts.getItemIdAtPosition(0));
        Intent request = nextActivity();
        ContactDetailActivity detail = launch(ContactDetailActivity.class, request);
        ListView numbers = detail.findViewById(R.id.contact_detail_numbers);
        numbers.performItemClick(null, row, row);
        // Delivers the detail's result to the list activity, which then places the call.
        shadowOf(list).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        return numbers;
    }

    /**
     * Adds one data row with only DATA1 set.
     */
    private void insertData(long rawContact, String mimetype, String data1) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContact);
        values.put(Data.MIMETYPE, mimetype);
        values.put(Data.DATA1, data1);
        app.getContentResolver().insert(Data.CONTENT_URI, values);
    }
}
