/*
 * Drives the dialer tab of MainCivoActivity through its address field and call button, then checks
 * the outcome three ways: the dialog fragments it shows by tag, the toasts it raises, and the
 * first call on the Linphone core. Each test starts from openDialer, which starts Linphone, logs
 * in, launches the activity and selects the third tab. The helpers dial, dialog and called all
 * read through the activity held in main, so they work only after that setup. The number-type
 * prefixes are also checked directly through fillPrefixForTipoNumero.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabWidget;

import mx.sellatia.R;

import org.junit.Before;
import org.junit.Test;
import org.linphone.InCallActivity;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.ui.AddressText;
import org.robolectric.shadows.ShadowToast;

/** Job 9 and its rules: the number types behind the prefixes and the length branches of checkNumberToCallOrCall. */
public class DialerTest extends AppTest {

    /**
     * Tag of the long-distance code dialog; dialog looks it up on the platform fragment manager,
     * not the support one.
     */
    private static final String CLAVE = "TypeClaveLargaDistanciaDialog";

    private MainCivoActivity main;

    @Before
    public void openDialer() {
        startLinphone();
        logIn();
        main = launch(MainCivoActivity.class);
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        // Runs queued main-thread work so the tab switch and its fragment are in place before a
        // test dials.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 9: seven digits ask for the long-distance code; a suggested city completes it and the call gets its prefix. */
    @Test
    public void sevenDigitsTakeTheCodeOfASuggestedCity() {
        dial("1234567");
        // The neutral button leaves the code dialog for the city list instead of typing a code.
        dialog(CLAVE).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ciudades = dialog("SelectCiudadLargaDistanciaDialog");
        assertEquals("Puebla", ciudades.getListView().getAdapter().getItem(3));
        // Picking item 3 completes the seven digits with that city's code: the called user name
        // 012221234567 is 01, then 222, then 1234567.
        ciudades.getListView().performItemClick(null, 3, 3);
        assertEquals("012221234567", called());
        assertEquals(InCallActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    /** ValidadorNumero's 2- and 3-digit splits as fillPrefixForTipoNumero prefixes them: 01 fijo, 045 celular, none if unknown. */
    @Test
    public void prefixesFollowTheNumberType() {
        assertEquals("015512345678", main.fillPrefixForTipoNumero("5512345678"));
        assertEquals("0455540001234", main.fillPrefixForTipoNumero("5540001234"));
        // The same leading digits can give either type: 2221234567 gets 01 while 2221236789 below
        // gets 045, so the type is not decided by the area code alone.
        assertEquals("012221234567", main.fillPrefixForTipoNumero("2221234567"));
        assertEquals("0452221236789", main.fillPrefixForTipoNumero("2221236789"));
        // A number of no known type comes back unchanged, with no prefix.
        assertEquals("4441234567", main.fillPrefixForTipoNumero("4441234567"));
    }

    /** checkNumberToCallOrCall: under 7 and 9 digits give toasts, a too-short code asks again, 10+ digits are called with their prefix. */
    @Test
    public void lengthBranches() {
        dial("123456");
        assertEquals(main.getString(R.string.phone_number_digits_call), ShadowToast.getTextOfLatestToast());
        dial("123456789");
        assertEquals(main.getString(R.string.phone_number_digits_call_9), ShadowToast.getTextOfLatestToast());
        // Eight digits with a dash give no toast and open the code dialog instead.
        dial("1234-5678");
        AlertDialog first = dialog(CLAVE);
        ((EditText) ((ViewGroup) first.findViewById(android.R.id.custom)).getChildAt(0)).setText("5");
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Introduce una clave de larga distancia correcta", ShadowToast.getTextOfLatestToast());
        // A new dialog instance under the same tag shows the code was rejected and asked for
        // again, not merely left open.
        assertNotSame(first, dialog(CLAVE));
        assertTrue(dialog(CLAVE).isShowing());
        // None of the branches so far placed a call, so the core still holds no call.
        assertNull(called());
        // Ten digits wrapped in parentheses, a space and a dash still go out as 045 plus the
        // digits, the same result as the direct prefix check above.
        dial("(55) 4000-1234");
        assertEquals("0455540001234", called());
    }

    private void dial(String number) {
        // The dialer fragment's view is read by position: child 0 is the address field and child 2
        // the call button, so reordering the layout breaks these casts.
        ViewGroup dialer = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        ((AddressText) dialer.getChildAt(0)).setText(number);
        dialer.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog(String tag) {
        return (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private String called() {
        LinphoneCall[] calls = LinphoneManager.getLc().getCalls();
        // Null means no call was placed; otherwise this is the first call's remote user name,
        // which carries the number with any prefix.
        return calls.length == 0 ? null : calls[0].getRemoteAddress().getUserName();
    }
}
