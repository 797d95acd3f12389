/*
 * Wraps android.util.Log so output is written only while DEBUG is true. i and d also drop calls
 * whose tag or message is null, while both e overloads pass their arguments through unchanged.
 */
package in.bralenex.app.util;

public class Log {

    /**
     * Defaults to false, so nothing is logged until code in this package sets it.
     */
    static boolean DEBUG;

    public static void i(String tag, String message) {
        if (DEBUG && tag != null && message != null) {
            android.util.Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG && tag != null && message != null) {
            android.util.Log.d(tag, message);
        }
    }

    public static void e(String tag, String message, Exception ex) {
        if (DEBUG) {
            android.util.Log.e(tag, message, ex);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            android.util.Log.e(tag, message);
        }
    }
}
