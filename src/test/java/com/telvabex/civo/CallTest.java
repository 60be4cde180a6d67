/*
 * Robolectric tests of calls on the core from LinphoneManager: redialling from the recents tab,
 * and the screens and keys used during a call. openMain starts the service, logs in and launches
 * MainCivoActivity; dial types into the dialer tab and presses its call button. started and
 * openDialpad take activity intents from the start queue and launch them by hand, since
 * Robolectric does not start activities itself.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import mx.sellatia.InCallDialpadActivity;
import mx.sellatia.R;

import org.junit.Test;
import org.linphone.InCallActivity;
import org.linphone.IncomingCallActivity;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.ui.AddressText;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 and 13: recent calls and what happens during a call. */
public class CallTest extends AppTest {

    /** Job 12: the recents tab lists the calls made; tapping one calls it again. */
    @Test
    public void recentCallIsCalledAgain() {
        MainCivoActivity main = openMain();
        LinphoneCore lc = LinphoneManager.getLc();
        dial(main, "5512345678");
        // Ending the call puts it into recents, and the redial below then becomes the first call.
        lc.terminateCall(lc.getCalls()[0]);
        tab(main, 0);
        ListView recents = ((ListFragment) main.getSupportFragmentManager().findFragmentByTag("tab0")).getListView();
        // The recents entry holds the dialled number with a prefix, 015512345678 for 5512345678,
        // and redialling uses that same string.
        assertEquals("015512345678", recents.getAdapter().getItem(0));
        recents.performItemClick(null, 0, 0);
        assertEquals("015512345678", lc.getCalls()[0].getRemoteAddress().getUserName());
    }

    /** Job 13: Main opens the incoming and in-call screens; the dialpad sends tones, erases, hides and hangs up; a declined call's toast. */
    @Test
    public void duringACall() throws Exception {
        MainCivoActivity main = openMain();
        LinphoneCore lc = LinphoneManager.getLc();
        // An incoming call makes the main screen start IncomingCallActivity; the call is ended
        // right after the check.
        LinphoneCall incoming = lc.receiveCall(LinphoneCoreFactory.instance().createLinphoneAddress("sip:5540001234@sip.civo.example"));
        assertEquals(IncomingCallActivity.class.getName(), nextActivity().getComponent().getClassName());
        lc.terminateCall(incoming);

        dial(main, "5512345678");
        // started skips other queued intents until the one for InCallActivity.
        InCallActivity inCall = launch(InCallActivity.class, started(InCallActivity.class));
        Intent padIntent = openDialpad(inCall);
        InCallDialpadActivity pad = launch(InCallDialpadActivity.class, padIntent);
        ViewGroup numpad = pad.findViewById(R.id.numpad);
        // Keys sit three per row: index k is in row k / 3, column k % 3, so 0, 1 and 11 are row 0
        // column 0, row 0 column 1 and row 3 column 2, typing 1, 2 and #.
        for (int key : new int[] {0, 1, 11}) {
            ((ViewGroup) numpad.getChildAt(key / 3)).getChildAt(key % 3).performClick();
        }
        AddressText digits = pad.findViewById(R.id.Adress);
        assertEquals("12#", digits.getText().toString());
        // Each key press is also sent as a tone on the current call.
        assertEquals("12#", lc.getCurrentCall().getSentDtmf());
        View erase = pad.findViewById(R.id.Erase);
        erase.performClick();
        assertEquals("12", digits.getText().toString());
        // A long press clears all the digits.
        erase.performLongClick();
        assertEquals("", digits.getText().toString());
        pad.findViewById(R.id.hide_keyboard).performClick();
        assertTrue(pad.isFinishing());
        // Hiding the pad finishes it with RESULT_CANCELED and leaves the call up.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());

        padIntent = openDialpad(inCall);
        pad = launch(InCallDialpadActivity.class, padIntent);
        pad.findViewById(R.id.hangUp).performClick();
        // Hanging up finishes the pad with result code 7835; the test hands that result to
        // InCallActivity, which must end the call and finish.
        assertEquals(7835, shadowOf(pad).getResultCode());
        shadowOf(inCall).receiveResult(padIntent, 7835, shadowOf(pad).getResultIntent());
        assertEquals(0, lc.getCallsNb());
        assertTrue(inCall.isFinishing());

        dial(main, "5512345678");
        LinphoneCall declined = lc.getCalls()[0];
        // Reports an Error state with the declined reason to the manager, which must show the
        // custom toast with the call-declined text.
        LinphoneManager.getInstance().callState(declined, LinphoneCall.State.Error, "Call declined.");
        lc.terminateCall(declined);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedCustomToast(main.getString(R.string.error_call_declined), R.id.toastMessage));
    }

    private MainCivoActivity openMain() {
        startLinphone();
        logIn();
        return launch(MainCivoActivity.class);
    }

    private void tab(MainCivoActivity main, int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dial(MainCivoActivity main, String number) {
        tab(main, 2);
        ViewGroup dialer = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        ((TextView) dialer.getChildAt(0)).setText(number);
        dialer.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent openDialpad(InCallActivity inCall) {
        ((ViewGroup) ((ViewGroup) inCall.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        return started(InCallDialpadActivity.class);
    }

    private Intent started(Class<? extends Activity> activity) {
        Intent intent;
        do {
            intent = nextActivity();
        } while (!intent.getComponent().getClassName().equals(activity.getName()));
        return intent;
    }
}
