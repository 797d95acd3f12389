/*
 * Holds one process-wide instance that carries the current payment order, order and photo book, so
 * the code that sets them and the code that later reads them share the same objects through
 * getInstance(). Each field starts null and changes only through its setter.
 */
package in.bralenex.app.util.PayU;

import in.bralenex.app.service.response.models.Order;
import in.bralenex.app.service.response.models.PhotoBook;

public class OrderState {
    private PayUOrder payUOrder;

    private PhotoBook photoBook;

    private static OrderState instance = new OrderState();

    public PayUOrder getPayOrder() {
        return payUOrder;
    }

    public void setPayOrder(PayUOrder payUOrder) {
        this.payUOrder = payUOrder;
    }

    public void setPhotoBook(PhotoBook photoBook) {
        this.photoBook = photoBook;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }

    private Order order;

    private OrderState() {
    }

    public static OrderState getInstance() {
        return instance;
    }

    public PhotoBook getPhotoBook() {
        return photoBook;
    }
}
