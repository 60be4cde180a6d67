/*
 * Shows saved notifications in a list that starts empty and is filled by a loader through
 * NotificacionesGuardadasLoaderCallbacks, which holds the same adapter. Tapping a row records its
 * URL as read the first time, refreshes the adapter's read set so the row redraws, and then opens
 * the URL in WebViewActivity.
 */
package com.telvabex.civo.notificaciones;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvabex.civo.WebViewActivity;

import java.util.ArrayList;

import mx.sellatia.R;

/**
 * Lista los avisos vigentes. Al tocar uno se marca como leido y se abre su pagina.
 */
public class NotificacionesListActivity extends FragmentActivity implements NotificacionesAdapter.DeletedNotificationListener {

	private NotificacionesAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificaciones_list);
		ListView list = (ListView) findViewById(R.id.notificaciones_list);
		list.setEmptyView(findViewById(R.id.notificaciones_empty));
		// The activity is passed as the deletion listener; its callback does nothing because the
		// adapter updates its own list.
		mAdapter = new NotificacionesAdapter(this, new ArrayList<Notificacion>(), this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = ((Notificacion) mAdapter.getItem(position)).getUrl();
				// Only the first tap saves a read record, so repeated taps add no duplicates; the
				// page opens on every tap.
				if (NotificacionLeida.get(url) == null) {
					new NotificacionLeida(url).save();
					mAdapter.refreshNotificacionesLeidas();
					mAdapter.notifyDataSetChanged();
				}
				Intent intent = new Intent(NotificacionesListActivity.this, WebViewActivity.class);
				// The key must match the extra WebViewActivity reads.
				intent.putExtra("url_extra", url);
				startActivity(intent);
			}
		});
		getSupportLoaderManager().initLoader(NotificacionesGuardadasLoaderCallbacks.NOTIFICACIONES_LIST_LOADER, null,
				new NotificacionesGuardadasLoaderCallbacks(this, mAdapter));
	}

	@Override
	public void deletedNotificacion() {
		// El adaptador ya quito el aviso de la lista
	}
}
