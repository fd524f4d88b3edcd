/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package dalnevan.com.haus;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="dalnevan.com.haus.permission.C2D_MESSAGE";
    }
}
