package com.telvabex.civo.utils.json;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json data parser
 *
 * @param <T> Generic type for result.
 */
public interface JsonDataParser<T> {

  /**
   * May throw InterruptedException to abort when the worker thread is interrupted; JsonDataLoader
   * turns it into an error result.
   */
  T parse(Context context, JSONObject jsonObject) throws JSONException, InterruptedException;

}
