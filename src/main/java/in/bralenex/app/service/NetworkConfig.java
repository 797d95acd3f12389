/*
 * Holds the base address of the books API and the endpoint URLs built by appending paths to it.
 * Because these are full URLs, Retrofit uses them as they are in the BooksService annotations
 * instead of resolving them against the base.
 */
package in.bralenex.app.service;

public class NetworkConfig {
    public static final String BASE_URL = "https://books-api.example/new/api/web/";
    static final String USERS_URL = BASE_URL + "user/get";
    static final String PHOTO_BOOKS_URL = BASE_URL + "photo-books";
    static final String PHOTO_BOOK_URL = BASE_URL + "photo-book";
    static final String BOOK_ORDERS_URL = BASE_URL + "book-orders";
    public static final String BOOK_ORDER_MAKE_ORDER_URL = BASE_URL + "book-order/make-order/";
    static final String BOOK_ORDER_URL = BASE_URL + "book-order/";
    static final String SETTINGS_BOOK_URL = BASE_URL + "settings/get";
    static final String COUPONS_URL = BASE_URL + "coupon";

}
