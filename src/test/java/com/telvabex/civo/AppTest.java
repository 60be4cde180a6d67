package com.telvabex.civo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.Loader;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telvabex.civo.utils.Utils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import backend.BackendServer;
import contacts.ContactsProvider;

/**
 * The host that the tests share: the backend stand-in (reset for each test), the contacts provider
 * stand-in, and the system's part in starting activities and LinphoneService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PHONE = "5512345678";

    protected Application app;
    protected BackendServer backend;
    private ServiceController<LinphoneService> linphone;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        backend = BackendServer.instance();
        backend.reset();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void stopLinphone() {
        if (linphone != null) linphone.destroy();
    }

    /** Creates LinphoneService, as the system does when the app starts it. */
    protected void startLinphone() {
        linphone = Robolectric.buildService(LinphoneService.class).create();
    }

    /** A user whose number is activated: the backend knows the token. */
    protected void logIn() {
        Utils.setUserToken(app, backend.activeUser(PHONE));
    }

    /** Starts an activity as the system does: one that finishes in onCreate goes no further. */
    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app, activityClass));
    }

    /** The next activity the app started, or null. */
    protected Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The page that WebViewActivity shows when started with the intent. */
    protected String shownPage(Intent intent) {
        WebViewActivity page = launch(WebViewActivity.class, intent);
        return ((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getUrl();
    }

    /** Starts the loader as a LoaderManager does and returns what it delivers. */
    @SuppressWarnings("unchecked")
    protected <T> T load(Loader<T> loader) {
        Object[] result = new Object[1];
        loader.registerListener(0, (l, data) -> result[0] = data);
        loader.startLoading();
        waitUntil(() -> result[0] != null);
        return (T) result[0];
    }

    /** Runs the main looper until the condition holds, while background work (HTTP, loaders) ends. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
