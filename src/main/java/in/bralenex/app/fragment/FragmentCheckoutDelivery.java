/*
 * Collects delivery details for an order and, once every field is filled, starts a chain of three
 * API calls that ends on the review screen. The Next button stores a PayUOrder in the OrderState
 * singleton. Then createPhotoBook, getBookOrder and setBookOrderReviewStatus each start the next
 * call from their success callback, with OrderState carrying the photo book, the order and the
 * transaction id between them. The state field is read-only text that opens a single-choice dialog
 * over R.array.states. Saved delivery values are restored from PrefUtils when the view is created
 * and are written back or removed in onPause, depending on the save checkbox.
 */
package in.bralenex.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.afollestad.materialdialogs.MaterialDialog;

import in.bralenex.app.R;
import in.bralenex.app.activity.BaseActivity;
import in.bralenex.app.databinding.FragmentCheckoutDeliveryBinding;
import in.bralenex.app.service.APIService;
import in.bralenex.app.service.callback.BaseLoaderCallBack;
import in.bralenex.app.service.response.ApiResponse;
import in.bralenex.app.service.response.models.Order;
import in.bralenex.app.service.response.models.PhotoBook;
import in.bralenex.app.util.PayU.OrderState;
import in.bralenex.app.util.PayU.PayUOrder;
import in.bralenex.app.util.PrefUtils;
import in.bralenex.app.util.Track;

import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

public class FragmentCheckoutDelivery extends BaseFragment {
    /**
     * View binding, valid only between onCreateView and onDestroyView, where it is set to null.
     */
    private FragmentCheckoutDeliveryBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCheckoutDeliveryBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        binding.fab.setOnClickListener(v -> {
            Track.trackEvent(Track.ON_CLICK, getFragmentName(), "Next");
            if (checkFields()) {
                // PayUOrder takes address, city, zip code, state, full name and phone in that
                // order, which differs from the argument order PrefUtils.saveDelivery uses.
                OrderState.getInstance().setPayOrder(new PayUOrder(
                        binding.etDeliveryShippingAddress.getText().toString(),
                        binding.etDeliveryCity.getText().toString(),
                        binding.etDeliveryZipCode.getText().toString(),
                        binding.pickerDeliveryState.getText().toString(),
                        binding.etDeliveryFullName.getText().toString(),
                        binding.etDeliveryPhone.getText().toString()
                ));
                // Started only after the pay order is stored, because getBookOrder's callback
                // later sets the pay order's transaction id.
                createPhotoBook();
            }
        });

        // With no key listener the keyboard cannot change the state text; it changes only through
        // the selection dialog.
        binding.pickerDeliveryState.setKeyListener(null);
        binding.pickerDeliveryState.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                showDeliveryStateSelectionDialog();
        });
        // Returning true consumes every touch, so the field's own touch handling does not run and
        // lifting a finger opens the dialog instead.
        binding.pickerDeliveryState.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showDeliveryStateSelectionDialog();
            }
            return true;
        });

        // Restores saved values when PrefUtils reports that saving is on. The checkbox mirrors
        // that setting, so onPause keeps or clears the values to match.
        if (PrefUtils.useSavedDeliveryData()) {
            binding.etDeliveryFullName.setText(PrefUtils.getString("_delivery_name"));
            binding.etDeliveryShippingAddress.setText(PrefUtils.getString("_delivery_shippingAddress"));
            binding.etDeliveryCity.setText(PrefUtils.getString("_delivery_city"));
            binding.etDeliveryZipCode.setText(PrefUtils.getString("_delivery_zipCode"));
            binding.etDeliveryPhone.setText(PrefUtils.getString("_delivery_phone"));
            if (PrefUtils.getString("_delivery_state") != null) {
                // The saved state is applied only if it exactly matches an entry of
                // R.array.states. A value missing from the list leaves the field empty.
                for (int i = 0; i < getStateAdapter().getCount(); i++) {
                    if (getStateAdapter().getItem(i).equals(PrefUtils.getString("_delivery_state"))) {
                        onItemsSelected(getStateAdapter().getItem(i).toString());
                    }
                }
            }
            binding.cbDeliverySave.setChecked(true);
        } else {
            binding.cbDeliverySave.setChecked(false);
        }
        return view;
    }

    /**
     * Builds a new adapter over the states array on each call; here it is used only to count and
     * read items.
     */
    private SpinnerAdapter getStateAdapter() {
        List<String> items = getStateList();
        return new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
    }

    private List<String> getStateList() {
        return Arrays.asList(getActivity().getResources().getStringArray(R.array.states));
    }

    /**
     * Pre-selects the current state when its text is in the list. Otherwise position -1 opens the
     * dialog with nothing selected.
     */
    private void showDeliveryStateSelectionDialog() {
        int selectedPosition = -1;

        if (!TextUtils.isEmpty(binding.pickerDeliveryState.getText())) {
            selectedPosition = getSelectedStatePosition();
        }
        new MaterialDialog.Builder(getActivity())
                .title(R.string.payment_state)
                .items(getStateList())
                .itemsCallbackSingleChoice(selectedPosition, (dialog, itemView, which, text) -> {
                    // The picked text is written straight into the state field, and returning true
                    // accepts the choice.
                    onItemsSelected(text);
                    return true;
                })
                .positiveText(getString(R.string.dialog_ok))
                .show();
    }

    /**
     * First call of the chain: creates the photo book from PhotoBook.setup() and keeps it in
     * OrderState, because getBookOrder's callback reads its order number.
     */
    private void createPhotoBook() {
        APIService.getInstance().createPhotoBook(PhotoBook.setup(), new BaseLoaderCallBack<PhotoBook>((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Response<ApiResponse<PhotoBook>> response) {
                super.onSuccess(response);
                PhotoBook photoBook = response.body().getData();
                OrderState.getInstance().setPhotoBook(photoBook);
                getBookOrder(photoBook.getOrderId());
            }
        });
    }

    /**
     * Loads the order for the new photo book. On success it stores the order, uses the photo
     * book's order number as the PayU transaction id, and then moves the status forward.
     */
    private void getBookOrder(int orderId) {
        APIService.getInstance().getBookOrderById(orderId, new BaseLoaderCallBack<Order>((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Response<ApiResponse<Order>> response) {
                super.onSuccess(response);
                Order order = response.body().getData();
                OrderState.getInstance().setOrder(order);
                OrderState.getInstance().getPayOrder().setTxnid(OrderState.getInstance().getPhotoBook().getOrderNumber());
                setBookOrderReviewStatus(order);
            }
        });
    }

    /**
     * Marks the order as CHECKOUT_REVIEW on the server and opens FragmentCheckoutReview only after
     * that update succeeds.
     */
    private void setBookOrderReviewStatus(Order order) {
        order.setStatus("CHECKOUT_REVIEW");
        APIService.getInstance().updateBookOrder(order, new BaseLoaderCallBack<Order>((BaseActivity) getActivity()) {
            @Override
            protected void onSuccess(Response<ApiResponse<Order>> response) {
                super.onSuccess(response);
                // The screen switch is posted to the fragment's handler. It is skipped when no
                // fragment manager is present, as when the fragment was detached before the
                // response arrived.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getFragmentManager() != null) {
                            getFragmentManager().beginTransaction().replace(R.id.content, new FragmentCheckoutReview()).commit();
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks every field without stopping at the first empty one, so each empty field shows its
     * error in the same pass. Text made only of spaces counts as filled.
     */
    private boolean checkFields() {
        boolean isOK = true;
        if (TextUtils.isEmpty(binding.etDeliveryCity.getText())) {
            binding.etDeliveryCity.setError(getString(R.string.error_payment_empty_field));
            isOK = false;
        }
        if (TextUtils.isEmpty(binding.etDeliveryFullName.getText())) {
            binding.etDeliveryFullName.setError(getString(R.string.error_payment_empty_field));
            isOK = false;
        }
        if (TextUtils.isEmpty(binding.etDeliveryShippingAddress.getText())) {
            binding.etDeliveryShippingAddress.setError(getString(R.string.error_payment_empty_field));
            isOK = false;
        }
        if (TextUtils.isEmpty(binding.etDeliveryZipCode.getText())) {
            binding.etDeliveryZipCode.setError(getString(R.string.error_payment_empty_field));
            isOK = false;
        }
        if (TextUtils.isEmpty(binding.etDeliveryPhone.getText())) {
            binding.etDeliveryPhone.setError(getString(R.string.error_payment_empty_field));
            isOK = false;
        }
        if (TextUtils.isEmpty(binding.pickerDeliveryState.getText())) {
            binding.pickerDeliveryState.setError(getString(R.string.error_payment_empty_field));
            isOK = false;
        }
        return isOK;
    }

    public void onItemsSelected(CharSequence text) {
        binding.pickerDeliveryState.setText(text);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs before onDestroyView clears the binding, so the fields can still be read here.
        PrefUtils.setSavedDeliveryData(binding.cbDeliverySave.isChecked());
        if (binding.cbDeliverySave.isChecked()) {
            saveDelivery();
        } else PrefUtils.removeDelivery();
    }

    /**
     * PrefUtils.saveDelivery takes name, address, city, state, zip code and phone in that order.
     */
    private void saveDelivery() {
        PrefUtils.saveDelivery(
                binding.etDeliveryFullName.getText().toString(),
                binding.etDeliveryShippingAddress.getText().toString(),
                binding.etDeliveryCity.getText().toString(),
                getSelectedState(),
                binding.etDeliveryZipCode.getText().toString(),
                binding.etDeliveryPhone.getText().toString()
        );
    }

    /**
     * Returns the state's index in R.array.states, or -1 when the field text is not one of the
     * entries.
     */
    private int getSelectedStatePosition() {
        List<String> states = getStateList();
        if (states.contains(getSelectedState())) {
            return states.indexOf(getSelectedState());
        }
        return -1;
    }

    private String getSelectedState() {
        return binding.pickerDeliveryState.getText().toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
