/*
 * Coupon as received from the server, with counters, a type, a discount and an optional version
 * code.
 */
package in.bralenex.app.service.response.models;

import android.text.TextUtils;

import in.bralenex.app.util.Log;

public class Coupon extends BaseModel {
    /**
     * Type codes that getCouponType is compared against.
     */
    public static final int TYPE_DISCOUNT = 1;
    public static final int TYPE_CITY = 2;
    public static final int TYPE_VERSION = 3;

    private int maxCount;
    private int type;
    private String city;
    private int usedCount;
    private String appCode;
    private float discount;
    private String code;
    private int isEnabled;

    private static String TAG = "Coupon";
    private static final String APP_NAME = "appName";

    /**
     * Valid only when enabled and still under its limit. For example, maxCount 5 with usedCount 4
     * gives true; 5 and 5 gives false.
     */
    public boolean isValid() {
        Log.d(TAG, "isValid: " + (isEnabled() && getMaxCount() > getUsageCounter()));
        return isEnabled() && getMaxCount() > getUsageCounter();

    }

    public boolean isEnabled() {
        // The flag is stored as an int, and only the value 1 counts as enabled.
        return isEnabled == 1;
    }


    public int getMaxCount() {
        return maxCount;
    }

    public int getUsageCounter() {
        return usedCount;
    }

    /**
     * Returns -1 when appCode is null or empty. Otherwise it parses the code, which throws
     * NumberFormatException for non-numeric text.
     */
    public double getVersion() {
        if (TextUtils.isEmpty(appCode)) {
            return -1d;
        }
        return Double.parseDouble(appCode);
    }

    public float getDiscount() {
        return discount;
    }

    public int getCouponType() {
        return type;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }
}
