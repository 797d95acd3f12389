/*
 * Hosts the checkout flow: on first creation it adds FragmentCheckoutDelivery to the content
 * container, and it exposes a progress view that other code can drive. Back navigation, from the
 * back key or the toolbar home button, shows a cancel confirmation while showQuitDialog is true.
 * Confirming clears that flag, replays the back press to return to ActivityPhotoBook, and sends a
 * "cancelled" status for the order held in OrderState, if there is one. Because the flag is
 * public, code that clears it lets back leave without asking.
 */
package in.bralenex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import in.bralenex.app.R;
import in.bralenex.app.fragment.FragmentCheckoutDelivery;
import in.bralenex.app.service.APIService;
import in.bralenex.app.service.callback.BaseCallBack;
import in.bralenex.app.util.PayU.OrderState;
import in.bralenex.app.view.PayProgressView;

public class ActivityCheckout extends BaseActivity {

    private PayProgressView progressView;
    /**
     * Starts true, so the first back press asks for confirmation.
     */
    private boolean showQuitDialog = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        progressView = findViewById(R.id.progressView);

        // Skipped on recreation because the fragment manager restores the fragment itself; adding
        // it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content,
                                                               new FragmentCheckoutDelivery()).commit();
        }
    }

    public PayProgressView getProgressView() {
        return progressView;
    }

    @Override
    public void onBackPressed() {
        // With the flag off, back opens ActivityPhotoBook and finishes this screen instead of
        // popping any fragment back stack.
        if (!isShowQuitDialog()) {
            startActivity(new Intent(this, ActivityPhotoBook.class));
            finish();
        } else {
            showQuitDialog();
        }
    }

    private void showQuitDialog() {
        new MaterialDialog.Builder(this).title("Confirmation?")
                                        .content("Do you really want to cancel the transaction?")
                                        .positiveText(R.string.dialog_yes)
                                        .negativeText(R.string.dialog_no)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                super.onPositive(dialog);
                                                // Cleared first so that the onBackPressed call below
                                                // takes the leave branch instead of showing this
                                                // dialog again.
                                                setShowQuitDialog(false);
                                                Toast.makeText(getApplicationContext(),
                                                               getString(R.string.checkout_order_aborted),
                                                               Toast.LENGTH_SHORT).show();
                                                onBackPressed();
                                                // The order is read from the shared OrderState; no
                                                // cancel call is made when there is no order or it
                                                // has no object id yet.
                                                if (OrderState.getInstance().getOrder() != null &&
                                                    OrderState.getInstance().getOrder().getObjectId() != null) {
                                                    String orderId = OrderState.getInstance().getOrder().getObjectId();
                                                    cancelOrder(orderId);
                                                }
                                            }

                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                super.onNegative(dialog);
                                            }
                                        })
                                        .show();
    }

    public boolean isShowQuitDialog() {
        return showQuitDialog;
    }

    public void setShowQuitDialog(boolean showQuitDialog) {
        this.showQuitDialog = showQuitDialog;
    }

    /**
     * Returns true for every item, so no item ever reaches the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    public void cancelOrder(String orderObjectId) {
        // Sends the "cancelled" status through the same API call that updates book orders, and a
        // BaseCallBack bound to this activity handles the reply.
        APIService.getInstance().makeBookOrder("cancelled", orderObjectId, new BaseCallBack<>(this));
    }
}
