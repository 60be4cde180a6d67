/*
 * ActiveAndroid table that records which notifications have been read, keyed by url rather than
 * webId. Notificacion.getNoLeidasCount and NotificacionesAdapter load all rows into url-keyed
 * maps. A notification counts as read when its url is present there.
 */
package com.telvabex.civo.notificaciones;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "NotificacionesLeidas")
public class NotificacionLeida extends Model
{

    /**
     * Unique with REPLACE, so marking the same url read twice leaves one row.
     */
    @Column(name = "url", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String  url;

    public NotificacionLeida ()
    {
        super();
    }

    public NotificacionLeida (String url)
    {
        this.url = url;
    }

    public String getUrl ()
    {
        return url;
    }

    public void setUrl (String url)
    {
        this.url = url;
    }

    /**
     * Looks up the read marker for exactly this url.
     */
    public static NotificacionLeida get (String url)
    {
        return new Select().from(NotificacionLeida.class).where("url = ?", url).executeSingle();
    }

    public static List<NotificacionLeida> getAll ()
    {
        return new Select().from(NotificacionLeida.class).execute();
    }

    public static From getAllLeidas ()
    {
        return new Select().from(NotificacionLeida.class);
    }
}
