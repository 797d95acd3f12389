/*
 * Shows the outcome of a checkout for one order id, which getInstance stores in the fragment
 * arguments. onCreateView hides the success and contact views and requests the order. The callback
 * then either reveals the success views with a receipt text and starts the photo upload, or writes
 * a failure text. An empty result list and any failed request both go through
 * onFailedStatusUpdate. The fab closes the host activity, which must be an ActivityCheckout that
 * is also a BaseActivity, since both casts are made unchecked.
 */
package in.bralenex.app.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.activity.ActivityCheckout;
import in.bralenex.app.activity.BaseActivity;
import in.bralenex.app.service.APIService;
import in.bralenex.app.service.callback.BaseLoaderCallBack;
import in.bralenex.app.service.callback.OnLoadedCallBack;
import in.bralenex.app.service.callback.PhotoBookLoaderCallBack;
import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.Order;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.PayU.OrderState;
import in.bralenex.app.util.Track;
import in.bralenex.app.util.upload.UploadImageService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentCheckoutResult extends BaseFragment {

    /**
     * Bundle key that getInstance writes the order id under and onCreateView reads it back from.
     */
    private static final String ORDER_ID = "orderId";
    private static final String TAG = "FragmentCheckoutResult";

    private TextView tvResult;

    private View llSuccess, tvSuccess;
    private View llContact, tvContact;
    private View fab;

    /**
     * Passes the id through fragment arguments rather than a field, so the id is still available
     * when the system recreates the fragment.
     */
    public static Fragment getInstance(String orderId) {
        Fragment f = new FragmentCheckoutResult();
        Bundle b = new Bundle();
        b.putString(ORDER_ID, orderId);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_checkout_result, container, false);

        ((ActivityCheckout) getActivity()).getProgressView().setPayment();

        // Success and contact views start hidden; only the callbacks started by getBookOrder
        // reveal them, so nothing about the result shows before the order is known.
        llSuccess = v.findViewById(R.id.llSuccess);
        llSuccess.setVisibility(View.GONE);
        tvSuccess = v.findViewById(R.id.tvSuccess);
        tvSuccess.setVisibility(View.GONE);

        llContact = v.findViewById(R.id.llContact);
        llContact.setVisibility(View.GONE);
        tvContact = v.findViewById(R.id.tvContact);
        tvContact.setVisibility(View.GONE);

        Log.d(TAG, "onCreateView()");
        fab = v.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the whole checkout activity rather than popping just this fragment.
                getActivity().finish();
            }
        });
        tvResult = v.findViewById(R.id.tvResult);
        // Placeholder that one of getBookOrder's callbacks replaces.
        tvResult.setText("Loading...");

        // Without an id no request is made, so the text stays "Loading..." and both view groups
        // stay hidden.
        if (getArguments() != null && getArguments().getString(ORDER_ID) != null) {
            Log.d(TAG, "orderId = " + getArguments().getString(ORDER_ID));
            getBookOrder(getArguments().getString(ORDER_ID));
        }
        ((ActivityCheckout) getActivity()).setShowQuitDialog(false);
        return v;
    }

    /**
     * Only the first order in the returned list counts. A status of "success" shows the receipt
     * and starts the upload; any other status writes the reason from getField9 into tvResult.
     */
    private void getBookOrder(String orderId) {
        APIService.getInstance().getBookOrderByObjectId(orderId, new BaseLoaderCallBack<List<Order>>(
                (BaseActivity) getActivity()) {

            @Override
            protected void onSuccess(Response<ApiResponse<List<Order>>> response) {
                super.onSuccess(response);
                List<Order> orders = response.body().getData();

                if (orders.size() > 0) {
                    Order order = orders.get(0);
                    // The literal is on the left, so a null status falls into the failure branch
                    // instead of throwing.
                    if ("success".equals(order.getStatus())) {
                        showSuccess(order);

                        // Start uploading of photos.
                        startUpload();
                    } else {
                        // getString throws once the fragment is detached from its activity; the
                        // catch keeps a late response from crashing and leaves the text unchanged.
                        try {
                            tvResult.setText(getString(R.string.checkout_order_failed) + "\nReason: "
                                    + order.getField9());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // An empty list is reported the same way as a failed request.
                    onFailedStatusUpdate();
                }
            }

            @Override
            protected void onFail(Response<ApiResponse<List<Order>>> response) {
                super.onFail(response);
                onFailedStatusUpdate();
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Order>>> call, Throwable t) {
                super.onFailure(call, t);
                onFailedStatusUpdate();
            }
        });
    }

    /**
     * Shows the failure text along with the contact views so the user still has a way to get in
     * touch; each null check skips a view that was never bound.
     */
    private void onFailedStatusUpdate() {
        if (tvResult != null)
            tvResult.setText("Failed getting info");

        if (llContact != null)
            llContact.setVisibility(View.VISIBLE);

        if (tvContact != null)
            tvContact.setVisibility(View.VISIBLE);
    }

    /**
     * Reveals both the contact and success groups, then builds the receipt with an estimated
     * delivery date.
     */
    private void showSuccess(Order order) {
        if (llContact != null)
            llContact.setVisibility(View.VISIBLE);

        if (tvContact != null)
            tvContact.setVisibility(View.VISIBLE);

        if (tvSuccess != null)
            tvSuccess.setVisibility(View.VISIBLE);

        if (llSuccess != null)
            llSuccess.setVisibility(View.VISIBLE);

        if (tvResult != null) {
            // The date is today plus the session's delivery period in days. For example, a period
            // of 7 gives the date a week from now, printed as two-digit day, short month name and
            // four-digit year.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MMM/yyyy");
            Calendar deliveryDate = Calendar.getInstance();
            deliveryDate.add(Calendar.DATE, UserSession.getInstance().getDeliveryPeriod());
            String deliveryDateText = dateFormatter.format(deliveryDate.getTime());

            // The string resource holds HTML markup, filled with the transaction id, the delivery
            // date and the email, then rendered through Html.fromHtml.
            tvResult.setText(Html.fromHtml(getString(R.string.checkout_order_success_response_new,
                    order.getTxnId(), deliveryDateText, order.getEmail())));
        }
        Track.trackEvent(Track.ON_EVENT, "Order placed");
    }

    /**
     * The upload reads the photo book's object id from OrderState only inside onLoaded, that is,
     * after the photo book request started here reports that it has loaded.
     */
    private void startUpload() {
        APIService.getInstance().getBraleNex(new PhotoBookLoaderCallBack(
                (BaseActivity) getActivity(), new OnLoadedCallBack() {
            @Override
            public void onLoaded() {
                UploadImageService.startUpload(getActivity(), OrderState.getInstance().getPhotoBook().getObjectId());
            }
        }));
    }
}
