/*
 * Builds analytics event names from a type code plus screen and message text, and sends them to
 * Application.mixpanelTrackEvent and Application.fbTrackEvent. Parts are joined with " - ".
 */
package in.bralenex.app.util;

public class Track {

    public static final int ON_CREATE = 100;
    public static final int ON_EVENT = 101;
    public static final int ON_CLICK = 102;
    public static final int ON_API = 103;

    /**
     * ON_API events go only to the Mixpanel call; for example, (ON_API, "login") sends "API -
     * login".
     */
    public static void trackEvent(int eventType, String message) {
        Application.mixpanelTrackEvent(getEventName(eventType) + " - " + message);
        if (eventType != ON_API) {
            Application.fbTrackEvent(getEventName(eventType) + " - " + message);
        }
    }

    /**
     * A null message falls back to the two-argument form with screen as the message, so
     * trackScreenOpen("Home") sends "Open - Home" to both calls.
     */
    public static void trackEvent(int eventType, String screen, String message) {
        if (message != null) {
            Application.mixpanelTrackEvent(getEventString(eventType, screen, message));
            Application.fbTrackEvent(getEventString(eventType, screen, message));
        } else {
            trackEvent(eventType, screen);
        }
    }

    private static String getEventString(int eventType, String screen, String message) {
        return getEventName(eventType) + " - " + screen + " - " + message;
    }

    public static void trackScreenOpen(String screen) {
        trackEvent(ON_CREATE, screen, null);
    }

    /**
     * Only starts a Mixpanel timer, and the "Timer: " prefix makes its name differ from the one
     * trackEvent sends for the same input.
     */
    public static void trackTime(int eventType, String message) {
        String event = "Timer: " + getEventName(eventType) + " - " + message;
        Application.mixpanelTimeEvent(event);
    }

    /**
     * ON_EVENT has no case of its own, so it falls to "Event" like any unknown code.
     */
    private static String getEventName(int eventType) {
        switch (eventType) {
            case ON_CREATE: return "Open";
            case ON_CLICK: return "Clicked";
            case ON_API: return "API";
            default: return "Event";
        }
    }
}
