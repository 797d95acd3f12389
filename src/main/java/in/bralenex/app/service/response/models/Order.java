/*
 * Order record whose many string fields mirror a payment gateway's transaction fields, plus
 * delivery details. setDelivery fills the delivery part and the transaction id from a payment
 * order. setFree turns the order into a zero-amount success for a coupon. getTxnId refuses to
 * return a blank id.
 */
package in.bralenex.app.service.response.models;

import android.text.TextUtils;

import in.bralenex.app.UserSession;
import in.bralenex.app.util.PayU.PayUOrder;

public class Order extends BaseOwnedModel {
    /**
     * Status values that can be stored through setStatus.
     */
    public static final String STATUS_REVIEW = "CHECKOUT_REVIEW";
    public static final String STATUS_VERIFY_PAYMENT = "VERIFY_PAYMENT";

    private static final String TAG = "Order";
    private String mihpayid;
    private String mode;
    private String status;
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;
    private String field6;
    private String field7;
    private String field8;
    private String field9;
    private String bankRefNum;
    private String bankcode;
    private String error;
    private String pGTYPE;
    private String txnid;
    private String amount;
    private String discount;
    private String netAmountDebit;
    private String addedon;
    private String productinfo;
    private String firstname;
    private String lastname;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String zipcode;
    private String email;
    private String phone;
    private String udf1;
    private String udf2;
    private String udf3;
    private String udf4;
    private String udf5;
    private String udf6;
    private String udf7;
    private String udf8;
    private String udf9;
    private String udf10;
    private String hash;
    private String paymentSource;
    private String unmappedstatus;
    private String key;
    private String errorMessage;
    private String fullName;
    private String deliveryAddress;
    private String deliveryState;
    private String deliveryZipCode;
    private String deliveryCity;

    /**
     * Private, so other classes cannot construct an Order directly.
     */
    private Order() {
    }

    /**
     * Copies the address, contact details and transaction id from the payment order. fullName
     * takes only the first-name field.
     */
    public void setDelivery(PayUOrder order) {
        deliveryAddress = order.getAddress();
        deliveryCity = order.getCity();
        deliveryZipCode = order.getZipCode();
        deliveryState = order.getState();
        fullName = order.getFirstname();
        phone = order.getPhone();
        txnid = order.getTxnid();
    }

    /**
     * Throws IllegalStateException when txnid is null or empty, for example before setDelivery has
     * run.
     */
    public String getTxnId() {
        if (TextUtils.isEmpty(txnid)) {
            throw new IllegalStateException("txnid cannot be blank");
        }
        return txnid;
    }

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Marks the order paid at amount "0" with status "success". It records the coupon's object id
     * in udf2 and its code in udf3. The email comes from the session user, which must be set or
     * this throws.
     */
    public void setFree(Coupon coupon) {
        amount = "0";
        status = "success";
        this.udf2 = coupon.getObjectId();
        this.udf3 = coupon.getCode();
        email = UserSession.getInstance().getUser().getEmail();
    }

    public String getStatus() {
        return status;
    }

    public String getField9() {
        return field9;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
