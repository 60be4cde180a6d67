/*
 * Connects a LoaderManager to NotificacionesAdapter. For NOTIFICACIONES_LIST_LOADER it creates an
 * ActiveAndroidLoader over the unexpired-notification query. When results arrive, it passes them
 * to the adapter, which filters out deleted rows and redraws. Any other loader id yields a null
 * loader.
 */
package com.telvabex.civo.notificaciones;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.telvabex.civo.utils.ActiveAndroidLoader;

import java.util.List;

public class NotificacionesGuardadasLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<Notificacion>> {

	public static final int NOTIFICACIONES_LIST_LOADER = 0x02;
	
	private final Context mContext;
	private final NotificacionesAdapter mAdapter;
	
	public NotificacionesGuardadasLoaderCallbacks(Context context, NotificacionesAdapter adapter)
	{
		mContext = context;
		mAdapter = adapter;
	}

	@Override
	public Loader<List<Notificacion>> onCreateLoader(int loader, Bundle args)
	{
		Loader<List<Notificacion>> notifLoader = null;
		switch(loader)
		{
		case NOTIFICACIONES_LIST_LOADER:
			notifLoader = new ActiveAndroidLoader<>(mContext, Notificacion.currentNotificaciones(), Notificacion.class, false);
			break;
		}
		return notifLoader;
	}

	@Override
	public void onLoadFinished(Loader<List<Notificacion>> loader,
			List<Notificacion> result)
	{
		// setAllNotificaciones filters result in place, so the adapter then shows only unexpired,
		// undeleted rows.
		mAdapter.setAllNotificaciones(result);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Nothing is cleared here, so the adapter keeps its last list after a reset.
	 */
	@Override
	public void onLoaderReset(Loader<List<Notificacion>> loader)
	{
		
	}

}
