package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.telvabex.civo.utils.Utils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mx.sellatia.IntroActivity;
import mx.sellatia.R;

import org.junit.Test;
import org.linphone.LinphoneManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 (activate), 6 (ask for a new code) and 7 (cancel the registration), and the new code's error answers. */
public class ActivationTest extends AppTest {

    /** Job 5: on the code screen (recreated, as on rotation), a wrong code gives the error toast, vibration and an empty field; the right one stores the token and the accounts, then opens the main screen. */
    @Test
    public void typedCodeActivatesAccount() {
        // The successful activation is checked at the end through the SIP proxy configuration of
        // LinphoneManager's core, so the service must be running.
        startLinphone();
        backend.activeUser(PHONE);
        // Requests a login code directly so the backend holds a code to read back.
        post("login_by_phone_num", PHONE);
        String code = backend.lastCode(PHONE);
        // recreate() rebuilds the activity as on rotation; exactly one fragment must remain
        // afterwards.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, codeScreen()).setup().recreate().get();
        assertEquals(1, intro.getSupportFragmentManager().getFragments().size());
        EditText field = intro.findViewById(R.id.editText_security_code);
        // The wrong code is the right one plus one, kept to four digits: 9999 gives (9999 + 1) %
        // 10000 = 0, formatted as 0000. Setting the text alone submits it; no button is pressed.
        field.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.invalid_registration_code), ShadowToast.getTextOfLatestToast());
        // The shadow vibrator keeps the last duration requested, 200 ms here.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("", field.getText().toString());

        field.setText(code);
        // The next activity starts only after the activation request completes, so this wait
        // covers the network call.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainCivoActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.activacion_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(Utils.getUserToken(app));
        assertNull(Utils.getPendingActivationNumber(app));
        assertEquals("sip:" + PHONE + "@sip.civo.example", LinphoneManager.getLc().getProxyConfigList()[0].getIdentity());
        // The system account is named after the phone number.
        assertEquals(PHONE, AccountManager.get(app).getAccountsByType("com.telvabex.civo.contact")[0].name);
    }

    /** Job 6: once the countdown ends, the code screen asks for a new code by SMS; the pending-activation screen by a call. */
    @Test
    public void newCodeBySmsAndByCall() {
        backend.activeUser(PHONE);
        // With 2000 ms left, the resend button starts disabled and is enabled after 3 seconds of
        // looper time.
        Utils.setRemainingTimeForSMS(app, 2000);
        IntroActivity intro = launch(IntroActivity.class, codeScreen());
        assertFalse(intro.findViewById(R.id.button_resend_code).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(intro.findViewById(R.id.button_resend_code).isEnabled());
        intro.findViewById(R.id.button_resend_code).performClick();
        // Accepts the SMS choice; the test goes on once the security-code fragment is shown again.
        confirm(intro, R.id.button_resend_sms, () -> shown(intro) instanceof SecurityCodeFragment);
        String sms = backend.lastCode(PHONE);
        assertNotNull(sms);

        PendingActivationActivity pending = launch(PendingActivationActivity.class, codeScreen());
        // Asking for a call from the pending screen starts IntroActivity again with the same
        // number.
        confirm(pending, R.id.button_voice_activation, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent back = nextActivity();
        assertEquals(IntroActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(PHONE, back.getStringExtra("numero_telefonico"));
        // A new code was issued, so it differs from the SMS one read earlier.
        assertNotEquals(sms, backend.lastCode(PHONE));
    }

    /** A new code refused: 404 for an unknown number gives user_unknown, 403 after too many gives too_many_intents. */
    @Test
    public void newCodeRefused() {
        // No activeUser yet, so the backend does not know the number and the first request is
        // refused.
        PendingActivationActivity pending = launch(PendingActivationActivity.class, codeScreen());
        confirm(pending, R.id.button_resend_sms, () -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.user_unknown), ShadowToast.getTextOfLatestToast());
        backend.activeUser(PHONE);
        // Three direct requests before the screen's own leave the backend refusing the next one as
        // too many.
        for (int i = 0; i < 3; i++) post("resend_sms_code", PHONE);
        confirm(pending, R.id.button_resend_sms, () -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.too_many_intents), ShadowToast.getTextOfLatestToast());
    }

    /** Job 7: the code screen's menu item cancels the registration, back to the intro, also on rotation and on the next start. */
    @Test
    public void cancelRegistrationFromMenu() {
        // The stored pending number and waiting flag make IntroActivity open on the code screen
        // without any intent extra.
        Utils.setPendingActivationNumber(app, PHONE);
        Utils.setEsperandoActivacion(app, true);
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        assertTrue(shown(intro) instanceof SecurityCodeFragment);
        assertNotNull(shadowOf(intro).getOptionsMenu().findItem(R.id.action_cancel_register));
        shadowOf(intro).clickMenuItem(R.id.action_cancel_register);
        // Accepts the cancel confirmation dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(intro) instanceof IntroFragment);
        assertFalse(Utils.getEsperandoActivacion(app));
        // After cancelling, both a recreated activity and a fresh launch show IntroFragment, so
        // the cleared flag decides the screen.
        assertTrue(shown(controller.recreate().get()) instanceof IntroFragment);
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertTrue(shown(launch(IntroActivity.class)) instanceof IntroFragment);
    }

    private Intent codeScreen() {
        return new Intent(app, IntroActivity.class).putExtra("numero_telefonico", PHONE);
    }

    private static Fragment shown(IntroActivity intro) {
        return intro.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Idles so the screen settles, clicks the button, idles again so its confirmation dialog
     * appears, accepts it, then waits for the given condition.
     */
    private void confirm(Activity activity, int button, BooleanSupplier shown) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(shown);
    }

    private static void post(String path, String phone) {
        // The answer is discarded; the call is made only for its effect on the backend's state.
        new RESTWebService().doRequest(Utils.WS_URL + "/api/v1/" + path + "/", "{\"username\":\"" + phone + "\"}", RESTWebService.POST_REQUEST, null);
    }
}
