/*
 * Declares the books API endpoints for Retrofit, which builds the implementation that APIService
 * calls. Each method maps to a path from NetworkConfig and returns a Call for an ApiResponse that
 * wraps the model. The id path segment and the query parameters are filled from the method
 * arguments. Body objects are serialized by the Gson converter that APIService installs.
 */
package in.bralenex.app.service;

import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.Coupon;
import in.bralenex.app.service.response.models.Order;
import in.bralenex.app.service.response.models.PhotoBook;
import in.bralenex.app.service.response.models.Settings;
import in.bralenex.app.service.response.models.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import static in.bralenex.app.service.NetworkConfig.BOOK_ORDERS_URL;
import static in.bralenex.app.service.NetworkConfig.BOOK_ORDER_MAKE_ORDER_URL;
import static in.bralenex.app.service.NetworkConfig.BOOK_ORDER_URL;
import static in.bralenex.app.service.NetworkConfig.COUPONS_URL;
import static in.bralenex.app.service.NetworkConfig.PHOTO_BOOKS_URL;
import static in.bralenex.app.service.NetworkConfig.PHOTO_BOOK_URL;
import static in.bralenex.app.service.NetworkConfig.SETTINGS_BOOK_URL;
import static in.bralenex.app.service.NetworkConfig.USERS_URL;

public interface BooksService {

    @GET(USERS_URL)
    Call<ApiResponse<User>> getUser();

    @GET(SETTINGS_BOOK_URL)
    Call<ApiResponse<Settings>> getSettings();

    @GET(PHOTO_BOOK_URL)
    Call<ApiResponse<List<PhotoBook>>> getBraleNex();

    /**
     * {id} is replaced by the book's id, so id 7 sends a PUT to the photo-books path followed by
     * "/7".
     */
    @PUT(PHOTO_BOOKS_URL + "/{id}")
    Call<ApiResponse<PhotoBook>> updatePhotoBook(@Path("id") int id, @Body PhotoBook photoBook);

    @PUT(BOOK_ORDERS_URL + "/{id}")
    Call<ApiResponse<Order>> updateBookOrder(@Path("id") int id, @Body Order bookOrder);

    @GET(BOOK_ORDERS_URL + "/{id}")
    Call<ApiResponse<Order>> getBookOrderById(@Path("id") int id);

    /**
     * objectId is sent as a query parameter, for example "?objectId=abc" appended to the
     * book-order path.
     */
    @GET(BOOK_ORDER_URL)
    Call<ApiResponse<List<Order>>> getBookOrderByObjectId(@Query("objectId") String objectId);

    /**
     * Both values go in the query string of a GET, status first and orderId second.
     */
    @GET(BOOK_ORDER_MAKE_ORDER_URL)
    Call<ApiResponse<String>> makeBookOrder(@Query("status") String status,
                                            @Query("orderId") String orderId);

    @GET(COUPONS_URL)
    Call<ApiResponse<List<Coupon>>> getCouponByCode(@Query("code") String code);

    @POST(PHOTO_BOOKS_URL)
    Call<ApiResponse<PhotoBook>> createPhotoBook(@Body PhotoBook photoBook);
}
