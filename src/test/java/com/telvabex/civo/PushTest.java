/*
 * Sends three pushes in one test, each through push, which broadcasts the receive intent, checks
 * that GcmCiVOIntentService was started, runs that service on the test thread and returns the
 * notification it posted under NOTIFICATION_ID. The call push is checked by the service it starts
 * and by the incoming call screen once Linphone is up. The notice push is checked by its
 * notification text, by launching MainCivoActivity from its content intent, by the stored
 * registration id and by the dialog that opens the page. The missed call push is checked by its
 * notification's title and by the extra in its content intent.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.telvabex.civo.notificaciones.GcmCiVOIntentService;
import com.telvabex.civo.utils.Utils;

import java.util.Collections;

import org.junit.Test;
import org.linphone.IncomingCallActivity;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneService;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCoreFactory;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 16: pushes and device registration. */
public class PushTest extends AppTest {

    /**
     * Job 16: an "incoming" call push in the background starts and readies LinphoneService; a notice push's
     * notification opens MainCivoActivity, which registers the device, and its dialog opens the page; a missed
     * call push posts its notification.
     */
    @Test
    public void pushesAndDeviceRegistration() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        logIn();
        // The only running task has a launcher on top, so the app appears to be in the background
        // when the call push arrives.
        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));

        // An incoming call push posts no notification; its effect is starting LinphoneService.
        assertNull(push("call_state", "incoming", "call_from", "5598765432"));
        assertEquals(LinphoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        startLinphone();
        // Joining the service's wait thread, matched by class name alone, lets the core be ready
        // before the test receives a call.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("ServiceWaitThread")) thread.join();
        }
        LinphoneCall call = LinphoneManager.getLc().receiveCall(LinphoneCoreFactory.instance().createLinphoneAddress("5598765432"));
        assertEquals(IncomingCallActivity.class.getName(), nextActivity().getComponent().getClassName());
        LinphoneManager.getLc().terminateCall(call);

        Notification notice = push("message", "Nuevas tarifas", "url", "http://sitio.example/tarifas.html");
        assertEquals("Nuevas tarifas", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MainCivoActivity main = launch(MainCivoActivity.class, shadowOf(notice.contentIntent).getSavedIntent());
        // The registration id is stored some time after launch, so the test polls until it is no
        // longer empty.
        waitUntil(() -> !Utils.getRegistrationId(main).isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nuevas tarifas", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://sitio.example/tarifas.html", shownPage(nextActivity()));

        Notification missed = push("call_state", "missed", "call_from", "5598765432", "message", "Llamada de 5598765432");
        assertEquals("Llamada perdida", missed.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(missed.contentIntent).getSavedIntent();
        assertEquals(MainCivoActivity.class.getName(), open.getComponent().getClassName());
        // The missed call's message travels as the LLAMADA_PERDIDA extra of the intent that opens
        // MainCivoActivity.
        assertEquals("Llamada de 5598765432", open.getStringExtra(MainCivoActivity.LLAMADA_PERDIDA));
    }

    /** Delivers a push as the system does and runs the service it starts; returns the posted notification. */
    private Notification push(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        // extras holds key and value pairs, so it must have an even length; an odd one makes the
        // last key read past the end of the array.
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmCiVOIntentService.class.getName(), started.getComponent().getClassName());
        // buildIntentService does not run the service by itself; handleIntent runs it on this
        // thread, so its notification is posted by the time the manager is read.
        Robolectric.buildIntentService(GcmCiVOIntentService.class, started).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(GcmCiVOIntentService.NOTIFICATION_ID);
    }
}
