/*
 * Process-wide static map from url to Notificacion; it stays null until assigned.
 */
package com.telvabex.civo.notificaciones;

import java.util.LinkedHashMap;

public class NotificacionesHolder {
    public static LinkedHashMap<String, Notificacion> objectsDict;
}
