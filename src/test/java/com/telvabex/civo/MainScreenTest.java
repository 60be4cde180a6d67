/*
 * Selects each of the four tabs of MainCivoActivity in turn and, after every selection, checks all
 * four: the selected tab must show its green icon on the dark blue background, the others their
 * white icons on the lighter blue, and the action bar title must name the selected tab. It then
 * waits for the fourth tab's badge to show an unread count of 3.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import mx.sellatia.R;

import org.junit.Test;

/** Job 8: the main screen's tabs, their icons, colours and action bar titles, and the More tab's badge. */
public class MainScreenTest extends AppTest {

    @Test
    public void tabsShowTheirIconsColoursTitlesAndUnreadBadge() {
        startLinphone();
        logIn();
        MainCivoActivity main = launch(MainCivoActivity.class);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        int[] icons = {R.drawable.a_tb_clock_white, R.drawable.a_tb_contact_white, R.drawable.a_tb_dialpad_white, R.drawable.a_tb_gear_white};
        int[] selected = {R.drawable.a_tb_clock_green, R.drawable.a_tb_contact_green, R.drawable.a_tb_dialpad_green, R.drawable.a_tb_gear_green};
        int[] titles = {R.string.recents, R.string.contacts, R.string.dial, R.string.more};
        for (int i = 0; i < 4; i++) {
            tabs.getChildTabViewAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < 4; j++) {
                View tab = tabs.getChildTabViewAt(j);
                ImageView icon = tab.findViewById(R.id.imgTab);
                // getCreatedFromResId tells which drawable resource the icon was built from, so
                // icons are compared by resource id, not by pixels.
                assertEquals(i == j ? selected[j] : icons[j], shadowOf(icon.getDrawable()).getCreatedFromResId());
                int colour = main.getColor(i == j ? R.color.civo_azul_oscuro : R.color.civo_azul);
                // Each tab's background is expected to be a plain ColorDrawable; any other
                // drawable fails this cast.
                assertEquals(colour, ((ColorDrawable) tab.getBackground()).getColor());
            }
            TextView title = main.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
            assertEquals(main.getString(titles[i]), title.getText().toString());
        }
        // The badge is the fourth tab view's second child, and it is polled because it may become
        // visible only after later work.
        TextView badge = (TextView) ((ViewGroup) tabs.getChildTabViewAt(3)).getChildAt(1);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", badge.getText().toString());
    }
}
