/*
 * Starts the app from its manifest LAUNCHER entry, plays the system's part by starting
 * LinphoneService, and follows each started activity to the intro.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import mx.sellatia.IntroActivity;

import org.junit.Test;
import org.linphone.LinphoneLauncherActivity;
import org.linphone.LinphoneService;

/** Job 1: the LAUNCHER starts LinphoneService, then MainCivoActivity, which sends a user with no token to the intro. */
public class StartTest extends AppTest {

    @Test
    public void launcherWithNoTokenReachesIntro() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LinphoneLauncherActivity.class.getName(), launch.getComponent().getClassName());
        launch(LinphoneLauncherActivity.class, launch);

        assertEquals(LinphoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        startLinphone();
        // Moves the clock 100 ms, so the launcher's delayed start of MainCivoActivity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent main = nextActivity();
        assertEquals(MainCivoActivity.class.getName(), main.getComponent().getClassName());
        // With no token, MainCivoActivity finishes during its launch and starts the intro.
        assertTrue(launch(MainCivoActivity.class, main).isFinishing());
        assertEquals(IntroActivity.class.getName(), nextActivity().getComponent().getClassName());
    }
}
