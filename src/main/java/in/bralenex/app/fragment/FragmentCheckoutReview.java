/*
 * Shows the last review step before payment: two page previews, the book title, the delivery days
 * and the prices, and lets the user apply a coupon. Prices come from the Settings in UserSession.
 * Every pricing path writes the three price texts and also stores the total as a formatted string
 * amount on the PayUOrder in OrderState, so the amount charged follows whatever was shown last.
 * The fab copies delivery data into the Order, marks it VERIFY_PAYMENT and sends it. When that
 * succeeds, a zero amount is completed as a free order and the result screen opens; any other
 * amount opens the PayU payment fragment.
 */
package in.bralenex.app.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.activity.ActivityCheckout;
import in.bralenex.app.activity.BaseActivity;
import in.bralenex.app.dialogs.InfoDialog;
import in.bralenex.app.dialogs.LoadingCheckoutDialog;
import in.bralenex.app.service.APIService;
import in.bralenex.app.service.callback.BaseCallBack;
import in.bralenex.app.service.callback.SimpleCallBack;
import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.Coupon;
import in.bralenex.app.service.response.models.Order;
import in.bralenex.app.service.response.models.Settings;
import in.bralenex.app.util.Application;
import in.bralenex.app.util.FirebaseCrash;
import in.bralenex.app.util.ImageList;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.PayU.OrderState;
import in.bralenex.app.util.PayU.PayUOrder;
import in.bralenex.app.util.Track;
import in.bralenex.app.view.EditText;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentCheckoutReview extends BaseFragment {

    private static final String TAG = "FragmentCheckoutReview";
    private Button bCode;
    /**
     * Bound to the input inside the coupon dialog each time that dialog is shown, and read when OK
     * is pressed.
     */
    private EditText etCoupon;
    private TextView tvTitle;

    private View fab;
    private TextView tvBookPrice;
    private TextView tvShippingPrice;
    private TextView tvTotalPrice;
    /**
     * Inputs are rounded to whole units before formatting, so results always end in ".00"; for
     * example, 449.6 rounds to 450 and prints as "450.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_checkout_review, container, false);

        bCode = v.findViewById(R.id.bAddCoupon);
        bCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowCouponDialog();
            }
        });
        // The flap parts of both included page views are hidden for the preview.
        View includeRight = v.findViewById(R.id.include2).findViewById(R.id.rightFlap);
        View includeLeft = v.findViewById(R.id.include1).findViewById(R.id.leftFlap);
        includeRight.setVisibility(View.GONE);
        includeLeft.setVisibility(View.GONE);

        // Each preview is decoded as a square half the display width on a side.
        int previewWidth = Application.displayWidth / 2;
        int previewHeight = Application.displayWidth / 2;
        // Must run before the previews and the title below, because they read from ImageList.
        ImageList.loadSelectedImages(true);

        // The first two selected images fill the left and right pages.
        initPagePreview((SimpleDraweeView) v.findViewById(R.id.include1).findViewById(R.id.ivImage), 0,
            previewWidth, previewHeight);
        initPagePreview((SimpleDraweeView) v.findViewById(R.id.include2).findViewById(R.id.ivImage), 1,
            previewWidth, previewHeight);

        tvTitle = v.findViewById(R.id.tvTitle);
        tvTitle.setText(ImageList.getTitle());

        fab =  v.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFabClick();
            }
        });
        tvBookPrice = v.findViewById(R.id.tvBookPrice);
        tvShippingPrice = v.findViewById(R.id.tvShippingPrice);
        tvTotalPrice = v.findViewById(R.id.tvTotalPrice);

        TextView tvShippedDays = v.findViewById(R.id.review_shipped_days);
        // The number of days comes from the session Settings and is formatted into the string
        // resource.
        tvShippedDays.setText(String.format(getString(R.string.review_shipped_in_days),
                UserSession.getInstance().getSettings().getDeliveryPeriod()));

        // Without a pay order, the price texts keep their layout defaults and no amount is stored.
        PayUOrder order = OrderState.getInstance().getPayOrder();
        if (order != null) {
            setSettingsPrice(UserSession.getInstance().getSettings(), order);
        }
        return v;
    }

    /**
     * On OK, looks up the typed code and shows a loading dialog, which each of the three callbacks
     * hides. Only the first coupon returned is used. A valid one goes to setFields; an invalid or
     * empty result only shows a toast and keeps the current prices. A server error (onFail)
     * removes any coupon already applied, while a network failure (onFailed) leaves it in place.
     */
    private void onShowCouponDialog() {
        Track.trackEvent(Track.ON_CLICK, getFragmentName(), "Set Coupon");
        // The cast relies on etCoupon in dialog_edittext being the app's own EditText view. The
        // field is assigned when show() returns, before the user can press OK.
        etCoupon = (EditText)new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_enter_coupon_code)
                .customView(R.layout.dialog_edittext, false)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        LoadingCheckoutDialog.getInstance().showLoadingDialog(getActivity());
                        APIService.getInstance().getCouponByCode(
                            etCoupon.getInputWidget().getText().toString(),
                            (new SimpleCallBack<List<Coupon>>() {
                                @Override
                                protected void onSuccess(Response<ApiResponse<List<Coupon>>> response) {
                                    super.onSuccess(response);
                                    LoadingCheckoutDialog.getInstance().hideLoadingDialog();
                                    if (response.body().getData().size() > 0) {
                                        Coupon coupon = response.body().getData().get(0);
                                        if (coupon.isValid()) {
                                            Toast.makeText(getActivity(), "Valid Coupon", Toast.LENGTH_SHORT).show();
                                            setFields(coupon);
                                        } else {
                                            Toast.makeText(getActivity(), "Invalid Coupon", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "Coupon code not valid", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                protected void onFail(Response<ApiResponse<List<Coupon>>> response) {
                                    super.onFail(response);
                                    removeCoupon();
                                    LoadingCheckoutDialog.getInstance().hideLoadingDialog();
                                }

                                @Override
                                protected void onFailed(Call<ApiResponse<List<Coupon>>> call, Throwable t) {
                                    super.onFailed(call, t);
                                    LoadingCheckoutDialog.getInstance().hideLoadingDialog();
                                }
                            }));
                    }
                })
                .show()
        .getCustomView().findViewById(R.id.etCoupon);
    }

    /**
     * Returns with the view left empty when no image exists at the index. Otherwise it loads the
     * URI with auto-rotation, resizing to the given size and local thumbnail previews.
     */
    private void initPagePreview(SimpleDraweeView imageView, int index, int width, int height) {
        if (ImageList.get(index) == null) {
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageList.get(index)));

        if (builder != null) {
            ImageRequest request = builder.setAutoRotateEnabled(true).setResizeOptions(
                new ResizeOptions(width, height)).setLocalThumbnailPreviewsEnabled(true).build();
            if (request != null) {
                imageView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(request).build());
            }
        }
    }

    /**
     * Does nothing if OrderState holds no Order. A zero amount together with a stored coupon marks
     * the order as free with that coupon before it is sent.
     */
    private void onFabClick(){
        Track.trackEvent(Track.ON_CLICK, getFragmentName(), "Next");

        final Order order = OrderState.getInstance().getOrder();
        if (order != null) {
            order.setDelivery(OrderState.getInstance().getPayOrder());
            if (OrderState.getInstance().getPayOrder().getAmount() == 0
                    && OrderState.getInstance().getPayOrder().getCoupon() != null) {
                order.setFree(OrderState.getInstance().getPayOrder().getCoupon());
            }
            // Copies the order's object id into the pay order so handleFreeOrder can later open
            // the result screen with it.
            OrderState.getInstance().getPayOrder().setOrderObjectId(order.getObjectId());
            order.setStatus("VERIFY_PAYMENT");

            APIService.getInstance().updateBookOrder(order, new BaseCallBack<Order>((BaseActivity) getActivity()) {

                @Override
                protected void onSuccess(Response<ApiResponse<Order>> response) {
                    super.onSuccess(response);

                    // The order returned by the server replaces the one held in OrderState.
                    Order updatedOrder = response.body().getData();
                    OrderState.getInstance().setOrder(updatedOrder);
                    if(OrderState.getInstance().getPayOrder().getAmount() == 0){
                        handleFreeOrder(updatedOrder.getObjectId());
                    } else {
                        // commit throws once the activity has saved its state; the exception is
                        // reported instead of crashing the app.
                        try {
                            getFragmentManager().beginTransaction().replace(R.id.content, new FragmentCheckoutPayU())
                                    .commit();
                        } catch (Exception e) {
                            FirebaseCrash.report(e);
                        }
                    }
                }

                @Override
                protected void onFail(Response<ApiResponse<Order>> response) {
                    super.onFail(response);
                    InfoDialog.showDialog(getActivity(), "error", response.message());
                }

                @Override
                protected void onFailed(Call<ApiResponse<Order>> call, Throwable t) {
                    super.onFailed(call, t);

                    InfoDialog.showDialog(getActivity(), "error", t.getMessage());
                }
            });
        }
    }

    /**
     * Marks the order "success" through makeBookOrder, then shows the result screen for the object
     * id stored on the pay order. The failure overrides only call super, so the user stays on this
     * screen.
     */
    private void handleFreeOrder(String orderObjectId){
        APIService.getInstance().makeBookOrder("success", orderObjectId, new BaseCallBack<String>((BaseActivity)getActivity()) {

            @Override
            protected void onSuccess(Response<ApiResponse<String>> response) {
                super.onSuccess(response);
                getFragmentManager().beginTransaction().replace(R.id.content,
                        FragmentCheckoutResult.getInstance(OrderState.getInstance().getPayOrder().getOrderObjectId()))
                        .commit();
            }

            @Override
            protected void onFail(Response<ApiResponse<String>> response) {
                super.onFail(response);
            }

            @Override
            protected void onFailed(Call<ApiResponse<String>> call, Throwable t) {
                super.onFailed(call, t);
            }
        });
    }

    /**
     * Base prices with no coupon; the stored amount is the rounded total, for example 1299.5
     * becomes "1300.00".
     */
    public void setSettingsPrice(Settings s, PayUOrder order) {
        tvBookPrice.setText(getFormattedPrice((float) s.getBookPrice()));
        tvShippingPrice.setText(getFormattedPrice((float) s.getShippingPrice()));
        tvTotalPrice.setText(getFormattedPrice((float) s.getTotalPrice()));
        order.setAmount(getPrice(s.getTotalPrice()));
    }

    /**
     * Stores the coupon on the pay order before pricing it; any branch of setDiscounts that
     * rejects it calls removeCoupon, which clears it again.
     */
    public void setFields(Coupon coupon) {
        OrderState.getInstance().getPayOrder().setCoupon(coupon);
        setDiscounts(OrderState.getInstance().getPayOrder(), UserSession.getInstance().getSettings(), coupon);
    }

    private void setDiscounts(PayUOrder order, Settings settings, Coupon coupon) {
        // A discount coupon takes a percentage off the book price only. With book 1000, shipping
        // 100 and a discount of 20, the book shows 800, the total 900, and the amount becomes
        // "900.00".
        if (coupon.getCouponType() == Coupon.TYPE_DISCOUNT) {
            tvBookPrice.setText(getFormattedPrice(
                (settings.getBookPrice() / 100.0) * (100 - coupon.getDiscount())));
            tvShippingPrice.setText(getFormattedPrice(settings.getShippingPrice()));
            double discountPrice = (settings.getBookPrice() / 100.0) * (100 - coupon.getDiscount())
                    + settings.getShippingPrice();
            tvTotalPrice.setText(getFormattedPrice(discountPrice));
            order.setAmount(getPrice(discountPrice));
        } else if (coupon.getCouponType() == Coupon.TYPE_CITY) {
            // Same calculation as the discount type, but only when the pay order's city equals the
            // coupon city, ignoring case; a null city rejects the coupon.
            if (order.getCity() != null && order.getCity().equalsIgnoreCase(coupon.getCity())) {
                tvBookPrice.setText(getFormattedPrice(
                    (settings.getBookPrice() / 100.0) * (100 - coupon.getDiscount())));
                tvShippingPrice.setText(getFormattedPrice((float) settings.getShippingPrice()));
                double discountPrice = (settings.getBookPrice() / 100.0) * (100 - coupon.getDiscount())
                        + settings.getShippingPrice();
                tvTotalPrice.setText(getFormattedPrice(discountPrice));
                order.setAmount(getPrice(discountPrice));
            } else {
                Toast.makeText(tvBookPrice.getContext(), "Wrong delivery City", Toast.LENGTH_SHORT).show();
                removeCoupon();
            }
        } else if (coupon.getCouponType() == Coupon.TYPE_VERSION) {
            // -1 marks a version that could not be read. In that case neither inner branch runs,
            // and the prices and the stored coupon stay as they were.
            double appVersion = -1;
            try {
                PackageManager packageManager = tvBookPrice.getContext().getPackageManager();
                String packageName = tvBookPrice.getContext().getPackageName();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                try {
                    // The regex keeps only major.minor when the name has a third part: "2.5.1"
                    // becomes "2.5", which parses to 2.5. A name such as "2.5" does not match and
                    // parses unchanged.
                    appVersion = Double.parseDouble(packageInfo.versionName.replaceFirst("^(\\d+\\.\\d+)\\..*", "$1"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appVersion != -1) {
                if (appVersion >= coupon.getVersion()) {
                    // A version coupon discounts the book, the shipping and the total by the same
                    // percentage; for example, a total of 1100 with 10 off becomes "990.00".
                    tvBookPrice.setText(getFormattedPrice(
                        (settings.getBookPrice() / 100.0) * (100 - coupon.getDiscount())));
                    tvShippingPrice.setText(getFormattedPrice(
                        (settings.getShippingPrice() / 100.0) * (100 - coupon.getDiscount())));
                    tvTotalPrice.setText(getFormattedPrice(
                        (settings.getTotalPrice() / 100.0) * (100 - coupon.getDiscount())));
                    order.setAmount(getPrice(
                        (settings.getTotalPrice() / 100.0) * (100 - coupon.getDiscount())));
                } else {
                    removeCoupon();
                }
            }
        } else {
            // Any other coupon type is dropped and the base prices are restored.
            removeCoupon();
        }
    }

    /**
     * Rounds to whole units and adds the "Rs " prefix used on every price text.
     */
    private String getFormattedPrice(double value) {
        return "Rs "+df.format(Math.round(value));
    }

    private String getPrice(double value) {
        return df.format(Math.round(value));
    }

    /**
     * Drops the coupon from the pay order and restores the base prices and amount, the same values
     * setSettingsPrice sets.
     */
    private void removeCoupon() {
        Settings s = UserSession.getInstance().getSettings();
        PayUOrder order = OrderState.getInstance().getPayOrder();
        order.removeCoupon();
        Log.d(TAG, "removeCoupon(): getBookPrice = " + s.getBookPrice() +
                    " getShippingPrice = "+ s.getShippingPrice());
        tvBookPrice.setText(getFormattedPrice(s.getBookPrice()));
        tvShippingPrice.setText(getFormattedPrice(s.getShippingPrice()));
        tvTotalPrice.setText(getFormattedPrice(s.getTotalPrice()));
        order.setAmount(getPrice(s.getTotalPrice()));
    }

    @Override
    public void onResume() {
        super.onResume();

        ((ActivityCheckout) getActivity()).getProgressView().setReview();
    }
}
