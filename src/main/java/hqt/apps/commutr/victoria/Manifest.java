/*
 * Holds the app's custom permission name as a string constant.
 */
package hqt.apps.commutr.victoria;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "hqt.apps.commutr.victoria.permission.C2D_MESSAGE";
    }
}
