/*
 * Server-provided app settings. The integer prices are widened to double for arithmetic.
 */
package in.bralenex.app.service.response.models;

public class Settings extends BaseModel {
    private int deliveryPeriod;
    private int bookPrice;
    private int shippingPrice;
    private String serverURL;
    private int lastOrderNumber;

    public int getDeliveryPeriod() {
        return deliveryPeriod;
    }

    public double getBookPrice() {
        return bookPrice;
    }

    public int getLastOrderNumber() {
        return lastOrderNumber;
    }

    public String getServerURL() {
        return serverURL;
    }

    public double getShippingPrice() {
        return shippingPrice;
    }

    /**
     * Sum of book and shipping price; for example, 500 and 50 give 550.0.
     */
    public double getTotalPrice() {
        return getBookPrice() + getShippingPrice();
    }
}
