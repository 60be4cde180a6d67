/*
 * Thin wrappers over the org.json constructors; malformed text throws JSONException to the caller.
 */
package com.telvabex.civo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's JSON bodies.
 */
public class JSONParser {

	public JSONObject getJSONFromString(String json) throws JSONException {
		return new JSONObject(json);
	}

	public JSONArray getJSONArrayFromString(String json) throws JSONException {
		return new JSONArray(json);
	}
}
