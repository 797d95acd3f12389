/*
 * Builds the data for one payment request and renders it as an HTML page whose form posts itself
 * to the payment gateway. The constructor takes delivery and contact details and reads the user's
 * email and object id from the user session. Callers then set the transaction id, amount, order
 * object id and optionally a coupon before calling getPayUForm. That call fills the hidden inputs
 * and embeds the SHA-512 hash from getHash, and both read the same getters. Changing any field
 * after the form is built means building the form again.
 */
package in.bralenex.app.util.PayU;

import in.bralenex.app.UserSession;
import in.bralenex.app.service.NetworkConfig;
import in.bralenex.app.service.response.models.Coupon;
import in.bralenex.app.util.DigestUtils;
import in.bralenex.app.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PayUOrder {
    public static final String RESPONSE_HOST = NetworkConfig.BOOK_ORDER_MAKE_ORDER_URL;
    /**
     * The three return URLs differ only in the status parameter, and getPayUForm appends the order
     * object id to each one.
     */
    static final String surl = RESPONSE_HOST + "?status=success&orderId="; // on success
    static final String furl = RESPONSE_HOST + "?status=failed&orderId=";  // on failed
    static final String curl = RESPONSE_HOST + "?status=cancelled&orderId="; // on cancel
    final String TAG = "PayUOrder";
    final String SPLITTER = "|";
    final String ORDER_PREFIX = "order-";
    private final boolean useProduction = true;
    String txnid;
    String amount;
    String productinfo = "Photo Book";
    String firstname;
    String email;
    String phone = "";
    /**
     * Read once when the object is created, so it holds the session user at that moment and is
     * sent as udf1 in both the hash and the form.
     */
    String udf1 = UserSession.getInstance().getUser().getObjectId();
    private final String address;
    private final String city;
    private final String zipCode;
    private final String state;
    private String orderObjectId;
    private Coupon coupon;

    public PayUOrder(String address, String city, String zipCode, String state, String firstname, String phone) {
        this.address = address;
        this.city = city;
        this.zipCode = zipCode;
        this.state = state;
        this.firstname = firstname;
        this.phone = phone;
        this.email = UserSession.getInstance().getUserEmail();
    }

    public String getTxnid() {
        return txnid;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    /**
     * Returns -1 while no amount is set, and Double.valueOf throws NumberFormatException on a
     * non-numeric string. The hash and the form both print this double, so "500" becomes "500.0"
     * in each and the two stay equal.
     */
    public double getAmount() {
        if (amount != null) {
            return Double.valueOf(amount);
        } else
            return -1;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(String productinfo) {
        this.productinfo = productinfo;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Phone is URL-encoded here, so "+91 98" is sent as "%2B91+98". It is not part of the hash.
     * URLEncoder throws NullPointerException on a null phone.
     */
    public String getPhone() {
        return urlEncode(this.phone);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The string is key|txnid|amount|productinfo|firstname|email|udf1|udf2|udf3, then eight more
     * separators for the empty udf4 to udf10, then the salt. Without a coupon, udf2 and udf3 are
     * empty, so that part reads userId||. Any null field is concatenated as the text "null".
     */
    public String getHash() {
        String hashString = getKey() + SPLITTER;
        hashString += getTxnid() + SPLITTER;
        hashString += getAmount() + SPLITTER;
        hashString += getProductinfo() + SPLITTER;
        hashString += getFirstname() + SPLITTER;
        hashString += getEmail() + SPLITTER;
        String needhashSequence = getUserObjectId() + SPLITTER; // udf1
        needhashSequence += getCouponObjectId() + SPLITTER; // udf2
        needhashSequence += getCouponCode() + SPLITTER + SPLITTER + SPLITTER;  // udf3, udf4, udf5
        needhashSequence += SPLITTER + SPLITTER + SPLITTER + SPLITTER + SPLITTER; // udf6, udf7, udf8, udf9, udf10
        hashString += needhashSequence;
        hashString += getSalt();

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-512");
            // getBytes() uses the platform default charset, so non-ASCII names are hashed in that
            // encoding.
            messageDigest.update(hashString.getBytes());

            byte[] mdbytes = messageDigest.digest();
            Log.d(TAG, "hash: " + DigestUtils.encodeHexString(mdbytes));
            return DigestUtils.encodeHexString(mdbytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when SHA-512 is unavailable, and this text then becomes the form's hash
        // value.
        return "fail";
    }

    /**
     * Name, email and coupon code are HTML-escaped, and the browser decodes the entities when
     * posting. The submitted values therefore equal the raw values that went into getHash.
     */
    public String getPayUForm() {
        String paymentUrl = getPayUBaseUrl();
        String keyTag = "<input type='hidden' name='key' value='" + getKey() + "' />";
        String saltTag = "<input type='hidden' name='salt' value='" + getSalt() + "' />";
        String txnTag = "<input type='hidden' name='txnid' value='" + getTxnid() + "' />";
        String productinfoTag = "<input type='hidden' name='productinfo' value='" + getProductinfo() + "' />";
        String surlTag = "<input type='hidden' name='surl' value=\"" + getSurl() + getOrderObjectId() + "\" />";
        String furlTag = "<input type='hidden' name='furl' value=\"" + getFurl() + getOrderObjectId() + "\" />";
        String curlTag = "<input type='hidden' name='curl' value=\"" + getCurl() + getOrderObjectId() + "\" />";
        String firstnameTag = "<input type='hidden' name='firstname' value='" + escapeHtml(getFirstname()) + "' />";
        String phoneTag = "<input type='hidden' name='phone' value='" + getPhone() + "' />";
        String amountTag = "<input type='hidden' name='amount' value='" + getAmount() + "' />";
        String emailTag = "<input type='hidden' name='email' value='" + escapeHtml(getEmail()) + "' />";
        // udf2 and udf3 are empty strings when no coupon is set, which matches the empty fields in
        // the hash.
        String couponObjectIdTag = "<input type='hidden' name='udf2' value='" + getCouponObjectId() + "' />";
        String couponCodeTag = "<input type='hidden' name='udf3' value='" + escapeHtml(getCouponCode()) + "' />";
        String udf1Tag = "<input type='hidden' name='udf1' value='" + getUserObjectId() + "' />"; // user objectId
        String hashTag = "<input type='hidden' name='hash' value='" + getHash() + "' />";

        // Input order in the form does not matter, since the hash fixes the field order. The
        // trailing script submits the form as soon as the page loads, and the centred paragraph
        // shows until then.
        String html = "<html><head></head>" +
                "<body>" +
                "<script type='text/javascript'>function sendForm(){document.forms[\"payUform\"].submit();}</script>" +
                "<form id='payUform' action='" + paymentUrl + "' method='post'>" +
                keyTag + saltTag + txnTag + productinfoTag + surlTag +
                furlTag + curlTag + firstnameTag +
                phoneTag + amountTag +
                emailTag + udf1Tag + couponObjectIdTag + couponCodeTag +
                hashTag +
                "</form>" +
                "<p style=' position: " +
                "absolute; top: 50%; left: 50%; -moz-transform: translateX(-50%) translateY(-50%); -webkit-transform: translateX(-50%) translateY(-50%); transform: translateX(-50%) translateY(-50%);'>Loading...</p>" + // loading
                "<script type='text/javascript'>sendForm();</script>" +
                "" +
                "</body></html>";
        Log.d(TAG, "getPayUForm: form built for txnid " + getTxnid());
        return html;
    }

    // Escapes text placed inside an HTML attribute value
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

    public String getUserObjectId() {
        return udf1;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getState() {
        return state;
    }

    /**
     * On UnsupportedEncodingException, the input is returned unchanged.
     */
    private String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Returns "" rather than null when there is no coupon, so the hash and the form carry an empty
     * field instead of "null".
     */
    public String getCouponObjectId() {
        if (coupon != null)
            return coupon.getObjectId();
        else
            return "";
    }

    public String getCouponCode() {
        if (coupon != null)
            return coupon.getCode();
        else
            return "";
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public String getOrderObjectId() {
        return orderObjectId;
    }

    public void setOrderObjectId(String orderObjectId) {
        this.orderObjectId = orderObjectId;
    }

    /**
     * Takes effect in the next getHash or getPayUForm call, which then send empty udf2 and udf3.
     */
    public void removeCoupon() {
        coupon = null;
    }

    public static String getCurl() {
        return curl;
    }

    public static String getFurl() {
        return furl;
    }

    public static String getSurl() {
        return surl;
    }

    public String getKey() {
        return "YOUR_PAYU_KEY";
    }

    public String getPayUBaseUrl() {
        return "https://secure.payu.in/_payment";
    }

    /**
     * Key and salt are the first and last parts of the hash string, and getPayUForm also places
     * both in hidden inputs.
     */
    public String getSalt() {
        return "YOUR_PAYU_SALT";
    }
}
