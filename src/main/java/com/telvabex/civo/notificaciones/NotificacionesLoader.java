/*
 * Fetches the user's notifications from the server and turns the JSON array into Notificacion
 * objects keyed by url, in response order. load sends a GET request with a token authorization
 * header built from the stored user token. It reads each element's mensaje, url, id, expiry date,
 * and modified timestamp. Any failure in the request or parsing is logged, and load returns null
 * instead of a partial map. release has nothing to free.
 */
package com.telvabex.civo.notificaciones;

import android.content.Context;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.telvabex.civo.utils.Utils;
import com.telvabex.civo.utils.json.GenericLoader;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificacionesLoader extends
		GenericLoader<LinkedHashMap<String, Notificacion>> {
	private static final String TAG = NotificacionesLoader.class
			.getSimpleName();

	public NotificacionesLoader(Context context) {
		super(context);

	}// constructor

	public LinkedHashMap<String, Notificacion> load() {
		try {

			HttpRequest.keepAlive(true);

			String mUrl = "https://api-server.example:9999/api/v1/notificaciones/";
			String authString = "Token " + Utils.getUserToken(getContext());

			String content = HttpRequest.get(mUrl).contentType("application/json").authorization(authString).body();

			JSONArray contentJson = new JSONArray(content);

			LinkedHashMap<String, Notificacion> map = new LinkedHashMap<String, Notificacion>();

			for (int i = 0; i < contentJson.length(); i++) {

				JSONObject object = contentJson.getJSONObject(i);

				Notificacion notif = new Notificacion();

				notif.setMensaje(object.getString("mensaje"));
				notif.setUrl(object.getString("url"));
				// The id is read as text and parsed. A non-numeric id throws, which makes the
				// whole load return null.
				notif.setWebId(Long.parseLong(object.getString("id")));
				// The expiry has only a day, parsed in the device's default time zone, so it means
				// local midnight of that day.
				SimpleDateFormat expiracionDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				notif.setFecha_expiracion(expiracionDateFormat.parse(object.getString("fecha_expiracion")));

				// The Z is a quoted literal and sets no zone, so UTC is set explicitly.
				SimpleDateFormat modifiedDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				modifiedDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				String modifiedStringDate = object.getString("modified");
				// Drop the fractional seconds, keeping the trailing zone designator
				if (modifiedStringDate.contains("."))
				{
					int indexOfPoint = modifiedStringDate.indexOf(".");
					String firstPart = modifiedStringDate.substring(0, indexOfPoint);
					// Example: a time part "12:30:45.123456Z" keeps "12:30:45" plus the last
					// character "Z", giving "12:30:45Z", which the format can parse.
					String secondPart = modifiedStringDate.substring(modifiedStringDate.length() - 1, modifiedStringDate.length());
					modifiedStringDate = firstPart + secondPart;
				}
				
				notif.setModified(modifiedDateFormat.parse(modifiedStringDate));

				// A repeated url overwrites the earlier value while keeping that key's original
				// position in the map.
				map.put(notif.getUrl(), notif);

			}// for

			return map;

		} catch (Exception e) {
			Log.e(TAG, "loadInBackground()", e);
		}

		return null;

	}

	protected void release(LinkedHashMap<String, Notificacion> data) {}
}
