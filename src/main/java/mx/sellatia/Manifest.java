/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package mx.sellatia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="mx.sellatia.permission.C2D_MESSAGE";
    }
}
