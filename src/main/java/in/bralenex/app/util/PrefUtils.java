/*
 * Persists settings, account ids, saved book selections, delivery details, usage time and
 * media-scan timing in one static TinyDB store. initialize must run before any other method, since
 * every accessor dereferences the static tinydb field. Each image-check setter writes its value
 * and also copies it into the matching static ImageCheck field, so the running check sees the
 * change in this process. setUploadList copies the saved book list into the upload list once
 * enough images are selected.
 */
package in.bralenex.app.util;

import android.content.Context;

import java.util.ArrayList;

public class PrefUtils {

    /**
     * The private keys are reached only through the accessors below; the public keys can also be
     * read directly with getString.
     */
    private static final String SAVED_BOOK = "_savedBook";
    private static final String SAVED_BOOK_TITLE = "_savedBookTitle";
    private static final String IS_WIFI_AND_MOBILE = "_isWiFiAndMobile";
    private static final String UPLOAD_LIST = "_uploadList";
    private static final String APP_BYPASS_IMAGE_CHECK = "_bypassImageCheck";

    public static final String USER_ACCOUNT = "_user_account";
    public static final String USER_OBJECT_ID = "_user_object_id";

    public static final String DELIVERY_NAME = "_delivery_name";
    public static final String DELIVERY_PHONE = "_delivery_phone";
    public static final String DELIVERY_ADDRESS = "_delivery_shippingAddress";
    public static final String DELIVERY_CITY = "_delivery_city";
    public static final String DELIVERY_STATE = "_delivery_state";
    public static final String DELIVERY_ZIPCODE = "_delivery_zipCode";
    public static final String DELIVERY_SAVE = "_delivery_save";

    public static final String USER_APP_TIME = "_user_app_time";
    public static final String IS_USER_APP_TIME_EVENT_SENT = "_is_user_app_time_event_sent";

    public static final String LAST_MEDIA_SCAN_TIME = "_last_media_scan_time";

    /**
     * This is null until initialize is called, so any earlier accessor call throws
     * NullPointerException.
     */
    private static TinyDB tinydb;

    public static void initialize(Context context) {
        tinydb = new TinyDB(context);
    }

    public static boolean isSkipImageCheckEnabled() { return tinydb.getBoolean(APP_BYPASS_IMAGE_CHECK, false); }

    public static void setSkipImageCheckEnabled(boolean enabled) { tinydb.putBoolean(APP_BYPASS_IMAGE_CHECK, enabled); }

    /**
     * Returns true when the key has never been written.
     */
    public static boolean isWiFiAndMobile() { return tinydb.getBoolean(IS_WIFI_AND_MOBILE, true); }

    public static void setWiFiAndMobile(boolean enabled) { tinydb.putBoolean(IS_WIFI_AND_MOBILE, enabled); }

    public static void setUserAccount(String value) { tinydb.putString(USER_ACCOUNT, value); }

    public static String getUserAccount() { return tinydb.getString(USER_ACCOUNT, null); }

    public static void setUserObjectId(String value) { tinydb.putString(USER_OBJECT_ID, value); }

    public static String getUserObjectId() { return tinydb.getString(USER_OBJECT_ID, null); }

    /**
     * This only calls TinyDB.clear, so the ImageCheck statics set by the setters below keep their
     * current values.
     */
    public static void reset() { tinydb.clear(); }

    /**
     * The getters only read: a default returned for a missing key is not stored, and ImageCheck is
     * not updated here.
     */
    public static int getISO() { return tinydb.getInt("_iso", 1600); }

    /**
     * Stores the value first, then mirrors it into ImageCheck.IMAGE_ISO so it takes effect without
     * a reread; the other image setters follow the same pattern.
     */
    public static void setISO(int value) {
        tinydb.putInt("_iso", value);
        ImageCheck.IMAGE_ISO = value;
    }

    public static int getBrightnessMin() { return tinydb.getInt("_min_brightness", 80); }

    public static void setBrightnessMin(int value) {
        tinydb.putInt("_min_brightness", value);
        ImageCheck.IMAGE_MINIMUM_BRIGHTNESS = value;
    }

    public static int getBrightnessMax() { return tinydb.getInt("_max_brightness", 250); }

    public static void setBrightnessMax(int value) {
        tinydb.putInt("_max_brightness", value);
        ImageCheck.IMAGE_MAXIMUM_BRIGHTNESS = value;
    }

    public static int getColorCount() { return tinydb.getInt("_color_count", 994); }

    public static void setColorCount(int value) {
        tinydb.putInt("_color_count", value);
        ImageCheck.IMAGE_COLOR_COUNT = value;
    }

    public static int getSizeKB() { return tinydb.getInt("_size_kb", 65536); }

    public static void setSizeKB(int value) {
        tinydb.putInt("_size_kb", value);
        ImageCheck.IMAGE_SIZE_KB = value;
    }

    public static int getSizePX() { return tinydb.getInt("_size_px", 500); }

    public static void setSizePX(int value) {
        tinydb.putInt("_size_px", value);
        ImageCheck.IMAGE_SIZE_PX = value;
    }

    public static void saveBookImages(ArrayList<String> list) { tinydb.putListString(SAVED_BOOK, list); }

    public static ArrayList<String> getSavedSelectedList() { return tinydb.getListString(SAVED_BOOK); }

    /**
     * Writes the list and then the title as two separate puts.
     */
    public static void saveBookImages(ArrayList<String> list, String title) {
        saveBookImages(list);
        saveBookTitle(title);
    }

    public static void saveBookTitle(String title) { tinydb.putString(SAVED_BOOK_TITLE, title); }

    /**
     * Uses the one-argument TinyDB getString, unlike getUserAccount, which passes an explicit null
     * default.
     */
    public static String getSavedSelectedTitle() { return tinydb.getString(SAVED_BOOK_TITLE); }

    /**
     * Returns true only when the saved list holds at least ImageCheck.MAX_PICTURES_COUNT entries;
     * the count is taken before any ImageList save. If ImageList reports changes,
     * ImageList.saveToPrefs is called before the saved list is read again and copied to
     * UPLOAD_LIST. For example, with a limit of 20, a saved list of 19 returns false and leaves
     * UPLOAD_LIST as it was.
     */
    public static boolean setUploadList() {
        if (getSavedSelectedList().size() >= ImageCheck.MAX_PICTURES_COUNT) {
            if (!ImageList.isChanged()){
                tinydb.putListString(UPLOAD_LIST, getSavedSelectedList());
                return true;
            } else if (ImageList.isChanged()){
                ImageList.saveToPrefs();
                tinydb.putListString(UPLOAD_LIST, getSavedSelectedList());
                return true;
            }
        }
        return false;
    }

    public static ArrayList<String> getUploadList() {
        return tinydb.getListString(UPLOAD_LIST);
    }

    /**
     * Each field goes under its own key with nothing tying them together, so removeDelivery has to
     * remove the same six keys.
     */
    public static void saveDelivery(String name, String shippingAddress, String city, String state, String zipCode, String phone){
        tinydb.putString(DELIVERY_NAME, name);
        tinydb.putString(DELIVERY_ADDRESS, shippingAddress);
        tinydb.putString(DELIVERY_CITY, city);
        tinydb.putString(DELIVERY_STATE, state);
        tinydb.putString(DELIVERY_ZIPCODE, zipCode);
        tinydb.putString(DELIVERY_PHONE, phone);
        Log.d("saveDelivery", name + "\n" + shippingAddress + "\n" + city + "\n" + state + "\n" + zipCode + "\n" + phone + "\n");
    }

    public static String getString(String key){
        return tinydb.getString(key);
    }

    public static boolean useSavedDeliveryData(){
        return tinydb.getBoolean(DELIVERY_SAVE, false);
    }

    public static void setSavedDeliveryData(boolean value){
        tinydb.putBoolean(DELIVERY_SAVE, value);
    }

    /**
     * DELIVERY_SAVE is left as it is, so the use-saved flag must be changed separately through
     * setSavedDeliveryData.
     */
    public static void removeDelivery() {
        tinydb.remove(DELIVERY_NAME);
        tinydb.remove(DELIVERY_ADDRESS);
        tinydb.remove(DELIVERY_CITY);
        tinydb.remove(DELIVERY_STATE);
        tinydb.remove(DELIVERY_ZIPCODE);
        tinydb.remove(DELIVERY_PHONE);
    }

    public static boolean isAppTimeEventSent() { return tinydb.getBoolean(IS_USER_APP_TIME_EVENT_SENT, false); }

    public static void setAppTimeEventSent(boolean value) { tinydb.putBoolean(IS_USER_APP_TIME_EVENT_SENT, value); }

    public static long getAppUsageTime() { return tinydb.getLong(USER_APP_TIME, 0); }

    /**
     * Reads the stored total and writes back the sum; for example, a stored 5000 plus 1200 becomes
     * 6200.
     */
    public static void addAppUsageTime(long value) { tinydb.putLong(USER_APP_TIME, getAppUsageTime() + value); }

    /**
     * Returns true and records the current time when more than delay milliseconds have passed
     * since the last recorded scan. A missing timestamp counts as 0, so the first call succeeds
     * for any delay smaller than the current epoch time. For example, with the last scan at 10000
     * and delay 5000, a call at 15000 returns false and one at 15001 returns true.
     */
    public static boolean shouldScanMediaDelay(long delay) {
        if(System.currentTimeMillis() > tinydb.getLong(LAST_MEDIA_SCAN_TIME, 0) + delay) {
            tinydb.putLong(LAST_MEDIA_SCAN_TIME, System.currentTimeMillis());
            return true;
        } else {
            return false;
        }
    }
}
