/*
 * Builds the "more" screen: buttons that share the app by e-mail or SMS, open privacy, FAQ and
 * instructions screens, and pass Facebook, Twitter, campaign-code and logout choices to the host
 * activity through MoreInfoCallbacks. A badge on the notices button shows how many notifications
 * Notificacion reports as unread. The count is refreshed on every resume and whenever the loader
 * of NotificacionLeida rows delivers data, and both paths need the badge built in onViewCreated.
 * The loader is started in onActivityCreated, which runs after the view exists, and the host
 * activity must implement MoreInfoCallbacks or attaching fails.
 */
package com.telvabex.civo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telvabex.civo.notificaciones.Notificacion;
import com.telvabex.civo.notificaciones.NotificacionLeida;
import com.telvabex.civo.notificaciones.NotificacionesListActivity;
import com.telvabex.civo.utils.ActiveAndroidLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

import mx.sellatia.R;

public class MoreFragment extends Fragment {
	
	
	Button avisosButton;
	View badgeHolder;
	/**
	 * Badge drawn over badgeHolder; it is created hidden in onViewCreated and read by
	 * refreshLeidasCount, so it stays null until the view has been created.
	 */
	BadgeView badge;
	
	/**
	 * Loader id used both in initLoader and in the switch in onCreateLoader; the two must match or
	 * no loader is created.
	 */
	protected static final int NOTIFICACIONES_LEIDAS_LOADER = 2;
	/**
	 * Callbacks for the loader of read notifications; only its completion matters here, because it
	 * triggers a recount of the unread ones.
	 */
	private final LoaderManager.LoaderCallbacks<List<NotificacionLeida>> notificationsLeidasLoader = new LoaderManager.LoaderCallbacks<List<NotificacionLeida>>() {
		 
	    @Override
	    public Loader<List<NotificacionLeida>> onCreateLoader(
	            int loaderId, Bundle args) {
	        // Any id other than NOTIFICACIONES_LEIDAS_LOADER leaves this null, and null is what
	        // gets returned.
	        ActiveAndroidLoader<List<NotificacionLeida>> loader = null;
	        switch(loaderId) {
	            case NOTIFICACIONES_LEIDAS_LOADER:
	                loader = new ActiveAndroidLoader<List<NotificacionLeida>>(getActivity(), 
	                    NotificacionLeida.getAllLeidas(), NotificacionLeida.class, false);
	                break;
	        }
	        return loader;
	    }
	 
	    // The delivered list itself is ignored; the badge count is read fresh from
	    // Notificacion.getNoLeidasCount instead.
	    @Override
	    public void onLoadFinished(Loader<List<NotificacionLeida>> arg0, List<NotificacionLeida> arg1) {
	        // data has loaded, update the unread badge.
	    	refreshLeidasCount();
	    }
	 
	    // Nothing keeps a reference to the list, so there is nothing to release.
	    @Override
	    public void onLoaderReset(Loader<List<NotificacionLeida>> arg0) {
	    }
	};
	
	/**
	 * Implemented by the host activity; onAttach casts the activity to it, and the share, code and
	 * logout buttons call it directly.
	 */
	public interface MoreInfoCallbacks {
        public void onSelectedFacebookShare();
        public void onSelectedTwitterShare();
        public void onSelectedAddNewCampanaCode();
        public void onLogOutSelected();
    }
	ProgressDialog loadingDialog;
    /**
     * Set in onAttach; the Facebook, Twitter, code and logout clicks dereference it, so they rely
     * on the fragment being attached.
     */
    private MoreInfoCallbacks mCallbacks;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fragment_more, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The extra settings button is hidden with GONE, so it stays in the layout but takes no
		// space.
		Button settings = (Button) view.findViewById(R.id.btn_extra_settings);
		settings.setVisibility(View.GONE);
		super.onViewCreated(view, savedInstanceState);
		

		Button btn_mail = (Button) view.findViewById(R.id.btn_email);
    	btn_mail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty mailto address opens a compose screen with no recipient, and the
				// chooser lets the user pick which mail app handles it.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto", "", null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Descarga CiVO Móvil");
				emailIntent.putExtra(Intent.EXTRA_TEXT,
						"Descarga la aplicación CiVO en http://app.example para llamar gratis a cualquier destino.");
				startActivity(Intent.createChooser(emailIntent,
						"Compartir sobre CiVO Móvil"));
				
			}
		});
    	
    	
    	
    	Button btn_sms = (Button) view.findViewById(R.id.btn_sms);
    	btn_sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bare sms: URI leaves the recipient empty; the text travels in the sms_body
				// extra, which messaging apps read.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse("sms:"));
				sendIntent
						.putExtra("sms_body",
								"Descarga la aplicación CiVO en http://app.example para llamar gratis a cualquier destino.");
				startActivity(sendIntent);
				
			}
		});
    	
    	Button btn_fb = (Button) view.findViewById(R.id.btn_fb);
    	btn_fb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallbacks.onSelectedFacebookShare();
			}
		});
    	
    	Button btn_tw = (Button) view.findViewById(R.id.btn_tw);
    	btn_tw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallbacks.onSelectedTwitterShare();
			}
		});
    	
    	Button btn_extra_code = (Button) view.findViewById(R.id.btn_extra_code);
    	btn_extra_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallbacks.onSelectedAddNewCampanaCode();
			}
		});
    	
    	Button politicas = (Button) view.findViewById(R.id.btn_privacy);
    	politicas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// WebViewActivity takes the page to show from the url_extra extra; the FAQ button
				// below uses the same key.
				Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
    			mIntent.putExtra("url_extra", "http://www.app.example/privacidad.html");
    			startActivity(mIntent);
			}
		});
    	
    	Button comentariosSugerencias = (Button) view.findViewById(R.id.comentarios_sugerencias);
    	comentariosSugerencias.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the share-by-mail button, this one fills in the contact address as the
				// recipient.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
						"mailto", "contacto@app.example", null));
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Comentarios a Civo");
				emailIntent.putExtra(Intent.EXTRA_TEXT,
						"Descarga la aplicación CiVO en http://app.example para llamar gratis a cualquier destino.");
				startActivity(Intent.createChooser(emailIntent,
						"Compartir sobre CiVO Móvil"));
			}
		});
    	
    	Button mLogout = (Button) view.findViewById(R.id.btn_logout);
        mLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallbacks.onLogOutSelected();
			}
		});
        
        Button mPreguntasFrecuentes = (Button) view.findViewById(R.id.preguntas_frecuentes);
        mPreguntasFrecuentes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), WebViewActivity.class);
    			mIntent.putExtra("url_extra", "http://www.app.example/faq.html");
    			startActivity(mIntent);
			}
		});
        Button instrucciones = (Button) view.findViewById(R.id.btn_instrucciones_settings);
        instrucciones.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), InstruccionesActivity.class);
				startActivity(mIntent);
			}
		});
		
		avisosButton = (Button) view.findViewById(R.id.btn_avisos);
		badgeHolder = view.findViewById(R.id.badge_holder);
		// BadgeView draws onto badgeHolder; it is hidden at once so nothing shows until
		// refreshLeidasCount finds unread items.
		badge = new BadgeView(getActivity(), badgeHolder);
		badge.hide();
		avisosButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), NotificacionesListActivity.class);
				startActivity(mIntent);
			}
		});
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Started here, after onViewCreated has built the badge that onLoadFinished updates;
	    // initLoader reuses an existing loader with this id instead of creating a second one.
	    getLoaderManager().initLoader(NOTIFICACIONES_LEIDAS_LOADER, null, notificationsLeidasLoader);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Recounts every time the screen comes back, such as returning from
		// NotificacionesListActivity, whether or not the loader delivers new data.
		refreshLeidasCount();
		
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	 
	    // This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception
	    try {
	        mCallbacks = (MoreInfoCallbacks) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement MoreFragment.MoreInfoCallbacks");
	    }
	}
	
	/**
	 * Shows the unread count at the top right of the badge, or hides the badge when there is
	 * nothing to show. For example, 3 unread gives the text "3", while 0 hides the badge.
	 */
	public void refreshLeidasCount() {
		int noLeidasCount = Notificacion.getNoLeidasCount();
		if(noLeidasCount>0) {
			badge.setText(noLeidasCount+"");
			badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badge.show();
		} else if(badge!=null) {
			badge.hide();
		}
	}
	
	@Override
	public void onPause() {
		// The dialog is dismissed before pausing so it is not left showing over a paused fragment;
		// any error from dismiss is only printed.
		if(loadingDialog!=null) {
			if (loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onPause();
	}

}
