/*
 * Drives the sign-up screens under Robolectric against the backend the app calls. Each step that
 * posts work is followed by idle(), or by waitUntil where a network answer must arrive first.
 * send() fills the seven fields in FIELDS order, sets the terms box and presses register. It then
 * reads back every field's error plus the box's, so a form check becomes one eight-item list
 * compared with assertEquals. Toast assertions count every toast shown so far in the test, so a
 * later toast is awaited as count 2, not 1.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mx.sellatia.IntroActivity;
import mx.sellatia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4 (register), RegisterActivity's form checks, CodigoPostal.isValid and the sign-up's error answers. */
public class RegisterTest extends AppTest {

    /**
     * Used where the sign-up needs a number other than PHONE, so that only the e-mail can clash.
     */
    private static final String OTHER = "5587654321";
    /**
     * The order matters: send() takes its values in this order and returns the errors in it, ahead
     * of the terms box's error.
     */
    private static final int[] FIELDS = {R.id.editText_email, R.id.editText_name, R.id.editText_lastname,
            R.id.editText_cumpleanos, R.id.editText_phone, R.id.editText_phone_company, R.id.editText_postal_code};

    /** Job 4: an unknown number (404 on login) goes to the form; its pickers and a promotional code lead to the code screen. */
    @Test
    public void unknownNumberRegistersAndWaitsForCode() {
        // setup() creates, starts and resumes the intro, so its views exist before the clicks.
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        // The click's work is posted on the main looper; idle() runs it before the login field is
        // looked up.
        intro.findViewById(R.id.play_button).performClick();
        idle();
        ((EditText) intro.findViewById(R.id.editText_login_phone)).setText(PHONE);
        intro.findViewById(R.id.button_login).performClick();
        clickYes();
        // The login answer arrives off the main thread, so the test polls. An unknown number gets
        // 404, and the intro then opens the form for a result.
        waitUntil(() -> shadowOf(intro).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        // The form comes in front, so the intro is paused as on a device and resumed once the
        // result is delivered.
        controller.pause();

        // Launched with the intro's own intent, which carries the number; the next line checks
        // that the form is filled with it.
        RegisterActivity reg = launch(RegisterActivity.class, started.intent);
        assertEquals(PHONE, text(reg, R.id.editText_phone));
        type(reg, R.id.editText_email, "ana@correo.mx");
        type(reg, R.id.editText_name, "Ana");
        type(reg, R.id.editText_lastname, "Ruiz");
        type(reg, R.id.editText_postal_code, "44100");
        reg.findViewById(R.id.editText_cumpleanos).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based: 4 is May, which the field shows unpadded as "1990-5-15".
        date.updateDate(1990, 4, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1990-5-15", text(reg, R.id.editText_cumpleanos));
        reg.findViewById(R.id.editText_escolaridad).performClick();
        idle();
        // Picks the fifth schooling option, expected to read "licenciatura".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        idle();
        assertEquals("licenciatura", text(reg, R.id.editText_escolaridad));
        // The companies load over the network; the backend lists six, so the picker is opened only
        // once all six are in.
        waitUntil(() -> reg.getListaCompanias().size() == 6);
        reg.findViewById(R.id.editText_phone_company).performClick();
        idle();
        AlertDialog companias = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, shadowOf(companias).getItems().length);
        shadowOf(companias).clickOnItem(0);
        idle();
        assertEquals(shadowOf(companias).getItems()[0].toString(), text(reg, R.id.editText_phone_company));
        ((CheckBox) reg.findViewById(R.id.checkBoxTerminos)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.checkBoxPromoCode)).setChecked(true);
        // "NOEXISTE" is not a campaign code, so the lookup gives 404. The form shows a toast and
        // then a dialog asking for another code.
        type(reg, R.id.editText_promo_code, "NOEXISTE");
        reg.findViewById(R.id.button_registrar).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.nonextistent_promo), ShadowToast.getTextOfLatestToast());
        idle();
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) promo.findViewById(R.id.editText_codigo_promocional)).setText("amigos");
        promo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(reg::isFinishing);

        assertEquals(14, shadowOf(reg).getResultCode());
        // Robolectric does not deliver results by itself; this hands the form's result code 14 to
        // the intro before it resumes.
        shadowOf(intro).receiveResult(started.intent, 14, shadowOf(reg).getResultIntent());
        controller.resume();
        idle();
        assertTrue(intro.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SecurityCodeFragment);
        // A sign-up makes the backend send an activation code, so one exists for the number.
        assertNotNull(backend.lastCode(PHONE));
        controller.pause().stop().destroy();
    }

    /** RegisterActivity's checks: required fields, e-mail, 10-digit phone, 5-digit known postal code and terms, each shown on its field. */
    @Test
    public void formShowsItsErrorsOnTheFields() {
        RegisterActivity reg = launch(RegisterActivity.class);
        String required = app.getString(R.string.error_field_required);
        // Empty fields with the box unchecked: each field gets the required error and the box gets
        // error_conditions.
        assertEquals(Arrays.asList(required, required, required, required, required, required, required,
                app.getString(R.string.error_conditions)), send(reg, false, "", "", "", "", "", "", ""));
        // "ana@correo" has no dot after the at sign, "551234567" has nine digits and "4410" four,
        // so each gets its own error. The other fields pass.
        assertEquals(Arrays.asList(app.getString(R.string.error_invalid_email), null, null, null,
                app.getString(R.string.phone_number_digits), null, app.getString(R.string.postal_code_digits), null),
                send(reg, true, "ana@correo", "Ana", "Ruiz", "1990-5-15", "551234567", "Telcel", "4410"));
        // Right lengths but a letter in the phone and the postal code, so the character errors are
        // shown instead of the digit errors.
        assertEquals(Arrays.asList(null, null, null, null, app.getString(R.string.phone_number_characters), null,
                app.getString(R.string.postal_code_characters), null),
                send(reg, true, "ana@correo.mx", "Ana", "Ruiz", "1990-5-15", "55123a5678", "Telcel", "4410a"));
        // Five digits but not a known postal code, so only postal_code_invalid is shown.
        assertEquals(Arrays.asList(null, null, null, null, null, null, app.getString(R.string.postal_code_invalid), null),
                send(reg, true, "ana@correo.mx", "Ana", "Ruiz", "1990-5-15", PHONE, "Telcel", "99999"));
        idle();
        assertFalse(reg.isFinishing());
        // None of the failed attempts reached the backend, so no code was sent to PHONE.
        assertNull(backend.lastCode(PHONE));
    }

    /** CodigoPostal.isValid: a known code, an unknown one, and a leading-zero code matched by its number. */
    @Test
    public void postalCodeValidity() {
        CodigoPostal.fillDatabase(app);
        assertTrue(CodigoPostal.isValid(app, "44100"));
        assertFalse(CodigoPostal.isValid(app, "44101"));
        // "01000" is matched as the number 1000, so a code saved without its leading zero still
        // counts.
        new CodigoPostal(1000).save();
        assertTrue(CodigoPostal.isValid(app, "01000"));
    }

    /** Sign-up refused: a taken e-mail (409) gives user_already_exists; a registered number (400) asks to activate it instead. */
    @Test
    public void takenEmailAndRegisteredNumber() {
        new RESTWebService().doRequest("https://registro.example:9999/api/v1/registro/", "{\"user\":{\"username\":\"" + PHONE
                + "\",\"first_name\":\"Ana\",\"last_name\":\"Ruiz\",\"email\":\"ana@correo.mx\"},\"sexo\":\"fem\",\"codigo_postal\":\"44100\","
                + "\"numero_celular\":\"" + PHONE + "\",\"compania_celular\":\"Telcel\",\"fecha_nacimiento\":\"1990-5-15\"}",
                RESTWebService.POST_REQUEST, null);
        RegisterActivity reg = launch(RegisterActivity.class);
        // The e-mail is taken, so the backend answers 409. The form shows user_already_exists and
        // moves focus to the phone field.
        send(reg, true, "ana@correo.mx", "Luis", "Ruiz", "1988-1-2", OTHER, "Telcel", "44100");
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.user_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(reg.findViewById(R.id.editText_phone).isFocused());
        // A new e-mail but a known number: the backend answers 400, and the form offers to
        // activate the number instead.
        send(reg, true, "luis@correo.mx", "Luis", "Ruiz", "1988-1-2", PHONE, "Telcel", "44100");
        waitUntil(() -> reg.getSupportFragmentManager().findFragmentByTag("AskActivationDialogFragment") != null);
        clickYes();
        idle();
        // Confirming opens the intro with the number as an extra, so the user can activate it.
        Intent activate = nextActivity();
        assertEquals(IntroActivity.class.getName(), activate.getComponent().getClassName());
        assertEquals(PHONE, activate.getStringExtra("numero_telefonico"));
    }

    /** No network: the form can't load the phone companies, and the code screen can't check a code. */
    @Test
    public void noNetwork() {
        // With no active network, both screens must fail before any request is made.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch(RegisterActivity.class);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(app.getString(R.string.error_network_unreachable), ShadowToast.getTextOfLatestToast());
        // Started with a number, the intro opens on the code screen; typing four digits starts the
        // check with no button.
        IntroActivity intro = launch(IntroActivity.class, new Intent(app, IntroActivity.class).putExtra("numero_telefonico", PHONE));
        ((EditText) intro.findViewById(R.id.editText_security_code)).setText("1234");
        // The form's toast is still counted, so the code screen's toast makes two.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.server_error_connection), ShadowToast.getTextOfLatestToast());
    }

    /**
     * values needs at least seven entries; extra ones are ignored. It returns eight errors, null
     * where a view shows none.
     */
    private List<String> send(RegisterActivity reg, boolean terms, String... values) {
        for (int i = 0; i < FIELDS.length; i++) type(reg, FIELDS[i], values[i]);
        CheckBox accept = reg.findViewById(R.id.checkBoxTerminos);
        accept.setChecked(terms);
        reg.findViewById(R.id.button_registrar).performClick();
        List<String> errors = new ArrayList<>();
        for (int id : FIELDS) errors.add(error((TextView) reg.findViewById(id)));
        errors.add(error(accept));
        return errors;
    }

    /**
     * getError() gives a CharSequence or null; null stays null so it compares directly in the
     * expected lists.
     */
    private static String error(TextView view) {
        return view.getError() == null ? null : view.getError().toString();
    }

    private static void type(RegisterActivity reg, int id, String value) {
        ((EditText) reg.findViewById(id)).setText(value);
    }

    private static String text(RegisterActivity reg, int id) {
        return ((EditText) reg.findViewById(id)).getText().toString();
    }

    /**
     * Idles first so a dialog posted by the last click exists. It presses the newest alert dialog,
     * so that dialog must be the one meant.
     */
    private static void clickYes() {
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Runs the tasks due now on the paused main looper without moving its clock; delayed tasks
     * need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
