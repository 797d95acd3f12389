/*
 * Static report and log methods with empty bodies; each call returns at once and records nothing.
 */
package in.bralenex.app.util;

public class FirebaseCrash {
    public static void report(Exception exception) {}
    public static void report(Throwable exception) {}
    public static void log(String msg) {}
}
