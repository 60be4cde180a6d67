/*
 * Hosts the app's four-tab main screen and routes every dialed or picked number into a Linphone
 * call. It also reacts to Linphone call-state changes by opening the incoming-call or in-call
 * screen. onCreate sends the user to the Linphone launcher when the manager is missing, or to the
 * intro screen when no user token is stored. Otherwise it sets up the tabs, the action bar, the
 * Facebook lifecycle helper and GCM registration. It also starts two loaders whose results refresh
 * an unread-notification badge on the fourth tab. Numbers from the dialer, contacts, history and
 * the long-distance dialogs all pass through checkNumberToCallOrCall or the call overloads. The
 * Linphone listener stays registered only between onResume and onPause. Logout clears the stored
 * tokens and every proxy config before returning to the intro screen.
 */
package com.telvabex.civo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.telvabex.civo.notificaciones.Notificacion;
import com.telvabex.civo.notificaciones.NotificacionLeida;
import com.telvabex.civo.notificaciones.NotificacionesLoader;
import com.telvabex.civo.utils.ActiveAndroidLoader;
import com.github.kevinsawicki.http.HttpRequest;
import com.telvabex.civo.utils.Utils;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import mx.sellatia.IntroActivity;
import mx.sellatia.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.DialerFragment;
import org.linphone.HistorySimpleFragment;
import org.linphone.InCallActivity;
import org.linphone.IncomingCallActivity;
import org.linphone.LinphoneLauncherActivity;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneService;
import org.linphone.LinphoneSimpleListener;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.ui.AddressText;

/**
 * Main {@link FragmentActivity} that shows the tabs for recent calls,
 * {@link ContactsListFragment}, the dialer and more options.
 * 
 * As required by the {@link ContactsListFragment.OnContactsInteractionListener}
 * , it also implements the
 * {@link ContactsListFragment.OnContactsInteractionListener} methods.
 */
public class MainCivoActivity extends FragmentActivity 
		implements ContactsListFragment.OnContactsInteractionListener,
		LinphoneSimpleListener.LinphoneOnCallStateChangedListener, LinphoneSimpleListener.LinphoneServiceListener,
		HistorySimpleFragment.OnHistoryInteractionListener,
		LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener, DialerFragment.OnDialerInteractionListener, 
		TypeClaveLargaDistanciaDialog.OnClickedResultOfDialogListener, SelectCiudadLargaDistanciaDialog.OnClickedResultOfDialogListener,
		MoreFragment.MoreInfoCallbacks, ConfirmLogoutDialogFragment.OnClickedConfirmLogoutDialogListener,
		TypeCodigoPromocionalDialogFragment.OnClickedResultOfDialogListener {
	
	/**
	 * Request code used when opening ContactDetailActivity; onActivityResult dials only when the
	 * result carries this code together with RESULT_OK.
	 */
	public static final int CALL_CONTACTO = 423;
	/**
	 * Holds the same key string as CONTENIDOS_MENSAJE, so both names read and write the same
	 * intent extra.
	 */
	public static final String LLAMADA_PERDIDA = "mensaje_contenidos"; 
	/**
	 * Extra keys for a pushed message. openNotificationDialog shows a dialog only when the URL
	 * extra is non-empty. onCreate forwards both extras to the launcher when the Linphone service
	 * is not ready.
	 */
	public static final String MENSAJE_URL="mensaje_url";
	public static final String CONTENIDOS_MENSAJE="mensaje_contenidos";
	public static final String NOM_CONTACTO = "NomContact";
	public static final String TEL_CONTACTO = "PhoneToDial"; 
	public static final String START_WITH_DIALER = "strat_with_dialer";
	/**
	 * When the launch intent carries this extra, onCreate calls the number it holds after a 500 ms
	 * delay.
	 */
	public final static String LLAMADA_NUMERO = "LLAMADA_NUMERO";
	
	/**
	 * Assigned to this activity in onCreate; the loader factories and the dialog and feed
	 * callbacks use it as their context.
	 */
	Context mContext;
	
	/**
	 * Loader ids. Each callbacks object builds a loader only for its own id and returns null for
	 * any other id.
	 */
	protected static final int NOTIFICACIONES_LOADER = 1;
	protected static final int NOTIFICACIONES_LEIDAS_LOADER = 2;
	
	/**
	 * Index of the history tab. onCreate selects it when the intent carries notification contents.
	 */
	public static final int RECENT_CALLS_TAB_INDEX = 0;
	 
	ActionBar actionBar;
    /**
     * Set in onCreate once the tabs are built; instance() throws until then.
     */
    private static MainCivoActivity instance;
    private FragmentTabHost mTabHost;

    /**
     * GCM client and registration id; onCreate fills them and registerInBackground overwrites
     * regid with the id returned by register.
     */
    GoogleCloudMessaging gcm;
    String regid;

    //Handler used to execute code in the UI thread.
    private Handler mHandler = new Handler();
        /**
         * Loads notifications through NotificacionesLoader, saves any results and then refreshes
         * the badge count on the fourth tab.
         */
        private final LoaderManager.LoaderCallbacks<LinkedHashMap<String,Notificacion>> notificationsLoader = new LoaderManager.LoaderCallbacks<LinkedHashMap<String, Notificacion>>(){
            @Override
    		public Loader<LinkedHashMap<String,Notificacion>> onCreateLoader(int loader, Bundle args) {
    		    Loader<LinkedHashMap<String,Notificacion>> loaderToRet = null;
    			switch(loader) {
    			case NOTIFICACIONES_LOADER:
    				loaderToRet = new NotificacionesLoader(mContext);
    				break;
    			}
    			return loaderToRet;
    		}

            @Override
    		public void onLoadFinished(Loader<LinkedHashMap<String,Notificacion>> loader, LinkedHashMap<String,Notificacion> loaderResult) {
                // A null or empty result skips saving, but the badge is still refreshed so it
                // reflects what is already stored.
                if (loaderResult != null && !loaderResult.isEmpty()) {
                    // The map's values are copied into a list in the map's iteration order before
                    // being saved.
                    List<Notificacion> mList = new ArrayList<Notificacion>(loaderResult.values());
                    Notificacion.saveNotificaciones(mList);
                }
                refreshNotificacionesTabBadge();
    		}
    		
    		@Override
    		public void onLoaderReset(Loader<LinkedHashMap<String,Notificacion>> arg0) {
    			//do nothing
    		}
        };


        /**
         * The delivered list of read notifications is not inspected; each delivery only triggers a
         * badge refresh, which recounts unread notifications itself.
         */
        private final LoaderManager.LoaderCallbacks<List<NotificacionLeida>> notificationsLeidasLoader =
                new LoaderManager.LoaderCallbacks<List<NotificacionLeida>>() {

            @Override
            public Loader<List<NotificacionLeida>> onCreateLoader(int loader, Bundle args) {
                Loader<List<NotificacionLeida>> loaderToRet = null;
                switch(loader) {
                    case NOTIFICACIONES_LEIDAS_LOADER:
                        // Wraps the query from NotificacionLeida.getAllLeidas() in an
                        // ActiveAndroidLoader typed to NotificacionLeida.
                        loaderToRet = new ActiveAndroidLoader<List<NotificacionLeida>>(mContext, NotificacionLeida.getAllLeidas(), NotificacionLeida.class,false);
                        break;
                }
                return loaderToRet;
            }

            @Override
            public void onLoadFinished(Loader<List<NotificacionLeida>> loader, List<NotificacionLeida> loaderResult) {
                refreshNotificacionesTabBadge();
            }

            @Override
            public void onLoaderReset(Loader<List<NotificacionLeida>> arg0) {
                //do nothing
            }

        };
        
	/**
	 * Cached dialer instance that getFragment returns for position 2 on every call after the
	 * first.
	 */
	DialerFragment mDialerFragment;
	/**
	 * Method used to create the fragment that will be attached
	 * to the tab for the selected position.
	 * @param position - The position of the tab
	 * @return - The fragment to be attached
	 */
	public Fragment getFragment(int position){
		// Only positions 0 to 3 produce a fragment; any other position returns null. onCreate
		// passes only the returned object's class to addTab, so the tab host creates its own
		// instances from that class.
		Fragment fragment=null;
		switch(position){
			case 0: 
				fragment = new HistorySimpleFragment();
				break;
				
			case 1: 
				fragment = new ContactsListFragment();
				break;
			case 2: 
				if(mDialerFragment!=null){
					fragment = mDialerFragment;
				}else{
					mDialerFragment = new DialerFragment();
					fragment = mDialerFragment;
				}
				break;
			case 3:
				fragment = new MoreFragment();
				break;
		}
		
		return fragment; 
	}
	
	/**
	 * Method used to return an id of the icon
	 * that will be set to the tab for the selected position.
	 * @param position - The position of the tab
	 * @return - The id of the icon that will be set as image of the tab
	 */
	public int getIcon(int position){
		// Maps a tab position to its unselected (white) icon; positions outside 0 to 3 fall back
		// to the platform star drawable.
		int rsrc = 0;
		
		switch(position){
			case 0: rsrc = R.drawable.a_tb_clock_white;
					break;
			case 1: rsrc = R.drawable.a_tb_contact_white;
					break;
			case 2: rsrc = R.drawable.a_tb_dialpad_white;
					break;
			case 3: rsrc = R.drawable.a_tb_gear_white;
					break;
			default: rsrc = android.R.drawable.btn_star;
					break;
		}
		
		return rsrc;
	}
	
	/**
	 * Method used to return an id of the icon
	 * that will be set to the selected tab for the selected position.
	 * @param position - The position of the tab
	 * @return - The id of the icon that will be set as image of the tab
	 */
	public int getSelectedIcon(int position) {
		// Selected-state counterpart of getIcon, with the same position mapping but green icons;
		// setTabColor applies it only to the current tab.
		int rsrc = 0;

		switch (position) {
		case 0:
			rsrc = R.drawable.a_tb_clock_green;
			break;
		case 1:
			rsrc = R.drawable.a_tb_contact_green;
			break;
		case 2:
			rsrc = R.drawable.a_tb_dialpad_green;
			break;
		case 3:
			rsrc = R.drawable.a_tb_gear_green;
			break;
		default:
			rsrc = android.R.drawable.btn_star;
			break;
		}

		return rsrc;
	}
	
	/**
	 * Modify indicator to replace text to <code>ImageView</code>.
	 * @param spec - <code>TabSpec</code> to modify
	 * @param idView - The id of the <code>ImageView</code> in the tab layout
	 * @param resId - The id of the drawable resource
	 * @param label - Not used
	 * @return - The modified <code>TabSpec</code>
	 */
	public  TabHost.TabSpec setIndicator(Context ctx, TabHost.TabSpec spec, int idView, int resId, String label){
		// Inflated without a parent, so the layout's root params are not applied. The label
		// argument is ignored and the indicator is the image alone. idView must name an ImageView
		// inside tabhost_item.
		View v = LayoutInflater.from(ctx).inflate(R.layout.tabhost_item, null);
		ImageView imgTab = (ImageView) v.findViewById(idView);
		imgTab.setImageDrawable(this.getResources().getDrawable(resId));
			
		return spec.setIndicator(v);
	}
	
	
	/**
	 * Lets other code test for a live instance before calling instance(), which would otherwise
	 * throw.
	 */
	public static final boolean isInstanciated() {
		return instance != null;
	}

	public static final MainCivoActivity instance() {
		if (instance != null)
			return instance;
		throw new RuntimeException("MainCivoActivity not instantiated yet");
	}

    private UiLifecycleHelper uiHelper;
	/**
	 * Called when the activity is first created. This is where you should do all
	 * of your normal static set up to create views, bind data to lists, and so
	 * on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Always followed by onStart().
	 * 
	 * @param savedInstanceState
	 *            Bundle object containing the activity's previous state, if it
	 *            was captured. Otherwise is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Order matters: the Linphone check runs before any view is built, because the activity
	    // finishes and returns when the manager is missing.
	    super.onCreate(savedInstanceState);
        // The current intent is reused with its class switched to the launcher, so its extras
        // reach LinphoneLauncherActivity; the return skips all remaining setup.
        if (!LinphoneManager.isInstanciated()) {
			Log.e("No service running: avoid crash by starting the launcher",getClass().getName());
			finish();
			// Restart linphone
			startActivity(getIntent().setClass(this, LinphoneLauncherActivity.class));
			return;
		}
	    // With calls already present, the first one reopens the in-call screen. When that call is
	    // still ringing, the incoming-call screen is started on top of it.
	    if (LinphoneManager.isInstanciated() && LinphoneManager.getLc().getCallsNb() > 0) {
    		   LinphoneCall call = LinphoneManager.getLc().getCalls()[0];
   	    	
               startIncallActivity(call);
               if(call.getState() == LinphoneCall.State.IncomingReceived){
        	        	   startActivity(new Intent(this,IncomingCallActivity.class));
               }
    	}
	    
		this.setContentView(R.layout.activity_main_new);
		
        // setup must run before any addTab call, binding the host to the support fragment manager
        // and the tabcontent container.
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        // Create the tabs and add them to the view
        int i = 0;
        // Builds exactly four tabs tagged "tab0" to "tab3". This count must match the cases in
        // getFragment, getIcon, getSelectedIcon and the tab-change switch below.
        while (i < 4){
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec("tab" + i);
            Fragment f = getFragment(i);
            TabHost.TabSpec spec = setIndicator(this, tabSpec, R.id.imgTab, getIcon(i), "");
            mTabHost.addTab(spec, f.getClass(), null);
            i++;
         }
        
        // Paints the initial icon and background state before any tab-change callback has run.
        setTabColor(mTabHost);

		// On every tab change, recolors all tabs, stops any DTMF tone, and swaps the action bar's
		// custom view and title to match the new tab.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String arg0) {
            	setTabColor(mTabHost);
            	// Guarded because the Linphone core may not exist when the tab changes.
            	if(LinphoneManager.isInstanciated())
            		LinphoneManager.getLc().stopDtmf();
            	switch (mTabHost.getCurrentTab()){
                case 0:
                    // The custom view must be set before setActionBarTitle, which looks up
                    // action_bar_title inside the current custom view.
                    getActionBar().setCustomView(R.layout.actionbar_custom_layout);
                    setActionBarTitle(getResources().getString(R.string.recents));
                    break;
                case 1:
                	// The contacts tab alone uses a different action-bar layout, which must also
                	// contain an action_bar_title view.
                	getActionBar().setCustomView(R.layout.actionbar_contacts);
					setActionBarTitle(getResources().getString(R.string.contacts));
                    break;
                case 2:
                    getActionBar().setCustomView(R.layout.actionbar_custom_layout);
                    setActionBarTitle(getResources().getString(R.string.dial));
                    break;
                case 3:
                	getActionBar().setCustomView(R.layout.actionbar_custom_layout);
                    setActionBarTitle(getResources().getString(R.string.more));
                    break;
                default:
                    setActionBarTitle("");
                    break;
            }
            }
        });

		instance = this;
		mContext = this;
		
		// A null token means no logged-in user: the intro screen opens and this activity finishes;
		// the else branch, which holds the rest of the setup, is skipped.
		String tokens = Utils.getUserToken(this);
		
		if (tokens == null) {
			Intent intent = new Intent();
			intent.setClass(MainCivoActivity.this, IntroActivity.class);
			startActivity(intent);
			finish();
		} else {
            // A pushed message that arrives while the Linphone service is not ready is handed,
            // with both extras, to the launcher, and this activity finishes.
            if (getIntent().hasExtra(MENSAJE_URL) && getIntent().hasExtra(CONTENIDOS_MENSAJE) && !LinphoneService.isReady()) {
                Intent startAppIntent = new Intent(MainCivoActivity.this, LinphoneLauncherActivity.class);
                startAppIntent.putExtra(MENSAJE_URL, getIntent().getStringExtra(MENSAJE_URL));
                startAppIntent.putExtra(CONTENIDOS_MENSAJE, getIntent().getStringExtra(CONTENIDOS_MENSAJE));
                MainCivoActivity.this.startActivity(startAppIntent);
                finish();
                return;
            }

						
			// The field is assigned before the setCurrentTab call below; that call can fire the
			// tab-change listener, whose setActionBarTitle reads this field.
			actionBar = getActionBar();
			actionBar.setCustomView(R.layout.actionbar_custom_layout);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

            // The badge is attached to the fourth tab's view (index 3), the tab built from
            // MoreFragment.
            moreTabCustomView = mTabHost.getTabWidget().getChildTabViewAt(3);
            tabBadge = new BadgeView(this, moreTabCustomView);
            // Opens on the history tab for a pushed message, otherwise on the contacts tab (index
            // 1).
            if (getIntent().hasExtra(MainCivoActivity.CONTENIDOS_MENSAJE)) {
                mTabHost.setCurrentTab(RECENT_CALLS_TAB_INDEX);
            } else {
                mTabHost.setCurrentTab(1);
            }

            // onSaveInstanceState, onResume, onPause, onActivityResult and onDestroy forward to
            // this helper.
            uiHelper = new UiLifecycleHelper(this, null);
            uiHelper.onCreate(savedInstanceState);

            // Check device for Play Services APK. If check succeeds, proceed with
            //  GCM registration.
            if (checkPlayServices()) {
                gcm = GoogleCloudMessaging.getInstance(this);
                regid = Utils.getRegistrationId(getApplicationContext());
                registerInBackground();
            } else {
                Log.i(MainCivoActivity.class.getSimpleName(), "No valid Google Play Services APK found.");
            }
            Log.v("Logging", "Antes de llamar a un nuevo intento");
            // Shows the pushed-message dialog for the launch intent; onNewIntent does the same for
            // later intents.
            openNotificationDialog(getIntent());
            Log.v("Logging", "cargando loaders en onCreate");

            // Both loaders end in a badge refresh, so the count updates after either finishes.
            getSupportLoaderManager().initLoader(NOTIFICACIONES_LEIDAS_LOADER, null, notificationsLeidasLoader);
            getSupportLoaderManager().initLoader(NOTIFICACIONES_LOADER, null, notificationsLoader);

            // The number is read once into a final local so the delayed runnable dials that value
            // after 500 ms on the main thread.
            if (getIntent().hasExtra(LLAMADA_NUMERO)) {
                final String numero = getIntent().getStringExtra(LLAMADA_NUMERO);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        call(numero);
                    }
                }, 500);
            }


		}
	}

    /**
     * Works in two passes. First every tab gets its white icon and the civo_azul background. Then
     * the current tab is repainted with its green icon and civo_azul_oscuro. Example: with tab 2
     * current, tabs 0, 1 and 3 end white on azul, and tab 2 ends green on the dark blue.
     */
    void setTabColor(TabHost tabhost) {
        int i = 0;
        while(i < tabhost.getTabWidget().getChildCount()) {
             View v = tabhost.getTabWidget().getChildAt(i);
             ImageView imgTab = (ImageView)v.findViewById(R.id.imgTab);
             imgTab.setImageDrawable(getResources().getDrawable(getIcon(i)));
             v.setBackgroundColor(getResources().getColor(R.color.civo_azul)); //Unselected
            i++;
        }

        i = tabhost.getCurrentTab();
        View v = tabhost.getTabWidget().getChildAt(i);
        ImageView imgTab = (ImageView)v.findViewById(R.id.imgTab);
        imgTab.setImageDrawable(getResources().getDrawable(getSelectedIcon(i)));
        v.setBackgroundColor(getResources().getColor(R.color.civo_azul_oscuro));
    }

	

	@Override
	protected void onNewIntent(Intent intent) {
		 Log.v("Logging", "Se mand\ufffd llamar el on new intent");
		super.onNewIntent(intent);
		openNotificationDialog(intent);
        getSupportLoaderManager().restartLoader(NOTIFICACIONES_LOADER, null, notificationsLoader);
	}

    /**
     * No dialog appears unless the URL extra is non-empty. The contents extra becomes the message
     * and may be null. "Read" opens WebViewActivity with the URL under the "url_extra" key.
     */
    private void openNotificationDialog(Intent intent) {
        final String mensaje_url = intent.getStringExtra(MENSAJE_URL);
        final String mensaje_contenidos = intent.getStringExtra(CONTENIDOS_MENSAJE);
        if (!TextUtils.isEmpty(mensaje_url)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.aviso));
            builder.setMessage(mensaje_contenidos);
            builder.setPositiveButton(getString(R.string.leer), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url_extra",mensaje_url);
                    startActivity(intent);
                    dialog.dismiss();
                }});
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }});
            builder.show();
        }
    }

    /**
     * Depends on the actionBar field and on the current custom view containing an action_bar_title
     * TextView.
     */
    private void setActionBarTitle(String title) {
        TextView titleTxtView = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title);
        titleTxtView.setText(title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the Facebook helper store its pending dialog state next to the activity's own
        // state.
        uiHelper.onSaveInstanceState(outState);
    }

	/**
	 * Method called when the activity will start interacting with the user. 
	 * At this point your activity is at the top of the activity stack, 
	 * with user input going to it. Always followed by onPause(). 
	 */
	@Override
	protected void onResume() {
		
		// Lets start if for some reason is not started.
	    if (!LinphoneService.isReady())
	    	startService(new Intent(Intent.ACTION_MAIN).setClass(this, LinphoneService.class));		
	

		// The listener is held only while the activity is resumed; onPause removes it, so
		// call-state callbacks reach this activity only while it is in the foreground.
		LinphoneManager.removeListener(this);
		LinphoneManager.addListener(this);
		super.onResume();
        uiHelper.onResume();
        // Re-run on every resume; when Play Services is missing it may show the resolution dialog
        // or finish the activity.
        checkPlayServices();
        refreshNotificacionesTabBadge();
		
	}
    /**
     * Opens the launcher when the manager reports no core.
     */
    private void checkIfLinphoneCoreActive(){
        if(LinphoneManager.getLcIfManagerNotDestroyedOrNull()==null){
            Log.v(LinphoneService.class.getSimpleName(),"No hab\ufffda linphone core?");
            startActivity(new Intent(this,LinphoneLauncherActivity.class));
        }
    }

    @Override
	protected void onPause() {
        LinphoneManager.removeListener(this);
		super.onPause();
        uiHelper.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items but returns true, so the menu is still treated as displayed.
		return true;
	}
	/**
	 * Preparation step required per 
	 * {@link ContactsListFragment.OnContactsInteractionListener}
	 */
	@Override
	public void onSelectionCleared() {
	}
	/**
	 * Callback method per
	 * {@link ContactsListFragment.OnContactsInteractionListener}
	 * when a contact in {@link ContactsListFragment} is selected.
	 */
	@Override
	public void onContactSelected(Uri contactUri) {
		// The result comes back to onActivityResult under CALL_CONTACTO.
		Intent intent = new Intent(this, ContactDetailActivity.class);
		intent.setData(contactUri);
		startActivityForResult(intent, CALL_CONTACTO);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        // All three extras must be present, although only the number, the name and the CIVO_CALL
        // flag are read here.
        if(resultCode==Activity.RESULT_OK  && requestCode==CALL_CONTACTO  && intent.hasExtra(ContactDetailActivity.ADDRESS_NUMBER) && intent.hasExtra(ContactDetailActivity.CONTACT_NAME) && intent.hasExtra(ContactDetailActivity.STRING_URI_PHOTO)){
        	LinphoneCore lc = LinphoneManager.getLc();
    		LinphoneCall currentCall = lc.getCurrentCall();

    		// Only one call at a time: while a current call exists, a toast is shown instead of
    		// dialing.
    		if (currentCall != null) {
    			Toast.makeText(this, R.string.cannot_make_new_call, Toast.LENGTH_SHORT).show();
    		} else {

                boolean civoCall = intent.getBooleanExtra(ContactDetailActivity.CIVO_CALL,false);
                String  number = intent.getStringExtra(ContactDetailActivity.ADDRESS_NUMBER);
                String contactName = intent.getStringExtra(ContactDetailActivity.CONTACT_NAME);

                LinphoneManager.AddressType address = new AddressText(this, null);
                address.setDisplayedName(contactName);
                // CIVO calls get a "9" in front of the number before routing. Example:
                // "5512345678" becomes "95512345678", which is 11 digits, so
                // checkNumberToCallOrCall adds the type prefix and dials.
                if(civoCall){
                    address.setText("9"+number);
                }
                else{
                    address.setText(number);
                }
                checkNumberToCallOrCall(address);
    		}
        }

        // Runs for every result, including CALL_CONTACTO, so the Facebook helper also sees the
        // result of its own share dialogs.
        super.onActivityResult(requestCode, resultCode, intent);

        uiHelper.onActivityResult(requestCode, resultCode, intent, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
                Log.e("Activity", String.format("Error: %s", error.toString()));
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });
    }

    /**
	 * @see org.linphone.LinphoneSimpleListener.LinphoneOnCallStateChangedListener#onCallStateChanged(org.linphone.core.LinphoneCall, org.linphone.core.LinphoneCall.State, java.lang.String)
	 * Watches the INCOMINGRECEIVED state to show the incoming call screen, the OUTGOINGINIT state to show the InCall Activity,
	 * and the call END state to go back to the call screen if there is another call behind or to nothing otherwise.
	 */
	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		// IncomingReceived opens the incoming-call screen and OutgoingInit opens the in-call
		// screen. End, error and release states may show a toast and then check whether another
		// call is still running.
		if (state == LinphoneCall.State.IncomingReceived)
		{
			startActivity(new Intent(this, IncomingCallActivity.class));
		}
        else if (state == LinphoneCall.State.OutgoingInit) {
			startIncallActivity(call);
		}
		else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error || state == LinphoneCall.State.CallReleased) {
			// The core's message is matched by its exact English text. Any other message, or null,
			// shows no toast but still reaches the reset below.
			if (message != null && message.equals("Call declined.")) {
				displayCustomToast(getString(R.string.error_call_declined), Toast.LENGTH_LONG);
			}
			else if (message != null && message.equals("User not found.")) {
				displayCustomToast(getString(R.string.error_user_not_found), Toast.LENGTH_LONG);
			}
			else if (message != null && message.equals("Incompatible media parameters.")) {
				displayCustomToast(getString(R.string.error_incompatible_media), Toast.LENGTH_LONG);
			}
			resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
		}
	}

    @Override
    public void onDisplayStatus(String message) {

    }


    /**
     * Posted to mHandler so the activity starts on the UI thread even when a Linphone callback
     * triggers it. If calls remain, the first one decides the screen: ringing reopens the
     * incoming-call screen, any other state the in-call screen.
     */
    public void resetClassicMenuLayoutAndGoBackToCallIfStillRunning() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (LinphoneManager.isInstanciated() && LinphoneManager.getLc().getCallsNb() > 0) {
                    LinphoneCall call = LinphoneManager.getLc().getCalls()[0];
                    if(call.getState() == LinphoneCall.State.IncomingReceived){
                            startActivity(new Intent(MainCivoActivity.this,IncomingCallActivity.class));
                    }
                    else {
                        startIncallActivity(call);
                    }

                }
            }
        });
    }

    @Override
    public void shouldResetClassicMenuLayoutAndGoBackToCallIfStillRunning() {
        // Lets other components ask for the same reset the call-end path uses.
        resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
    }

    @Override
    public void shouldUpdateDialerFragment() {

    }

	@Override
	public void onGlobalStateChanged(LinphoneCore.GlobalState state, String message) {

		
	}


	@Override
	public void onCallEncryptionChanged(LinphoneCall call, boolean encrypted, String authenticationToken) {
		
	}

    @Override
    public void tryingNewOutgoingCallButCannotGetCallParameters() {
        // Reports only a generic error when the outgoing call's parameters cannot be obtained.
        displayCustomToast("Error!", Toast.LENGTH_SHORT);
    }

    @Override
    public void tryingNewOutgoingCallButWrongDestinationAddress() {

    }

    @Override
    public void tryingNewOutgoingCallButAlreadyInCall() {

    }


	@Override
	public void onRegistrationStateChanged(LinphoneCore.RegistrationState state) {
	}
	/***********************
	 * 
	 * Methods to handle AND make call from this class*
	 * 
	 * 
	 * 
	 **********************/

	
	public void startIncallActivity(LinphoneCall currentCall) {
		// Video is always switched off for the in-call screen. Its result comes back under
		// callActivity, which onActivityResult does not match, so only super and the Facebook
		// helper receive it.
		Intent intent = new Intent(this, InCallActivity.class);
		intent.putExtra("VideoEnabled", false);
		startActivityForResult(intent, callActivity);
	}

	private static final int callActivity = 19;


    /**
     * Posted to the UI thread so Linphone callbacks can call it. The custom toast layout is
     * centered both ways for the given duration.
     */
    public void displayCustomToast(final String message, final int duration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toastRoot));

                TextView toastText = (TextView) layout.findViewById(R.id.toastMessage);
                toastText.setText(message);

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(duration);
                toast.setView(layout);
                toast.show();
            }
        });
    }
	/**
	 * Holds the last address passed to checkNumberToCallOrCall; that method rewrites its text with
	 * the prefixed number before dialing.
	 */
	LinphoneManager.AddressType currentAdress;
	
	@Override
	public void setAddresGoToDialerAndCall(String number, String name, Uri photo) {
		// Only the number is used; the name and photo are not passed on.
		LinphoneManager.AddressType anAddressText = new AddressText(this,null);
		anAddressText.setText(number);
		checkNumberToCallOrCall(anAddressText);
	}
	
	@Override
	public void checkInputedNumberAndCall(String inputedNumber) {
		AddressText anAddressText = new AddressText(this,null);
		anAddressText.setText(inputedNumber);
		checkNumberToCallOrCall(anAddressText);
	}
	/**
	 * Strips the text with cleanNumberFromChars, then branches on its length when it is numeric.
	 * Ten or more digits get a type prefix and are dialed. Fewer than 7 or exactly 9 digits show a
	 * length toast. Seven or eight digits open the long-distance code dialog. Example: "(55)
	 * 1234-5678" becomes "5512345678", which is 10 digits, so it is prefixed and called; "1234567"
	 * opens the dialog.
	 */
	public void checkNumberToCallOrCall(LinphoneManager.AddressType address) {
		currentAdress = address;
		String toAddress = address.getText().toString();
		toAddress = cleanNumberFromChars(toAddress);
		if (Utils.isNumeric(toAddress)) {
			if (toAddress.length() >= 10) {
                toAddress = fillPrefixForTipoNumero(toAddress);
                // The prefixed text is written back into the address object so call() dials the
                // completed number.
                currentAdress.setText(toAddress);
				call(currentAdress);
			} else if (toAddress.length() < 7){
                Toast.makeText(this, getResources().getString(R.string.phone_number_digits_call), Toast.LENGTH_LONG).show();
            } else if (toAddress.length() == 9) {
                Toast.makeText(this, getResources().getString(R.string.phone_number_digits_call_9), Toast.LENGTH_LONG).show();
            } else {
				TypeClaveLargaDistanciaDialog dialogFragment = new TypeClaveLargaDistanciaDialog();
				Bundle addressbundle = new Bundle();
				// The dialog receives the cleaned number under DISPLAYED_NAME and hands it back to
				// onTypedClave with the typed code.
				addressbundle.putString(TypeClaveLargaDistanciaDialog.DISPLAYED_NAME, toAddress);
				dialogFragment.setArguments(addressbundle);
				dialogFragment.show(getFragmentManager(), "TypeClaveLargaDistanciaDialog");
			}
		} else if (toAddress.contains("sip")) {
			toAddress = toAddress.substring(4);
			toAddress = toAddress.substring(0, toAddress.indexOf("@"));

		} else {
			// Non-numeric text that contains no "sip" shows the not-numeric toast.
			Toast.makeText(this, getResources().getString(R.string.address_not_numeric), Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Keeps digits and dots only, then restores a leading plus. Example: "+52 (55) 1234" becomes
     * "+52551234", and "55-1234" becomes "551234".
     */
    private String cleanNumberFromChars(String phoneAddress) {
        boolean startedWithPlus = false;
        if (phoneAddress.startsWith("+")) {
            startedWithPlus = true;
        }
        String stripedString = phoneAddress.replaceAll("[^\\d.]", "");
        if (startedWithPlus) {
            stripedString = "+" + stripedString;
        }
        return stripedString;
    }

    /**
     * Callback method from {@link TypeClaveLargaDistanciaDialog}
     * It checks if the clave plus the inputed number has a good length
     * then completes the desired number and will attempt to call.
     *
     * @param clave The clave inputed by the user
     * @param inputedNumber The originally dialed number which triggered the raise of this dialog
     */
    @Override
    public void onTypedClave(final String clave, final String inputedNumber) {
        // The combined length must reach 10. Example: code "55" with "12345678" gives 10
        // characters, so "5512345678" is prefixed and dialed. A shorter total shows a toast and
        // reopens the dialog with the original number.
        if (clave.length() + inputedNumber.length() >= 10) {
            String toCall = fillPrefixForTipoNumero(clave+inputedNumber);
            call(toCall);
        } else {
            Toast.makeText(this,"Introduce una clave de larga distancia correcta",Toast.LENGTH_SHORT).show();
            TypeClaveLargaDistanciaDialog dialogFragment = new TypeClaveLargaDistanciaDialog();
            Bundle addressbundle = new Bundle();
            addressbundle.putString(TypeClaveLargaDistanciaDialog.DISPLAYED_NAME, inputedNumber);
            dialogFragment.setArguments(addressbundle);
            dialogFragment.show(getFragmentManager(), "TypeClaveLargaDistanciaDialog");
        }
    }

    /**
     * Asks ValidadorNumero for the number's type and prepends "01" for NUMERO_FIJO or "045" for
     * NUMERO_CELULAR. NUMERO_INDEFINIDO and any other result return the input unchanged.
     */
    public String fillPrefixForTipoNumero(String numeroTelefonico) {
        String numeroSalida = numeroTelefonico;
        switch (ValidadorNumero.getTipoDeNumero(this,numeroTelefonico)) {
            case ValidadorNumero.NUMERO_FIJO:
                numeroSalida = "01"+numeroTelefonico;
                break;
            case ValidadorNumero.NUMERO_CELULAR:
                numeroSalida = "045"+numeroTelefonico;
                break;
            case ValidadorNumero.NUMERO_INDEFINIDO:
                break;

            default:break;
        }
        return numeroSalida;
    }

	/**
	 * Nothing happens while any call exists. Otherwise the text is wrapped in a new AddressText,
	 * the call is started, and the posted reset then opens the matching call screen.
	 */
	public void call(String toAddress) {
		if (LinphoneManager.getLc().getCallsNb() == 0) {
			LinphoneManager.AddressType theAddress = new AddressText(this,null);
			theAddress.setText(toAddress);

			LinphoneManager.getInstance().newOutgoingCall(theAddress);
			resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
		}
	}


	/**
	 * Same guard and steps as the String overload, but the caller's address object, with its
	 * display name if set, is dialed directly.
	 */
	public void call(LinphoneManager.AddressType toAddress) {
		if (LinphoneManager.getLc().getCallsNb() == 0) {
			LinphoneManager.getInstance().newOutgoingCall(toAddress);
			resetClassicMenuLayoutAndGoBackToCallIfStillRunning();
		}
	}

    @Override
    public void onSelectedShowSuggestions(String currentNumber) {
        // The number being typed is passed under PENDING_NUMBER so the city dialog can return it
        // with the selected code.
        SelectCiudadLargaDistanciaDialog mSelectDialog = new SelectCiudadLargaDistanciaDialog();
        Bundle mBundle = new Bundle();
        mBundle.putString(SelectCiudadLargaDistanciaDialog.PENDING_NUMBER,currentNumber);
        mSelectDialog.setArguments(mBundle);
        mSelectDialog.show(getFragmentManager(), SelectCiudadLargaDistanciaDialog.class.getSimpleName());
    }

	/**
	 * Callback method from {@link SelectCiudadLargaDistanciaDialog}
	 * It calls the number prefixed with the selected clave if the result is long enough.
	 *
	 * @param clave The clave selected by the user
	 * @param number The originally dialed number which triggered the raise of this dialog
	 */
	@Override
	public void onSelectedCityForClave(final String clave, final String number) {
		// A combined length under 10 does nothing at all, unlike onTypedClave, which shows a toast
		// and reopens its dialog.
		if (clave.length() + number.length() >= 10) {
			String toCall = fillPrefixForTipoNumero(clave+number);
			call(toCall);
		}
	}

	@Override
	public void onRegistrationStateChanged(LinphoneCore.RegistrationState state, String message) {
		
	}
	
	/**
	 * Callback method from {@link ConfirmLogoutDialogFragment}
	 */
	@Override
	public void onLogOutSelected() {
		// Logout always asks for confirmation first; the dialog calls onConfirmedLogOut.
		ConfirmLogoutDialogFragment dialog = new ConfirmLogoutDialogFragment();
		dialog.show(getSupportFragmentManager(), "ConfirmLogoutDialogFragment");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The listener is removed again in case onPause did not run. uiHelper is null-checked
		// because onCreate can return before creating it.
		LinphoneManager.removeListener(this);
		
		if (uiHelper != null) uiHelper.onDestroy();
	}
	/**
	 * Callback method from {@link ConfirmLogoutDialogFragment}
	 */
	@Override
	public void onConfirmedLogOut() {
		// Runs in order: clear the call log, clear the user token, empty the push token, remove
		// each proxy config with its auth info, then finish and open the intro screen. A
		// LinphoneCoreException for one config is printed and the loop moves on to the next.
		LinphoneManager.getLc().clearCallLogs();
        Utils.setUserToken(this, null);
        Utils.setPushToken(this, "");
        LinphoneProxyConfig[] prxCfgs = LinphoneManager.getLcIfManagerNotDestroyedOrNull().getProxyConfigList();
        for (LinphoneProxyConfig config : prxCfgs) {
            try {
                LinphoneManager.getLcIfManagerNotDestroyedOrNull().removeProxyConfig(config);
                LinphoneAddress addr = LinphoneCoreFactory.instance().createLinphoneAddress(config.getIdentity());
                // Auth info is looked up by the user name parsed from the proxy's identity
                // address.
                final LinphoneAuthInfo authInfo = LinphoneManager.getLcIfManagerNotDestroyedOrNull().findAuthInfo(addr.getUserName(), null, null);
                LinphoneManager.getLcIfManagerNotDestroyedOrNull().removeAuthInfo(authInfo);

            } catch (LinphoneCoreException linphoneException) {
                linphoneException.printStackTrace();
            }
        }

		finish();
		startActivity(new Intent(this, IntroActivity.class));
   
	}

    @Override
    public void onSelectedFacebookShare(){
        // Uses the native share dialog when the device can present it and tracks the pending call
        // with the helper. Otherwise it opens a Facebook session, allowing the login UI, and shows
        // the web feed dialog once the session is open.
        if (FacebookDialog.canPresentShareDialog(getApplicationContext(),
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this).setLink("http://app.example").build();
            uiHelper.trackPendingDialogCall(shareDialog.present());
        } else {

        Session.openActiveSession(this, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // The status callback may fire for several states; only an opened session leads to
                // the feed dialog.
                if (state.isOpened()) {
                    publishFeedDialog();
                }
            }
        });

        }
    }

    private void publishFeedDialog() {
        // Feed fields: name, caption, description from the shared_text resource, link and picture.
        Bundle params = new Bundle();
        params.putString("name", "CiVO M\ufffdvil");
        params.putString("caption", "Llama gratis a cualquier destino");
        params.putString("description", getResources().getText(R.string.shared_text).toString());
        params.putString("link", "http://app.example");
        params.putString("picture", "http://app.example/blog/wp-content/uploads/logo-stroke.png");

        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(this,
                        Session.getActiveSession(),
                        params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // Maps the outcome to a toast. No error with a post id means the post was
                        // published. No error without an id, or a cancellation exception, means it
                        // was cancelled. Any other exception shows a publishing error.
                        if (error == null) {
                            // When the story is posted, echo the success
                            // and the post Id.
                            final String postId = values.getString("post_id");
                            if (postId != null) {
                                Toast.makeText(mContext,
                                        "Publicado",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // User clicked the Cancel button
                                Toast.makeText(mContext.getApplicationContext(),
                                        "Publicaci\ufffdn cancelada",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            // User clicked the "x" button
                            Toast.makeText(mContext.getApplicationContext(),
                                    "Publicaci\ufffdn cancelada",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Generic, ex: network error
                            Toast.makeText(mContext.getApplicationContext(),
                                    "Error al publicar",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                })
                .build();
        feedDialog.show();
    }

    @Override
    public void onSelectedTwitterShare(){
        // Looks among the ACTION_SEND text handlers for either of two known composer activity
        // names and starts the first match explicitly. When none is found, the share page opens in
        // a browser.
        String message = getResources().getText(R.string.shared_text).toString();
        String tweetURL = "https://twitter.com/share";
        boolean foundIt = false;
        try{
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.setType("text/plain");
            List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(intent, 0);
            for (final ResolveInfo app : activityList) {
                Log.v("share_user", app.activityInfo.name);
                if ("com.twitter.android.PostActivity".equals(app.activityInfo.name) || "com.twitter.android.composer.TextFirstComposerActivity".equals(app.activityInfo.name)) {
                    final ActivityInfo activity=app.activityInfo;
                    final ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
                    final Intent activityIntent = new Intent(Intent.ACTION_SEND);
                    activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    activityIntent.setComponent(name);
                    activityIntent.putExtra(Intent.EXTRA_TEXT, message	);
                    // The flag is set before startActivity, so if that launch throws, the catch
                    // opens the browser once and the check below does not open it again.
                    foundIt=true;
                    startActivity(activityIntent);
                    break;
                }
            }
        } catch (ActivityNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetURL));
            startActivity(browserIntent);
        }

        if (!foundIt) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetURL));
            startActivity(browserIntent);
        }
    }

    public void changePage(int currentIndex) {
    	
    }

    /**
     * Created in onCreate on the fourth tab's view; refreshNotificacionesTabBadge shows or hides
     * it.
     */
    BadgeView tabBadge;
    View moreTabCustomView;

    @Override
    public void onSelectedAddNewCampanaCode() {
        // The promotional-code dialog reports back through onTypedClave(String).
        TypeCodigoPromocionalDialogFragment typeDialogFragment = new TypeCodigoPromocionalDialogFragment();
        typeDialogFragment.show(getFragmentManager(), "TypeCodigoPromocionalDialogFragment" );
    }

    @Override
    public void onTypedClave(String clave) {

    }
    /* Google cloud messaging */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // A user-recoverable problem shows the resolution dialog under request code 9000; an
        // unrecoverable one finishes the activity. Both return false, and only SUCCESS returns
        // true.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(MainCivoActivity.class.getSimpleName(), "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Runs on a background thread. It obtains the GCM instance if it is missing and registers with
     * the project_number resource. The id is stored only when the backend accepts it, so a failed
     * send leaves the old stored id in place. IOException and JSONException end the task without
     * storing.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    regid = gcm.register(getString(R.string.project_number));
                    msg = "Device registered, registration ID=" + regid;

                    // Send the registration ID to the server.
                    boolean sucess = sendRegistrationIdToBackend(regid);

                    // Persist the regID.
                    if (sucess)
                        Utils.storeRegistrationId(getApplicationContext(), regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                } catch (JSONException e) {
                    msg = "Error :" + e.getMessage();
                }
                return msg;
            }

        }.execute(null, null, null);
    }

    /**
     * Sends the registration ID to your server over HTTP,
     * Enviar el ID de registro a tu server sobre el metodo HTTP
     * @return - True if it was sucessful sent, false otherwise.
     */
    private boolean sendRegistrationIdToBackend(String regid) throws JSONException{
        // Posts JSON with registration_id, tipo "android" and the device's ANDROID_ID. The user
        // token goes in the Authorization header. Only HTTP 201 counts as success; any other code,
        // or an HttpRequestException (mapped to 0), returns false.
        String jsonToSend;

        JSONObject jsonObjectToSend = new JSONObject();
        jsonObjectToSend.put("registration_id",regid);
        jsonObjectToSend.put("tipo","android");
        String deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        jsonObjectToSend.put("device_id",deviceId);
        int code = 0;
        try {
            jsonToSend = jsonObjectToSend.toString();
            String url = "https://api.example:9999/api/v1/dispositivos/";

            HttpRequest request = HttpRequest.post(url).contentType("application/json").authorization("Token "+Utils.getUserToken(this)).send(jsonToSend);
            code = request.code();
        } catch (HttpRequest.HttpRequestException e) {
            code = 0;
        }

        return (code == 201);
    }
    /**
     * Counts unread notifications and shows the number at the badge's top-right when it is
     * positive; zero hides the badge.
     */
    private void refreshNotificacionesTabBadge() {
        int notificacionesPendientes = Notificacion.getNoLeidasCount();
        // Shows the number of unread notifications on the tab badge
        if (notificacionesPendientes > 0) {
            tabBadge.setText("" + notificacionesPendientes);
            tabBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            tabBadge.show();
        } else {
            if (tabBadge != null) {
                tabBadge.hide();
            }
        }
    }
}
