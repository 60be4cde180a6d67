package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvabex.civo.contactsync.AccountGeneral;
import com.telvabex.civo.contactsync.Authenticator;
import com.telvabex.civo.contactsync.AuthenticatorActivity;
import com.telvabex.civo.contactsync.ContactsManager;
import com.telvabex.civo.utils.Utils;

import mx.sellatia.R;

import org.junit.Test;

/** Jobs 17 and 18: the SIP accounts in the hidden preferences; the app's account and contact rows. */
public class AccountsTest extends AppTest {

    /** Job 17: HiddenCivoPrefsActivity lists the SIP accounts and shows the settings of the one tapped. */
    @Test
    public void hiddenPrefsShowASipAccount() {
        // Starts LinphoneService, which AppTest destroys after the test.
        startLinphone();
        Utils.saveCreatedAccount(app, PHONE, "clave", "sip.civo.example");
        HiddenCivoPrefsActivity prefs = launch(HiddenCivoPrefsActivity.class);
        ListView accounts = prefs.findViewById(android.R.id.list);
        assertEquals("sip:5512345678@sip.civo.example", accounts.getAdapter().getItem(0));
        accounts.performItemClick(null, 0, 0);
        // The item click's fragment change is posted to the main looper; idling runs it before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup settings = (ViewGroup) prefs.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertTrue(((TextView) settings.getChildAt(0)).getText().toString().startsWith("Identidad: sip:5512345678@sip.civo.example"));
    }

    /** Job 18: adding the app's account through AuthenticatorActivity, which owns the rows addContact writes; updateMyContact writes a CiVO row, then changes its number. */
    @Test
    public void addsTheAccountAndTheContactRows() {
        // One-element array so the anonymous callback can hand out the bundle the activity sends.
        Bundle[] answer = new Bundle[1];
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle result) {
                answer[0] = result;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // Only the intent is taken from the bundle; launching it below stands in for the account
        // manager starting the activity.
        Intent add = new Authenticator(app).addAccount(response, AccountGeneral.ACCOUNT_TYPE, null, null, null)
                .getParcelable(AccountManager.KEY_INTENT);
        // The activity finishes in onCreate, so launch stops after create.
        assertTrue(launch(AuthenticatorActivity.class, add).isFinishing());
        assertEquals(AccountGeneral.ACCOUNT_NAME, answer[0].getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(1, AccountManager.get(app).getAccountsByType(AccountGeneral.ACCOUNT_TYPE).length);

        // The raw contact is found by the number stored in SYNC1, and its owner must be the
        // account just added.
        ContactsManager.addContact(app, "Beto", 1, "5512345678");
        Cursor owner = app.getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts.ACCOUNT_NAME},
                RawContacts.SYNC1 + " = ?", new String[] {"5512345678"}, null);
        assertTrue(owner.moveToFirst());
        assertEquals(AccountManager.get(app).getAccountsByType(AccountGeneral.ACCOUNT_TYPE)[0].name, owner.getString(0));
        owner.close();
        // Ana is a raw contact with no account and only a name row, as a phone-book contact would
        // have.
        ContentValues noAccount = new ContentValues();
        noAccount.putNull(RawContacts.ACCOUNT_NAME);
        long ana = ContentUris.parseId(app.getContentResolver().insert(RawContacts.CONTENT_URI, noAccount));
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, ana);
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Ana");
        app.getContentResolver().insert(Data.CONTENT_URI, name);
        // Two calls with different numbers: the second must change the existing CiVO row rather
        // than add one, which the row count below proves.
        ContactsManager.updateMyContact(app, "Ana", "5540009999");
        ContactsManager.updateMyContact(app, "Ana", "5540001234");

        // Ordered by _ID, so Beto's row, written first, comes before Ana's.
        Cursor rows = app.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.DISPLAY_NAME, Data.DATA1},
                Data.MIMETYPE + " = ?", new String[] {AccountGeneral.CONTACT_MIMETYPE}, Data._ID);
        assertTrue(rows.moveToNext());
        assertEquals("Beto 5512345678", rows.getString(0) + " " + rows.getString(1));
        assertTrue(rows.moveToNext());
        assertEquals("Ana 5540001234", rows.getString(0) + " " + rows.getString(1));
        // Exactly two CiVO rows remain, so no row is left with Ana's old number.
        assertFalse(rows.moveToNext());
        rows.close();
    }
}
