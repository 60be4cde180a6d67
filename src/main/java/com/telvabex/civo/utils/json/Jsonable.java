/*
 * Lets a type write itself as JSON text for JsonUtils.toJSON.
 */
package com.telvabex.civo.utils.json;

public interface Jsonable {

  String toJson();

}
