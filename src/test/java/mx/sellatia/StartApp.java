package mx.sellatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.linphone.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import contacts.ContactsProvider;

/**
 * The README's start command (not a test: it asserts nothing). It starts the app as its host does:
 * the manifest's LAUNCHER activity under Robolectric, with the backend stand-in running and the host
 * names pointed at it (stubs/hosts). It plays the system's part, creating the services that the app
 * starts, and prints each screen that comes up until none follows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        BackendServer.instance();
        JUnitCore.runClasses(StartApp.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(0);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // As on a device, an activity that finishes in onCreate is not started nor resumed
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next).create();
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                controller.start().postCreate(null).resume().visible();
            }
            System.out.println("Screen: " + screen.getName() + (activity.isFinishing() ? " (finished)" : ""));
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (service.getComponent().getClassName().equals(LinphoneService.class.getName())) {
                    Robolectric.buildService(LinphoneService.class, service).create();
                    System.out.println("Service: " + LinphoneService.class.getName());
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
    }
}
