/*
 * Holds parseDefaultResource, which ignores its context and always returns false.
 */
package com.telvabex.civo;

import android.content.Context;

public class GsonStreamParser {
	
	
	public static boolean parseDefaultResource(Context mContext) {
	    boolean soportado=false;
		return soportado;
	}
}
