/*
 * nullify swaps Java null for JSONObject.NULL so that a JSONObject keeps the key. toJSON writes
 * null, Jsonable and String values as JSON text and rejects any other type.
 */
package com.telvabex.civo.utils.json;

import org.json.JSONObject;

public class JsonUtils {

  public static Object nullify(Object v) {
    return v == null ? JSONObject.NULL : v;
  }

  public static String toJSON(Object value) {
    if (value == null) {
      return "null";
    } else if (value instanceof Jsonable) {
      return ((Jsonable) value).toJson();
    } else if (value instanceof String) {
      return JSONObject.quote((String) value);
    } else {
      throw new IllegalArgumentException(value.getClass().getName() + " not supported");
    }
  }

}
