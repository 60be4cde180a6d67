/*
 * Walks the login from the intro's play button: the phone number is typed and submitted, the
 * confirmation dialog must show it, and confirming must lead to SecurityCodeFragment. The fake
 * backend is told beforehand that the number belongs to an active user; afterwards it must hold a
 * code for that number, and the app must store it as the pending activation number.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.telvabex.civo.utils.Utils;

import mx.sellatia.IntroActivity;
import mx.sellatia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: log in by phone number. */
public class LoginTest extends AppTest {

    /** Job 3: a known number, typed on the login and confirmed, is sent a code and goes to the code screen. */
    @Test
    public void knownNumberGoesToCodeScreen() {
        backend.activeUser(PHONE);
        IntroActivity intro = launch(IntroActivity.class);
        intro.findViewById(R.id.play_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) intro.findViewById(R.id.editText_login_phone)).setText(PHONE);
        intro.findViewById(R.id.button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is a plain AlertDialog, so it is read from Robolectric's latest dialog
        // instead of by fragment tag.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains(PHONE));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The switch to the code screen follows the backend request, so the test polls instead of
        // idling once.
        waitUntil(() -> intro.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SecurityCodeFragment);
        assertNotNull(backend.lastCode(PHONE));
        assertEquals(PHONE, Utils.getPendingActivationNumber(app));
    }
}
