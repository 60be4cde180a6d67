/*
 * ActiveAndroid table that records the webIds of notifications the user deleted.
 * Notificacion.saveNotificaciones and NotificacionesAdapter load every row into a webId-keyed map,
 * so those notifications are skipped on save and hidden from the list.
 */
package com.telvabex.civo.notificaciones;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "NotificacionesEliminadas")
public class NotificacionEliminada extends Model
{

    /**
     * Unique with REPLACE, so deleting the same webId twice keeps a single row.
     */
    @Column(name = "WebId", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private long    webId;

    public long getWebId ()
    {
        return webId;
    }

    public void setWebId (long webId)
    {
        this.webId = webId;
    }

    /**
     * The webId arrives as a String and is bound as the query argument for the WebId column.
     */
    public static NotificacionEliminada get (String webId)
    {
        return new Select().from(NotificacionEliminada.class).where("WebId = ?", webId).executeSingle();
    }

    public static List<NotificacionEliminada> getAll ()
    {
        return new Select().from(NotificacionEliminada.class).execute();
    }

    public static From getAllEliminadas ()
    {
        return new Select().from(NotificacionEliminada.class);
    }

}
