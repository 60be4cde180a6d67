/*
 * Runs IntroActivity under Robolectric and checks, in one pass, automatic and swiped paging with
 * the circle indicator, the menu opened and closed by the arrows, the FAQ page opened by the
 * tutorial button and the login reached by each of three buttons. Robolectric draws no frames, so
 * paging and the indicator are checked only after settle has drawn the window, and the filled
 * circle is found from the circles drawn on a canvas. The activity controller is taken through
 * pause, stop and destroy at the end.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import mx.sellatia.IntroActivity;
import mx.sellatia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

/** Job 2: the intro screen. */
public class IntroTest extends AppTest {

    /** Job 2: pages advance by themselves (on one timer, also back from the login) and by swipe, with the indicator; the arrows open and close the menu; its buttons open the login and the FAQ. */
    @Test
    public void pagesMenuAndButtons() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity intro = controller.get();
        ViewPager pager = intro.findViewById(R.id.pager);
        CirclePageIndicator indicator = intro.findViewById(R.id.page_indicator);
        assertEquals(0, filledCircle(indicator));
        // waitUntil polls until the automatic advance reaches page 1; no touch has happened yet.
        waitUntil(() -> pager.getCurrentItem() == 1);
        settle(intro);
        assertEquals(1, filledCircle(indicator));
        swipe(pager);
        // One right-to-left swipe moves exactly one page forward, from 1 to 2.
        assertEquals(2, pager.getCurrentItem());
        settle(intro);
        assertEquals(2, filledCircle(indicator));

        View menu = intro.findViewById(R.id.intro_menu);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        intro.findViewById(R.id.open_arrow_button).performClick();
        settle(intro);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.close_menu_view).getVisibility());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.open_menu_view).getVisibility());
        intro.findViewById(R.id.close_arrow_button).performClick();
        settle(intro);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.open_menu_view).getVisibility());

        intro.findViewById(R.id.tutorial_button).performClick();
        Intent faq = nextActivity();
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertTrue(faq.getStringExtra("url_extra").endsWith("/faq.html"));
        // The intro fragment's timer is captured before any trip to the login, so it can be
        // checked once the fragment has been shown again.
        Timer firstTimer = ((IntroFragment) shown(intro)).timer;
        for (int button : new int[] {R.id.play_button, R.id.asterisk_button, R.id.pencil_button}) {
            intro.findViewById(button).performClick();
            settle(intro);
            assertTrue(shown(intro) instanceof LoginFragment);
            intro.onBackPressed();
            settle(intro);
            assertTrue(shown(intro) instanceof IntroFragment);
        }
        // back from the login, the pages advance on one timer: the one before is cancelled
        assertThrows(IllegalStateException.class, () -> firstTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
        // Takes the activity through its remaining lifecycle callbacks.
        controller.pause().stop().destroy();
    }

    private static android.support.v4.app.Fragment shown(IntroActivity intro) {
        return intro.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    // Robolectric draws no frames, so the pager's scroll (and the indicator) only advance when the test draws the window
    private static void settle(IntroActivity intro) {
        // Four rounds of 250 ms, one second of main-looper time in all, each followed by a draw,
        // give the scroll and the indicator time to finish.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            intro.getWindow().getDecorView().draw(new Canvas());
        }
    }

    /**
     * Treats the last circle drawn as the filled one and returns the index of the earlier circle
     * drawn at the same x, or -1 if none matches; for example, with earlier circles at x 10, 30
     * and 50 and the last at 30, it returns 1.
     */
    private static int filledCircle(CirclePageIndicator indicator) {
        Canvas canvas = new Canvas();
        indicator.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        int last = drawn.getCirclePaintHistoryCount() - 1;
        for (int i = 0; i < last; i++) {
            if (drawn.getDrawnCircle(i).centerX == drawn.getDrawnCircle(last).centerX) return i;
        }
        return -1;
    }

    private static void swipe(View view) {
        long start = SystemClock.uptimeMillis();
        // The swipe runs along the view's vertical middle.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        // Eight moves, 10 ms apart, step 10% of the width each, from 80% down to 10%, a quick
        // leftward drag after the down event at 90%.
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, MotionEvent.ACTION_MOVE, view.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        // The up event closes the gesture at 90 ms, at the same 10% point as the last move.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 90, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
    }
}
