/*
 * Sets up a logged-in user with Linphone running, one ended call in the log and a saved SIP
 * account, plus a fake share target for plain text, then opens the fourth tab of MainCivoActivity
 * and presses its buttons in order. click idles the main looper before and after each press and
 * returns the intent of the next started activity, so each share, page and instructions button is
 * checked by the intent it fires. The promotional code dialog and the logout come after the share
 * buttons, and the saved instructions intent is launched only after logout, because logout
 * finishes the activity.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TabHost;

import com.telvabex.civo.utils.Utils;

import mx.sellatia.IntroActivity;
import mx.sellatia.R;

import org.junit.Test;
import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;

/** Job 14: the More tab's shares, pages, instructions, campaign code dialog and log out. */
public class MoreTest extends AppTest {

    /** Job 14: each button of the More tab, then the instructions' last slide after logging out. */
    @Test
    public void moreTabButtons() throws Exception {
        logIn();
        startLinphone();
        LinphoneCore lc = LinphoneManager.getLc();
        // Placing a call and ending it leaves one entry in the call log, which logout must clear.
        lc.terminateCall(lc.invite(LinphoneCoreFactory.instance().createLinphoneAddress("5598765432")));
        new LinphonePreferences.AccountBuilder(lc).setUsername(PHONE).setPassword("clave").setDomain("sip.civo.example").saveNewAccount();
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        // Registers an activity that accepts text/plain sends, so the fourth share button has a
        // target whose component the test can match.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(twitter);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(twitter, send);

        MainCivoActivity main = launch(MainCivoActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // The mail button's started intent carries the mail intent in EXTRA_INTENT, as a chooser
        // does, so the inner intent is checked.
        Intent mail = click(main, R.id.btn_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Descarga CiVO Móvil", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent sms = click(main, R.id.btn_sms);
        assertEquals("sms:", sms.getDataString());
        assertEquals(main.getString(R.string.shared_text), sms.getStringExtra("sms_body"));
        assertEquals("com.facebook.LoginActivity", click(main, R.id.btn_fb).getComponent().getClassName());
        Intent tweet = click(main, R.id.btn_tw);
        assertEquals(twitter, tweet.getComponent());
        assertEquals(main.getString(R.string.shared_text), tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://www.app.example/privacidad.html", shownPage(click(main, R.id.btn_privacy)));
        assertEquals("http://www.app.example/faq.html", shownPage(click(main, R.id.preguntas_frecuentes)));
        Intent comments = click(main, R.id.comentarios_sugerencias).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contacto@app.example", comments.getData().getSchemeSpecificPart());
        // The instructions intent is kept here and launched only after logout, to check where its
        // slides lead then.
        Intent instructions = click(main, R.id.btn_instrucciones_settings);

        click(main, R.id.btn_extra_code);
        AlertDialog code = (AlertDialog) ((android.app.DialogFragment) main.getFragmentManager()
                .findFragmentByTag("TypeCodigoPromocionalDialogFragment")).getDialog();
        ((EditText) code.findViewById(R.id.editText_codigo_promocional)).setText("CIVO2015");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog closing after the positive button is all this test checks of the promotional
        // code.
        assertFalse(code.isShowing());

        click(main, R.id.btn_logout);
        // The logout confirmation lives on the support fragment manager, unlike the code dialog
        // above, which uses the platform one.
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ConfirmLogoutDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout must clear the stored token, the call log, the proxy configs and the saved
        // credentials, then finish the activity and open the intro.
        assertNull(Utils.getUserToken(app));
        assertEquals(0, lc.getCallLogs().length);
        assertEquals(0, lc.getProxyConfigList().length);
        assertNull(lc.findAuthInfo(PHONE, null, null));
        assertTrue(main.isFinishing());
        assertEquals(IntroActivity.class.getName(), nextActivity().getComponent().getClassName());

        InstruccionesActivity slides = launch(InstruccionesActivity.class, instructions);
        ((ViewPager) slides.findViewById(R.id.instrucciones_pager)).setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        slides.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.instrucciones_pager + ":5")
                .getView().findViewById(R.id.button_continue).performClick();
        assertTrue(slides.isFinishing());
        assertEquals(IntroActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    private Intent click(MainCivoActivity main, int id) {
        // Idling first lets pending work, such as the tab switch, finish before the view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextActivity();
    }
}
