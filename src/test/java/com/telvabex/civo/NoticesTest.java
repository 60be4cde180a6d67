/*
 * Checks notices end to end and by their rules. The first test lets MainCivoActivity load the
 * backend's notices and waits for both badges, opens the list, reads one notice and deletes
 * another, then returns to the main activity and waits for both badges to drop to 1. The other two
 * tests work on stored records directly: notices() builds four, three still valid and one past
 * expiry, and the unread count is checked as they are read, deleted and saved again. The loader
 * test pins the default time zone so the parsed dates can be compared.
 */
package com.telvabex.civo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvabex.civo.notificaciones.Notificacion;
import com.telvabex.civo.notificaciones.NotificacionEliminada;
import com.telvabex.civo.notificaciones.NotificacionLeida;
import com.telvabex.civo.notificaciones.NotificacionesListActivity;
import com.telvabex.civo.notificaciones.NotificacionesLoader;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import mx.sellatia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 15: notices loaded, stored, counted, listed, opened and deleted; the unread count and date parsing rules. */
public class NoticesTest extends AppTest {

    /**
     * One day in milliseconds, used to put expiry dates a day ahead of or behind now.
     */
    private static final long DAY = 86400000L;

    /** Job 15: the backend's notices reach both badges and the list, where one is opened and one deleted. */
    @Test
    public void noticesLoadedCountedListedOpenedAndDeleted() {
        logIn();
        startLinphone();
        ActivityController<MainCivoActivity> controller = Robolectric.buildActivity(MainCivoActivity.class).setup();
        MainCivoActivity main = controller.get();
        // Four stored notices but a badge of 3, so one of the backend's notices is not counted as
        // unread.
        waitUntil(() -> main.tabBadge.getVisibility() == View.VISIBLE && "3".contentEquals(main.tabBadge.getText()));
        assertEquals(4, Notificacion.getAll().size());
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView moreBadge = (TextView) ((ViewGroup) main.findViewById(R.id.badge_holder)).getChildAt(0);
        assertEquals(View.VISIBLE, moreBadge.getVisibility());
        assertEquals("3", moreBadge.getText().toString());

        main.findViewById(R.id.btn_avisos).performClick();
        // The main activity is paused and stopped here and restarted below, so both badges must be
        // recounted when it comes back.
        controller.pause().stop();
        NotificacionesListActivity list = launch(NotificacionesListActivity.class, nextActivity());
        ListView notices = (ListView) list.findViewById(R.id.notificaciones_list);
        waitUntil(() -> notices.getChildCount() == 3);
        Notificacion opened = (Notificacion) notices.getItemAtPosition(0);
        // Opening a notice records it as read under its URL and opens that URL in the web view.
        notices.performItemClick(notices.getChildAt(0), 0, opened.getWebId());
        assertNotNull(NotificacionLeida.get(opened.getUrl()));
        assertEquals(opened.getUrl(), shownPage(nextActivity()));

        Notificacion deleted = (Notificacion) notices.getItemAtPosition(1);
        notices.getChildAt(1).findViewById(R.id.delete_notificacion_button).performClick();
        // Deleting removes the notice from the list at once and from the store; with one read and
        // one deleted, the badges below fall from 3 to 1.
        assertEquals(2, notices.getCount());
        assertNull(Notificacion.getByWebId(deleted.getWebId()));
        list.onBackPressed();
        controller.restart().resume();
        waitUntil(() -> "1".contentEquals(main.tabBadge.getText()) && "1".contentEquals(moreBadge.getText()));
    }

    /** Rule: getNoLeidasCount leaves out read, deleted and expired notices; a deleted one stays out when saved again. */
    @Test
    public void unreadCountSkipsReadDeletedAndExpired() {
        Notificacion.saveNotificaciones(notices());
        // Notice 4 expired a day ago, so three of the four count.
        assertEquals(3, Notificacion.getNoLeidasCount());
        // Reads are keyed by URL, so this marks notice 1 read and leaves 2.
        new NotificacionLeida("http://sitio.example/1").save();
        assertEquals(2, Notificacion.getNoLeidasCount());
        Notificacion.getByWebId(2).delete();
        NotificacionEliminada eliminada = new NotificacionEliminada();
        eliminada.setWebId(2);
        eliminada.save();
        // Saving the same four again must not bring notice 2 back into the count: 3, minus one
        // read, minus one deleted, leaves 1.
        Notificacion.saveNotificaciones(notices());
        assertEquals(1, Notificacion.getNoLeidasCount());
    }

    /** Rule: NotificacionesLoader reads fecha_expiracion as a local day and modified (fractional seconds, Z) as UTC. */
    @Test
    public void loaderParsesNoticeDates() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is fixed so the local expiry day has a known start; finally restores
        // the previous zone so other tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
        try {
            logIn();
            LinkedHashMap<String, Notificacion> notices = load(new NotificacionesLoader(app));
            assertEquals(4, notices.size());
            Notificacion first = notices.get("http://sitio.example/bienvenida.html");
            assertEquals(Instant.parse("2025-01-15T10:30:00Z"), first.getModified().toInstant());
            Notificacion ended = notices.get("http://sitio.example/promocion.html");
            assertEquals(4, ended.getWebId());
            // The expiry day is read as midnight in the default zone, not in UTC.
            assertEquals(LocalDate.of(2020, 1, 6).atStartOfDay(ZoneId.of("America/Mexico_City")).toInstant(),
                    ended.getFecha_expiracion().toInstant());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private List<Notificacion> notices() {
        long now = System.currentTimeMillis();
        List<Notificacion> list = new ArrayList<Notificacion>();
        for (int id = 1; id <= 4; id++) {
            // Ids 1 to 3 expire a day from now and id 4 a day ago; each URL ends with its id,
            // which the read check above relies on.
            list.add(new Notificacion(id, "Aviso " + id, "http://sitio.example/" + id, new Date(id < 4 ? now + DAY : now - DAY), new Date(now)));
        }
        return list;
    }
}
