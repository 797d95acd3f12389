/*
 * Keeps one lazily created instance per process that screens share for the current User, its list
 * of PhotoBook objects and the server Settings. The email and object id are read straight from
 * PrefUtils, so they survive a restart, while getUser only works after setUser has run in the
 * current process.
 */
package in.bralenex.app;

import in.bralenex.app.service.response.models.PhotoBook;
import in.bralenex.app.service.response.models.Settings;
import in.bralenex.app.service.response.models.User;
import in.bralenex.app.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for the signed-in user, their bralenex and server settings. Only the email
 * and object id reach preferences; everything else is lost when the process dies.
 */
public class UserSession {

    private static final int DEFAULT_DELIVERY_PERIOD = 8;
    /**
     * Created on the first getInstance call; the getter is synchronized, so concurrent first calls
     * still produce a single instance.
     */
    private static UserSession instance;
    private List<PhotoBook> bralenex = new ArrayList<>();
    private User user;
    private Settings settings;
    /**
     * Boxed so that null can mean "not read yet"; isSkipImageCheckEnabled fills it on first use.
     */
    private Boolean isSkipImageCheckEnabled;

    /**
     * Replaces only the cached value; nothing here writes it back to preferences.
     */
    public void setSkipImageCheckEnabled(Boolean isSkipImageCheckEnabled) {
        this.isSkipImageCheckEnabled = isSkipImageCheckEnabled;
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }


    /**
     * Reads the preference once and caches it, so a later preference change is not seen unless the
     * setter is called.
     */
    public Boolean isSkipImageCheckEnabled() {
        if (isSkipImageCheckEnabled == null) {
            isSkipImageCheckEnabled = PrefUtils.isSkipImageCheckEnabled();
        }
        return isSkipImageCheckEnabled;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public Settings getSettings() {
        return settings;
    }

    public String getUserEmail() {
        return PrefUtils.getUserAccount();
    }

    public String getUserObjectId() {
        return PrefUtils.getUserObjectId();
    }

    /**
     * Throws instead of returning null, so callers must have run setUser in this process first.
     */
    public User getUser() {
        if (user == null) {
            throw new IllegalStateException("User cannot be null");
        }

        return user;
    }

    public void setBralenex(List<PhotoBook> bralenex) {
        this.bralenex = bralenex;
    }

    public List<PhotoBook> getBralenex() {
        return bralenex;
    }

    /**
     * Also saves the email and object id, so getUserEmail and getUserObjectId still return them
     * after a restart.
     */
    public void setUser(User user) {
        this.user = user;
        PrefUtils.setUserAccount(user.getEmail());
        PrefUtils.setUserObjectId(user.getObjectId());
    }

    // Falls back to the default period when no settings are loaded
    public int getDeliveryPeriod() {
        if (getSettings() != null) {
            return getSettings().getDeliveryPeriod();
        } else {
            return DEFAULT_DELIVERY_PERIOD;
        }
    }
}
