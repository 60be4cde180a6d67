package com.telvabex.civo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telvabex.civo.Banner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import mx.sellatia.R;

import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCoreException;

public class Utils {
	public static final String WS_URL = "https://backend.example:9999";
	public static final String REG_DEVICE_URL = "/api/v1/registro/";
	public static final String REG_DISPOSITIVO_URL = "/api/v1/dispositivos/";
	public static final String SEGMENT_URL = "/api/v1/segmento/";
	public static final String BANNER_CAMPANA_URL = "/api/v1/banner_campana/";
	public static final String ACTIVATE_CODE_URL = "/api/v1/validate_codigo_sms/";
	public static final String LOGIN_BY_PHONE_NUM_URL = "/api/v1/login_by_phone_num/";
	public static final String RESEND_SMS_URL = "/api/v1/resend_sms_code/";
	public static final String RESEND_VOICE_URL = "/api/v1/resend_voice_code/";
	public static final String VERIFY_PROMO = "/api/v1/codigos_campana/";
	public static final String CHECK_CIVO_NUMBERS_URL = "/api/v1/check_numbers/";
	public static final String COMP_CEL_LIST = "/api/v1/companias_celulares/";
	public static final String NOTIFICACIONES_URL = "/api/v1/notificaciones/";
	public static final String LOGIN_URL = "/api/v1/login/";
	
	public static final String PHOTOS_FOLDER = "IDH";
	public static final String JPEG_FILE_PREFIX = "idh";
	public static final String JPEG_FILE_SUFFIX = ".jpg";

	public static final String ACTIVADO_TAG = "status_activacion";
	public static final String ACTIVACION_DATE_TAG = "ACTIVACION_DATE_TAG";
	public static final String NUM_TELEFONO_TAG = "numero_telefono";
	public static final String COORDINADOR_TAG = "isCoordinador";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String LOAD_FROM_DB_TAG = "load_from_db_tag";
	public static final String NO_CHECKBOX_TAG = "checkbox_tag";
	public static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String TOKEN_TAG = "token";
	
	public static final String EXTRA_FETCHEABLE_ID = "extra_civo";
	public static final String TAG_FECHA_FIN = "f_fin";
	public static final String TAG_APPID = "appidtoken";
	public static final String TAG_TOKEN = "token";
	public static final String TAG_SEGMENTO = "segmento";
	public static final String TAG_COORDINADOR = "coordinador";
	public static final String TAG_BANNER = "banner";
	public static final String TAG_DETAIL = "detail";
	public static final String TAG_ERROR = "error";
	public static final String TAG_USERNAME = "username";
	public static final String TAG_USER = "user";

	// SharedPreferences
	private static final String TAG_LAST_VERSION = "LAST_VERSION";
	public static final String TAG_PREFS_TOKEN = "Token";
	private static final String HAS_LOADED_BEFORE = "has_loaded_before";
	private static final String ALREADY_WAITED_CODIGO_TAG = "already_waaited_codigo";
	public static final String TAG_CURRENT_BANNER_URL = "current_banner_url";
	public static final String TAG_CURRENT_BANNER_FECHA_FIN = "current_banner_fecha_fin";

	public static final String PREFS_NAME = "PREFS_IDH";

	/**
	 * Indica si hay conexion de datos
	 * 
	 * @param activityContext
	 * @return {@code true} si hay conexion de datos
	 */
	public static boolean isNetworkConnected(Context activityContext) {

		ConnectivityManager cm = (ConnectivityManager) activityContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return ni.isConnected();
	}
	
	public static boolean IsReachable(Context context) {
	    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
	    boolean res = false;

	    if (netInfo != null && netInfo.isConnected()) {
	    	HttpURLConnection urlc = null;
	    	try {
	    	URL url = new URL(Utils.WS_URL);
	    	urlc = (HttpURLConnection)url.openConnection();
	    	urlc.setRequestProperty("User-Agent", "Android Application");
	    	urlc.setRequestProperty("Connection", "close");
	    	urlc.setConnectTimeout(5000);
	    	urlc.setReadTimeout(5000);
	    	urlc.connect();
	    	if(urlc.getResponseCode() == 200){
	    	res = true;
	    	}else {
	    	res = false;
	    	}
	    	} catch (IOException e) {
	    		Log.e("globalmet",e.getMessage());
	    	} finally {
	    		if (urlc != null) urlc.disconnect();
	    	}
	    }

	    return res;
	}

	/**
	 * Obtiene la ultima version guardada en Shared Preferences
	 * 
	 * @param activityContext
	 * @return la version guardada, o -1 si no hay ninguna
	 */
	public static int getLastVersion(Context activityContext) {

		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		return settings.getInt(TAG_LAST_VERSION, -1);
	}

	public static int setLastVersion(Context activityContext, int lastVersion) {

		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(TAG_LAST_VERSION, lastVersion);
		editor.commit();

		return lastVersion;

	}

	/**
	 * Obtiene el token de autenticación guardado en Shared Preferences
	 * 
	 * @param activityContext
	 * @return token de autenticacion guardado en shared preferences
	 */
	public static String getUserToken(Context activityContext) {

		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		return settings.getString(TAG_PREFS_TOKEN, null);
	}

	/**
	 * Guarda el token de autenticacion en Shared preferences
	 * 
	 * @param activityContext
	 * @param token
	 *            - token a guardar
	 * @return
	 */
	public static String setUserToken(Context activityContext, String token) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TAG_PREFS_TOKEN, token);
		editor.commit();

		return token;
	}

	/**
	 * Indica si la aplicación se ha iniciado antes
	 * 
	 * @param activityContext
	 * @return
	 */
	public static boolean getHasLaunchedBefore(Context activityContext) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean(HAS_LOADED_BEFORE, false);
	}

	/**
	 * Guarda que la aplicación fue iniciada en esta ocación
	 * 
	 * @param activityContext
	 * @return
	 */
	public static boolean setHasLaunchedBefore(Context activityContext) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(HAS_LOADED_BEFORE, true);
		return editor.commit();
	}

	/**
	 * Obtiene el Push Token guardado localmente. Este sera usado para verificar
	 * que el push token que se esta cargando en un momento dado es el mismo
	 * para determinar si debemos cargar el token en el servidor
	 * 
	 * @param activityContext
	 * @return push token guardado en shared preferences
	 */
	public static String getPushToken(Context activityContext) {

		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		return settings.getString(TAG_APPID, null);
	}

	/**
	 * Guarda el el push token en Shared Preferences
	 * 
	 * @param activityContext
	 * @param token
	 *            Token para guardar
	 * @return el Token que se guardo
	 */
	public static String setPushToken(Context activityContext, String token) {

		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(TAG_APPID, token);
		editor.commit();

		return token;
	}

	/**
	 * Checa si el usuario acaba de instalar la aplicación y está esperando que
	 * se le llame para activar su cuenta
	 * 
	 * @return {@code true} si esperando que se le llame para completar la
	 *         verificacion de la cuenta
	 */
	public static boolean getEsperandoActivacion(Context activityContext) {

		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		return settings.getBoolean(ACTIVADO_TAG, false);
	}

	/**
	 * Determina el estado de activación del usuario
	 * 
	 * @param isEsperando
	 *            {@code true} si el usuario esta esperando la llamada de
	 *            activacion
	 * @return el estado de activacion guardado
	 */
	public static boolean setEsperandoActivacion(Context activityContext, boolean isEsperando) {

		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(ACTIVADO_TAG, isEsperando);
		editor.commit();
		return isEsperando;
	}

	/**
	 * Obtiene el numero de telefono al que le tienen que llamar para que
	 * completar la activación del user.
	 * 
	 * @return el numero de telefono al cual se le debe llamar
	 * 
	 */
	public static String getPendingActivationNumber(Context activityContext) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getString(NUM_TELEFONO_TAG, null);
	}

	/**
	 * Guarda el numero de celular para poder pedir mas llamadas
	 * 
	 * @param activityContext
	 * @param numeroTelefono
	 * @return
	 */
	public static String setPendingActivationNumber(Context activityContext, String numeroTelefono) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(NUM_TELEFONO_TAG, numeroTelefono);
		editor.commit();

		return numeroTelefono;
	}

	/**
	 * Obtiene la fecha de activacion que espera el usuario, para saber cuando
	 * debe de checar el numero de telefono para ver si ya fue activado
	 * 
	 * @param activityContext
	 * @return
	 */
	public static Long getPendingActivationDate(Context activityContext) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return settings.getLong(ACTIVACION_DATE_TAG, -1);
	}

	/**
	 * Guarda el timestamp para mantener cuando se debe de checar si el usuario
	 * ya ha sido activado
	 * 
	 * @param activityContext
	 * @param fecha
	 * @return
	 */
	public static boolean setPendingActivationDate(Context activityContext, long fecha) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(ACTIVACION_DATE_TAG, fecha);
		return editor.commit();
	}

	/**
	 * Obtiene la url del banner valido
	 * 
	 * @param activityContext
	 * @return
	 */
	public static Banner getCurrentBanner(Context activityContext) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String banner_url = settings.getString(TAG_CURRENT_BANNER_URL, "");
		String fecha_fin = settings.getString(TAG_CURRENT_BANNER_FECHA_FIN, "");

		return new Banner(banner_url, fecha_fin);
	}

	/**
	 * Guarda el url valida del banner
	 * 
	 * @param activityContext
	 * @param urlBanner
	 * @return
	 */
	public static String setCurrentBanner(Context activityContext, String urlBanner, String fecha_fin) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(Utils.TAG_CURRENT_BANNER_URL, urlBanner);
		editor.putString(Utils.TAG_CURRENT_BANNER_FECHA_FIN, fecha_fin);
		editor.commit();
		return urlBanner;
	}

	/**
	 * Obtiene el tiempo restante para poder pedir otro codigo por sms
	 * 
	 * @param activityContext
	 * @return tiempo en milisegundos restantes antes de poder solicitar otro
	 *         sms
	 */
	public static long getRemainingTimeForSMS(Context activityContext) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		return settings.getLong(ALREADY_WAITED_CODIGO_TAG, 0);
	}

	/**
	 * Guarda el tiempo restante para poder pedir el siguiente codigo fuera de
	 * esta activity
	 * 
	 * @param activityContext
	 * @param remainingMillis
	 *            el tiempo restante antes de que se pueda pedir otro sms
	 */
	public static void setRemainingTimeForSMS(Context activityContext, long remainingMillis) {
		SharedPreferences settings = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(ALREADY_WAITED_CODIGO_TAG, remainingMillis);
		editor.commit();
	}

	/**
	 * Indica si una cadena de texto es numerica
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		boolean result = false;

		try {
			Double.parseDouble(str);
			result = true;
		} catch (NumberFormatException e) {
			result = false;
		}

		return result;
	}
	
	public static String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  if (model.startsWith(manufacturer)) {
	    return capitalize(model);
	  } else {
	    return capitalize(manufacturer) + " " + model;
	  }
	}


	private static String capitalize(String s) {
	  if (s == null || s.length() == 0) {
	    return "";
	  }
	  char first = s.charAt(0);
	  if (Character.isUpperCase(first)) {
	    return s;
	  } else {
	    return Character.toUpperCase(first) + s.substring(1);
	  }
	} 
	
	public static void saveCreatedAccount(Context context, String username, String password, String domain) {
        LinphonePreferences.instance();
        LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(LinphoneManager.getLc())
                .setUsername(username)
                .setDomain(domain)
                .setTransport(LinphoneAddress.TransportType.LinphoneTransportTcp)
                .setPassword(password);

        String forcedProxy = context.getResources().getString(R.string.setup_forced_proxy);
        if (!TextUtils.isEmpty(forcedProxy)) {
            builder.setProxy(forcedProxy);
            builder.setOutboundProxyEnabled(true);
        }

        try {
            builder.saveNewAccount();
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private static SharedPreferences getGCMPreferences(Context context) {
	    return context.getSharedPreferences(Utils.class.getSimpleName(),
	            Context.MODE_PRIVATE);
	}
	
	/**
	 * @param context application's context.
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	public static String getRegistrationId(Context context) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    if (registrationId.isEmpty()) {
	        Log.i(Utils.class.getSimpleName(), "Registration not found.");
	        return "";
	    }
	    // If the app version changed, the stored registration ID is not returned.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    if (registeredVersion != currentVersion) {
	        Log.i(Utils.class.getSimpleName(), "App version changed.");
	        return "";
	    }
	    return registrationId;
	}
	
	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * @param context application's context.
	 * @param regId registration ID
	 */
	public static void storeRegistrationId(Context context, String regId) {
	    final SharedPreferences prefs = getGCMPreferences(context);
	    int appVersion = getAppVersion(context);
	    Log.i(Utils.class.getSimpleName(), "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
}
