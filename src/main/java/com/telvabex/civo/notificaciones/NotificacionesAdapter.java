/*
 * Backs a list view of notifications. It holds the visible list plus two lookup maps loaded from
 * the database: read urls and deleted webIds. setAllNotificaciones drops any notification that has
 * expired or whose webId is in the deleted map, so the constructor loads that map first. getView
 * binds the message and shows a green badge when the url is not in the read map. It also wires the
 * delete button to delete the row, record its webId as deleted, drop the item from the list,
 * reload both maps, redraw, and notify the listener.
 */
package com.telvabex.civo.notificaciones;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mx.sellatia.R;

public class NotificacionesAdapter extends BaseAdapter
{

    private final Context                                mContext;
    private HashMap<Long, NotificacionEliminada>         mNotificacionesEliminadas;
    List<Notificacion>                                   mNotificaciones;
    HashMap<String, NotificacionLeida>                   mNotificacionesLeidas;
    /**
     * Called with no arguments after each delete, once the list and maps are updated.
     */
    private DeletedNotificationListener                  mListener;

    public interface DeletedNotificationListener
    {

        void deletedNotificacion ();
    }

    public NotificacionesAdapter(Context context, List<Notificacion> notificaciones, DeletedNotificationListener listener)
    {

        mContext = context;
        mNotificaciones = new ArrayList<Notificacion>(notificaciones);
        // Must run before setAllNotificaciones, which reads mNotificacionesEliminadas and would
        // fail on a null map.
        refreshNotificacionesEliminadas();
        refreshNotificacionesLeidas();
        setAllNotificaciones(notificaciones);
        mListener = listener;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent)
    {
        final Notificacion detail = (Notificacion) getItem(position);

        if (convertView == null)
        {
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_notificacion, null);
            // Holder pattern
            NotificacionViewHolder viewHolder = new NotificacionViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        NotificacionViewHolder holder = (NotificacionViewHolder) convertView.getTag();

        // Binding
        holder.notificacionContent.setText(detail.getMensaje());

        // A null or empty url becomes a single space, the same substitution
        // refreshNotificacionesLeidas applies. This lets a read marker with an empty url match a
        // notification with an empty url.
        String notifUrl = TextUtils.isEmpty(detail.getUrl()) ? " " : detail.getUrl();

        if (!mNotificacionesLeidas.containsKey(notifUrl))
        {
            holder.notificacionBadgeHolder.setBackgroundResource(R.drawable.green_circle);
        }
        else
        {
            holder.notificacionBadgeHolder.setBackgroundResource(android.R.color.transparent);
        }

        // The listener is set on every bind, so a recycled view deletes the notification now shown
        // in it, not the one it showed before.
        holder.btnDeleteNotif.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View v)
            {

                detail.delete();
                NotificacionEliminada eliminada = new NotificacionEliminada();
                eliminada.setWebId(detail.getWebId());
                eliminada.save();
                // After removal, both maps are reloaded so a later setAllNotificaciones also
                // filters out this webId.
                getAllNotificaciones().remove(detail);
                refreshNotificacionesLeidas();
                refreshNotificacionesEliminadas();
                NotificacionesAdapter.this.notifyDataSetChanged();
                mListener.deletedNotificacion();
            }
        });

        return convertView;
    }

    public void setAllNotificaciones (List<Notificacion> notificaciones)
    {

        mNotificaciones = notificaciones;

        ArrayList<Notificacion> notificacionesPorBorrar = new ArrayList<Notificacion>();

        for (Notificacion notif : mNotificaciones)
        {
            // Example: expiry yesterday means removed; a future expiry with the webId in the
            // deleted map also means removed. A null expiry date makes before() throw.
            if (notif.getFecha_expiracion().before(new Date()) || mNotificacionesEliminadas.containsKey(notif.getWebId()))
            {
                notificacionesPorBorrar.add(notif);
            }
        }

        // Matches are collected first and removed afterwards, because removing inside the for-each
        // would throw ConcurrentModificationException.
        mNotificaciones.removeAll(notificacionesPorBorrar);
    }

    public List<Notificacion> getAllNotificaciones ()
    {

        return mNotificaciones;
    }

    @Override
    public int getCount ()
    {
        return mNotificaciones.size();
    }

    @Override
    public Object getItem (int position)
    {
        return mNotificaciones.get(position);
    }

    @Override
    public long getItemId (int position)
    {
        // The server webId serves as the item id, so ids follow notifications rather than
        // positions.
        return mNotificaciones.get(position).getWebId();
    }

    public void refreshNotificacionesLeidas ()
    {
        List<NotificacionLeida> mNotificacionesLeidasArray = NotificacionLeida.getAll();
        mNotificacionesLeidas = new HashMap<String, NotificacionLeida>();

        for (NotificacionLeida leida : mNotificacionesLeidasArray)
        {
            // Same space substitution as in getView, so both sides of the lookup agree.
            String s = TextUtils.isEmpty(leida.getUrl()) ? " " : leida.getUrl();
            mNotificacionesLeidas.put(s, leida);
        }
    }

    public void refreshNotificacionesEliminadas ()
    {

        List<NotificacionEliminada> mNotificacionesEliminadasArray = NotificacionEliminada.getAll();
        mNotificacionesEliminadas = new HashMap<Long, NotificacionEliminada>();

        for (NotificacionEliminada eliminada : mNotificacionesEliminadasArray)
        {
            mNotificacionesEliminadas.put(eliminada.getWebId(), eliminada);
        }
    }

    /**
     * Static inner class to initialize required views
     */
    static class NotificacionViewHolder
    {
        public TextView notificacionContent;
        public View     notificacionBadgeHolder;
        public Button   btnDeleteNotif;

        public NotificacionViewHolder(View v)
        {
            notificacionContent = (TextView) v.findViewById(R.id.notificacionTextView);
            notificacionBadgeHolder = v.findViewById(R.id.badgeHolder);
            btnDeleteNotif = (Button) v.findViewById(R.id.delete_notificacion_button);
        }
    }
}
