/*
 * ActiveAndroid model for a server notification, with static helpers that read and write the
 * Notificaciones table. saveNotificaciones stores a batch in one transaction and skips any webId
 * recorded in NotificacionEliminada, so a later sync does not bring back a notification the user
 * deleted. currentNotificaciones builds an unexecuted query for rows whose expiry is still in the
 * future. getNoLeidasCount runs that query and counts the rows whose url has no NotificacionLeida
 * row. Read state is matched by url, while deletion is matched by webId.
 */
package com.telvabex.civo.notificaciones;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

@Table(name = "Notificaciones")
public class Notificacion extends Model
{

    /**
     * webId is unique, and a conflicting save replaces the existing row instead of failing, so
     * repeated syncs overwrite earlier copies.
     */
    @Column(name = "webId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private long    webId;

    @Column(name = "mensaje")
    private String  mensaje;

    /**
     * url is also unique with REPLACE, so two webIds that share a url collapse into one row. Read
     * state in NotificacionLeida is keyed on this same value.
     */
    @Column(name = "url", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String  url;

    @Column(name = "fecha_expiracion")
    private Date    fecha_expiracion;

    @Column(name = "modified")
    private Date    modified;

    public Notificacion ()
    {
        super();
    }

    public Notificacion (long webId, String mensaje, String url, Date fecha_expiracion, Date modified)
    {
        this.webId = webId;
        this.mensaje = mensaje;
        this.url = url;
        this.fecha_expiracion = fecha_expiracion;
        this.modified = modified;
    }

    public long getWebId ()
    {
        return webId;
    }

    public void setWebId (long webId)
    {
        this.webId = webId;
    }

    public String getMensaje ()
    {
        return mensaje;
    }

    public void setMensaje (String mensaje)
    {
        this.mensaje = mensaje;
    }

    public String getUrl ()
    {
        return url;
    }

    public void setUrl (String url)
    {
        this.url = url;
    }

    public Date getFecha_expiracion ()
    {
        return fecha_expiracion;
    }

    public void setFecha_expiracion (Date fecha_expiracion)
    {
        this.fecha_expiracion = fecha_expiracion;
    }

    public Date getModified ()
    {
        return modified;
    }

    public void setModified (Date modified)
    {
        this.modified = modified;
    }

    public static void saveNotificaciones (List<Notificacion> notificaciones)
    {
        // Keying deleted rows by webId lets each incoming notification be checked with a single
        // map lookup.
        HashMap<Long, NotificacionEliminada> notifsEliminadas = new HashMap<Long, NotificacionEliminada>();
        List<NotificacionEliminada> listNotifsEliminadas = NotificacionEliminada.getAll();

        for (NotificacionEliminada nEliminada : listNotifsEliminadas)
        {
            notifsEliminadas.put(nEliminada.getWebId(), nEliminada);
        }

        // setTransactionSuccessful is reached only after every save returns. If a save throws,
        // endTransaction in the finally block closes the batch without marking it successful.
        ActiveAndroid.beginTransaction();
        try
        {
            for (Notificacion notificacion : notificaciones)
            {
                // Example: deleted webIds {5} and incoming webIds 4, 5, 6 save only 4 and 6.
                if (!notifsEliminadas.containsKey(notificacion.getWebId()))
                {
                    notificacion.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally
        {
            ActiveAndroid.endTransaction();
        }
    }

    public static List<Notificacion> getAll ()
    {
        return new Select().from(Notificacion.class).execute();
    }

    /**
     * Example: current urls a, b, c and read urls b, x give a count of 2, because a and c are
     * absent from the read map.
     */
    public static int getNoLeidasCount ()
    {
        // me traigo todas las notificaciones vigentes
        List<Notificacion> currentNotifs = currentNotificaciones().execute();
        // me traigo todas las notificaciones marcadas como leídas
        List<NotificacionLeida> allLeidas = NotificacionLeida.getAll();
        HashMap<String, NotificacionLeida> notifsLeidas = new HashMap<String, NotificacionLeida>();

        for (NotificacionLeida leida : allLeidas)
        {
            notifsLeidas.put(leida.getUrl(), leida);
        }

        // sí la notificacion actual no se encuentra en el mapa entonces es una
        // notificación sin leer
        int notificacionesNoLeidasCount = 0;

        for (Notificacion notif : currentNotifs)
        {
            if (!notifsLeidas.containsKey(notif.getUrl()))
            {
                notificacionesNoLeidasCount++;
            }
        }
        return notificacionesNoLeidasCount;
    }

    public static Notificacion getByWebId (long webId)
    {
        return new Select().from(Notificacion.class).where("webId = ?", webId).executeSingle();
    }

    public static From currentNotificaciones ()
    {
        // The cutoff is the current time in epoch milliseconds, taken when this method is called
        // rather than when the returned query runs.
        return new Select().from(Notificacion.class).where("fecha_expiracion > ?", new Date().getTime());
    }
}
