/*
 * Drives the checkout flow end to end under Robolectric against a stub shop server. A signed-in
 * user saves a 31-photo book, goes from the book screen to the delivery form, then to the review
 * with prices and coupons, then to the payment page and the result. The static helpers run those
 * screens in order (startCheckout, fillDelivery, toReview, toPayment, pay), and each later step
 * relies on the earlier ones. Each step waits with Host.await until the next fragment in
 * R.id.content is in place and resumed. Assertions read both the screen and the records StubServer
 * holds for the book and order, found through the OrderState singleton.
 */
package in.bralenex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import in.bralenex.app.Host;
import in.bralenex.app.Photos;
import in.bralenex.app.R;
import in.bralenex.app.UserSession;
import in.bralenex.app.fragment.FragmentCheckoutDelivery;
import in.bralenex.app.fragment.FragmentCheckoutPayU;
import in.bralenex.app.fragment.FragmentCheckoutResult;
import in.bralenex.app.fragment.FragmentCheckoutReview;
import in.bralenex.app.util.PayU.OrderState;
import in.bralenex.app.util.PayU.PayUOrder;
import in.bralenex.app.util.PrefUtils;
import in.bralenex.app.util.upload.UploadImageService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityCheckoutTest {
    /**
     * Account that startCheckout signs in with; the payment form's email field and the success
     * text are checked against it.
     */
    public static final String EMAIL = "reader@example.com";
    /**
     * Delivery inputs in form order. fillDelivery's values and the restore test's expected array
     * follow these indices, so the state picker has to stay fourth.
     */
    static final int[] FIELDS = {R.id.etDeliveryFullName, R.id.etDeliveryShippingAddress, R.id.etDeliveryCity,
            R.id.pickerDeliveryState, R.id.etDeliveryZipCode, R.id.etDeliveryPhone};
    /**
     * Photo paths saved by the latest startCheckout, in page order; the book record's path_i
     * fields are compared with them.
     */
    public static List<String> paths;
    /**
     * Main screen built by startCheckout, still referenced after that method returns.
     */
    public static MainActivity main;

    @Before
    public void setUp() {
        // Every test starts from Host.start, and the helpers below are only called after it.
        Host.start();
    }

    /** Signs in, saves a titled 31-photo book and goes from the book screen's Next to checkout. */
    public static ActivityController<ActivityCheckout> startCheckout() {
        // The account is stored before MainActivity starts. The wait holds until both the session
        // settings and the user object id are loaded, because the later steps create records for
        // that user.
        PrefUtils.setUserAccount(EMAIL);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.await(() -> UserSession.getInstance().getSettings() != null && PrefUtils.getUserObjectId() != null);
        // Saves 31 photos titled "Summer" under the app's files/photos. With every page filled,
        // the book screen's Next leads on to checkout.
        paths = Photos.saveBook(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photos"), 31, "Summer");
        ActivityPhotoBook book = Robolectric.buildActivity(ActivityPhotoBook.class).setup().get();
        book.findViewById(R.id.fabNext).performClick();
        // The intent the book screen started must target ActivityCheckout. It is then reused to
        // build the activity, so checkout receives whatever extras the book screen set.
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(ActivityCheckout.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityCheckout.class, next).setup();
    }

    public static Fragment content(ActivityCheckout a) {
        // The fragment shown in R.id.content, which each checkout step replaces; the tests use its
        // type to tell which screen is showing.
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static TextView text(ActivityCheckout a, int id) {
        return a.findViewById(id);
    }

    static void chooseState(ActivityCheckout a, String state) {
        View picker = a.findViewById(R.id.pickerDeliveryState);
        // A single ACTION_UP touch opens the state dialog. The picker has no typed text, so a
        // choice from the dialog is the only way to set it.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> states = List.of(a.getResources().getStringArray(R.array.states));
        // The dialog must list every entry of R.array.states. The click goes to the named entry's
        // index; a name missing from the array would give -1.
        assertEquals(states.size(), dialog.getListView().getAdapter().getCount());
        int at = states.indexOf(state);
        dialog.getListView().performItemClick(dialog.getListView().getAdapter().getView(at, null, dialog.getListView()), at, at);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    static void fillDelivery(ActivityCheckout a, String city) {
        // The null at index 3 leaves the state picker untouched in the loop; chooseState sets it
        // afterwards.
        String[] values = {"Asha Rao", "12 MG Road", city, null, "411001", "9876543210"};
        for (int i = 0; i < FIELDS.length; i++) {
            if (values[i] != null) {
                text(a, FIELDS[i]).setText(values[i]);
            }
        }
        chooseState(a, "Maharashtra");
    }

    /** Fills the address and goes on to the review screen. */
    public static ActivityCheckout toReview(String city) {
        ActivityCheckout a = startCheckout().get();
        fillDelivery(a, city);
        a.findViewById(R.id.fab).performClick();
        // Waits until the review is both in place and resumed, so its views and data are ready for
        // the assertions.
        Host.await(() -> content(a) instanceof FragmentCheckoutReview && content(a).isResumed());
        return a;
    }

    /** Review's Next, then the payer's browser: posts the loaded form to the gateway, follows it back. */
    public static ActivityCheckout pay(ActivityCheckout a) throws Exception {
        toPayment(a);
        WebView web = a.findViewById(R.id.webView);
        // The payment fragment loads an HTML form into the WebView as data, and the last loaded
        // data is that form.
        String form = shadowOf(web).getLastLoadData().data;
        // Takes the single-quoted action attribute, which is the address the form posts to.
        Matcher action = Pattern.compile("action='([^']+)'").matcher(form);
        assertTrue(action.find());
        // Posts the form's fields URL-encoded over HTTPS, as a browser would on submit.
        HttpsURLConnection c = (HttpsURLConnection) new URL(action.group(1)).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(encode(fields(form)).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the whole response completes the exchange. After that, getURL gives the final
        // address, including any redirect the connection followed; this is where the browser would
        // land.
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
        // Reports that landing page to the WebView's client as finished, which is the step that
        // moves checkout on to the result.
        shadowOf(web).getWebViewClient().onPageFinished(web, c.getURL().toString());
        // The result screen shows "Loading..." while it looks up the order, so the wait holds
        // until that text is replaced.
        Host.await(() -> content(a) instanceof FragmentCheckoutResult
                && !"Loading...".equals(text(a, R.id.tvResult).getText().toString()));
        return a;
    }

    static void toPayment(ActivityCheckout a) {
        // Clicks review's Next only when the payment page is not already showing. Tests can
        // therefore call this before pay without advancing twice.
        if (!(content(a) instanceof FragmentCheckoutPayU)) {
            a.findViewById(R.id.fab).performClick();
            Host.await(() -> content(a) instanceof FragmentCheckoutPayU && content(a).isResumed());
        }
    }

    /**
     * Reads every name='…' field whose value is single- or double-quoted, keeping form order so
     * the posted body follows it.
     */
    public static Map<String, String> fields(String form) {
        Map<String, String> map = new LinkedHashMap<>();
        Matcher m = Pattern.compile("name='([^']+)' value=(?:'([^']*)'|\"([^\"]*)\")").matcher(form);
        while (m.find()) {
            // A single-quoted value is in group 2 and a double-quoted one in group 3; the other
            // group is null.
            String v = m.group(2) != null ? m.group(2) : m.group(3);
            // &amp; is undone last, so an escaped "&amp;lt;" becomes "&lt;" rather than "<".
            map.put(m.group(1), v.replace("&#39;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                    .replace("&gt;", ">").replace("&amp;", "&"));
        }
        return map;
    }

    /**
     * Builds a URL-encoded body. Pairs are joined by '&' with none in front, and only the values
     * are encoded while keys go in as they are. For example, {a="x y", b="1&2"} gives
     * "a=x+y&b=1%262".
     */
    static String encode(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        form.forEach((k, v) -> sb.append(sb.length() == 0 ? "" : "&").append(k).append('=')
                .append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
        return sb.toString();
    }

    static boolean bold(TextView v) {
        // A view with no typeface set counts as not bold. The progress labels mark the current
        // step in bold.
        return v.getTypeface() != null && v.getTypeface().isBold();
    }

    static String str(JsonObject o, String name) {
        // Gives null for a missing member and for JSON null alike, so assertions can compare
        // either case with null.
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    @Test
    public void deliveryNextCreatesBookAndOrderAndOpensReview() {
        ActivityCheckout a = toReview("Pune");

        // Next on the delivery form creates the book record with its title, a count of 31 and one
        // path_i per photo in page order.
        String bookId = OrderState.getInstance().getPhotoBook().getObjectId();
        JsonObject book = StubServer.book(bookId);
        assertEquals("Summer", str(book, "title"));
        assertEquals(31, book.get("imageCount").getAsInt());
        for (int i = 0; i < 31; i++) {
            assertEquals(paths.get(i), str(book, "path_" + i));
        }
        // It also creates an order in CHECKOUT_REVIEW and moves the bold mark from the first
        // progress step to the second.
        assertEquals("CHECKOUT_REVIEW", str(StubServer.order(OrderState.getInstance().getOrder().getObjectId()), "status"));
        assertTrue(bold(text(a, R.id.progress2)) && !bold(text(a, R.id.progress1)));
    }

    @Test
    public void deliveryNextWithEmptyFieldsMarksEachAndSendsNothing() {
        ActivityCheckout a = startCheckout().get();
        // Only the city is typed, so Next has to flag the other five fields, the state picker
        // included, with the empty-field error.
        text(a, R.id.etDeliveryCity).setText("Pune");
        Dialog before = ShadowDialog.getLatestDialog();

        a.findViewById(R.id.fab).performClick();
        // An always-true condition only lets pending work run once before the checks.
        Host.await(() -> true);

        for (int id : FIELDS) {
            assertEquals(id == R.id.etDeliveryCity ? null : a.getString(R.string.error_payment_empty_field),
                    text(a, id).getError() == null ? null : text(a, id).getError().toString());
        }
        // The failed Next opened no dialog, so the latest dialog is still the one from before the
        // click.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(content(a) instanceof FragmentCheckoutDelivery);
    }

    @Test
    public void stateComesFromDialogAndSavedAddressIsRestoredUntilUnticked() {
        ActivityController<ActivityCheckout> first = startCheckout();
        fillDelivery(first.get(), "Pune");
        assertEquals("Maharashtra", text(first.get(), R.id.pickerDeliveryState).getText().toString());
        // Ticking save and then destroying the activity stores the filled address.
        first.get().findViewById(R.id.cbDeliverySave).performClick();
        first.pause().stop().destroy();

        // A new checkout built without an intent restores all six values; the state comes back as
        // the picker's text.
        ActivityController<ActivityCheckout> second = Robolectric.buildActivity(ActivityCheckout.class).setup();
        String[] expected = {"Asha Rao", "12 MG Road", "Pune", "Maharashtra", "411001", "9876543210"};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(expected[i], text(second.get(), FIELDS[i]).getText().toString());
        }
        // Unticking save on the restored form clears what was stored, so the third checkout opens
        // with every field empty.
        second.get().findViewById(R.id.cbDeliverySave).performClick();
        second.pause().stop().destroy();

        ActivityCheckout third = Robolectric.buildActivity(ActivityCheckout.class).setup().get();
        for (int id : FIELDS) {
            assertEquals("", text(third, id).getText().toString());
        }
    }

    static String coupon(ActivityCheckout a, String code) {
        // Remembers the toast count, types the code into the coupon dialog and waits for a newer
        // toast. The text of that toast is the coupon verdict returned.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.bAddCoupon).performClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) d.getCustomView().findViewById(R.id.etCoupon)).setText(code);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        Host.await(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    static String prices(ActivityCheckout a) {
        // Joins the book, shipping and total labels with the pay order's amount, a double that
        // prints as, for example, 549.0.
        return text(a, R.id.tvBookPrice).getText() + " " + text(a, R.id.tvShippingPrice).getText() + " "
                + text(a, R.id.tvTotalPrice).getText() + " " + OrderState.getInstance().getPayOrder().getAmount();
    }

    @Test
    public void reviewShowsPricesAndBookThenNextVerifiesPaymentAndOpensPayment() {
        ActivityCheckout a = toReview("Pune");

        // Book 499 plus shipping 50 gives the total of 549, and the amount sent for payment is the
        // same figure.
        assertEquals("Rs 499.00 Rs 50.00 Rs 549.00 549.0", prices(a));
        assertEquals("Shipped within 7 days", text(a, R.id.review_shipped_days).getText().toString());
        assertEquals("Summer", text(a, R.id.tvTitle).getText().toString());
        for (int include : new int[]{R.id.include1, R.id.include2}) {
            // Both preview slots on the review have an image controller attached.
            assertNotNull(((SimpleDraweeView) a.findViewById(include).findViewById(R.id.ivImage)).getController());
        }

        a.findViewById(R.id.fab).performClick();
        Host.await(() -> content(a) instanceof FragmentCheckoutPayU && content(a).isResumed());

        // Review's Next stores the delivery details on the order and moves it to VERIFY_PAYMENT.
        JsonObject order = StubServer.order(OrderState.getInstance().getOrder().getObjectId());
        assertEquals("VERIFY_PAYMENT Asha Rao 12 MG Road Pune 411001 Maharashtra 9876543210",
                String.join(" ", str(order, "status"), str(order, "fullName"), str(order, "deliveryAddress"),
                        str(order, "deliveryCity"), str(order, "deliveryZipCode"), str(order, "deliveryState"),
                        str(order, "phone")));
        // The transaction id stored on the order is the book's order number.
        assertEquals(OrderState.getInstance().getPhotoBook().getOrderNumber(), str(order, "txnid"));
        assertTrue(bold(text(a, R.id.progress3)));
    }

    @Test
    public void couponsAreCheckedAndTakeOffByType() {
        // The city is typed in lower case here, and PUNE20 is still accepted below.
        ActivityCheckout a = toReview("pune");

        // An unknown code and two codes the server refuses each leave the prices and the pay
        // order's coupon unchanged.
        assertEquals("Coupon code not valid", coupon(a, "NOPE"));
        assertEquals("Invalid Coupon", coupon(a, "OFF"));
        assertEquals("Invalid Coupon", coupon(a, "USEDUP"));
        assertEquals("Rs 499.00 Rs 50.00 Rs 549.00 549.0", prices(a));
        assertNull(OrderState.getInstance().getPayOrder().getCoupon());

        // TEN takes 50 off the book price: 499 becomes 449, and the total is 449 + 50 = 499.
        assertEquals("Valid Coupon", coupon(a, "TEN"));
        assertEquals("Rs 449.00 Rs 50.00 Rs 499.00 499.0", prices(a));
        // PUNE20 then brings the book to 399, with a total of 399 + 50 = 449. The pay order now
        // carries PUNE20's object id.
        assertEquals("Valid Coupon", coupon(a, "PUNE20"));
        assertEquals("Rs 399.00 Rs 50.00 Rs 449.00 449.0", prices(a));
        assertEquals("cpnPune0001", OrderState.getInstance().getPayOrder().getCouponObjectId());
    }

    @Test
    public void freeBookCouponPlacesTheOrderWithoutPayment() {
        ActivityCheckout a = toReview("Pune");
        assertEquals("Valid Coupon", coupon(a, "FREEBOOK"));
        // FREEBOOK zeroes the book, shipping and total alike.
        assertEquals("Rs 0.00 Rs 0.00 Rs 0.00 0.0", prices(a));

        // With nothing to pay, Next skips the payment page and goes straight to the result.
        a.findViewById(R.id.fab).performClick();
        Host.await(() -> content(a) instanceof FragmentCheckoutResult
                && !"Loading...".equals(text(a, R.id.tvResult).getText().toString()));

        // The order is stored with an amount of "0".
        assertEquals("0", str(StubServer.order(OrderState.getInstance().getOrder().getObjectId()), "amount"));
        assertOrderPlaced(a);
    }

    @Test
    public void cityCouponForAnotherCityIsRemoved() {
        ActivityCheckout a = toReview("Mumbai");
        coupon(a, "TEN");

        // Delivery is to Mumbai, so PUNE20 is refused. The refusal also removes the TEN applied
        // before it, restoring 549 and leaving no coupon.
        assertEquals("Wrong delivery City", coupon(a, "PUNE20"));
        assertEquals("Rs 499.00 Rs 50.00 Rs 549.00 549.0", prices(a));
        assertNull(OrderState.getInstance().getPayOrder().getCoupon());
    }

    @Test
    public void unpaidPaymentShowsFailureWithReason() throws Exception {
        ActivityCheckout a = toReview("Pune");
        // After TEN, the form's amount is 499.0.
        coupon(a, "TEN");
        a.findViewById(R.id.fab).performClick();
        Host.await(() -> content(a) instanceof FragmentCheckoutPayU && content(a).isResumed());
        // The payment page's view is made again on the same fragment; the new WebView is in use.
        Fragment payU = content(a);
        a.getSupportFragmentManager().beginTransaction().detach(payU).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(payU).commitNow();
        Map<String, String> form = fields(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadData().data);
        // The form carries exactly these fields. udf1 to udf3 hold the user object id, the
        // coupon's object id and the coupon code.
        assertEquals(Set.of("key", "salt", "txnid", "productinfo", "surl", "furl", "curl", "firstname",
                "phone", "amount", "email", "udf1", "udf2", "udf3", "hash"), form.keySet());
        assertEquals("499.0 Photo Book Asha Rao 9876543210 " + EMAIL + " cpnTenOff01 TEN", String.join(" ",
                form.get("amount"), form.get("productinfo"), form.get("firstname"), form.get("phone"),
                form.get("email"), form.get("udf2"), form.get("udf3")));
        assertEquals(PrefUtils.getUserObjectId(), form.get("udf1"));

        // Without markNextPaymentPaid the stub declines the payment, and the result shows the
        // failure text followed by the reason.
        pay(a);

        assertEquals(a.getString(R.string.checkout_order_failed) + "\nReason: Payment declined",
                text(a, R.id.tvResult).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.llSuccess).getVisibility());
    }

    @Test
    public void paidPaymentShowsSuccessReloadsBooksAndStartsUpload() throws Exception {
        ActivityCheckout a = toReview("Pune");
        // The stub is told to accept the next payment before it is made.
        StubServer.markNextPaymentPaid();

        pay(a);

        String txnid = OrderState.getInstance().getPhotoBook().getOrderNumber();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 7);
        // Expected delivery is today plus 7 days, formatted as dd/MMM/yyyy in the default locale.
        assertEquals("Thank you, your order is placed.\nTransaction ID: " + txnid + "\nExpected delivery: "
                + new SimpleDateFormat("dd/MMM/yyyy").format(day.getTime()) + "\nA confirmation goes to " + EMAIL + ".",
                text(a, R.id.tvResult).getText().toString());
        assertOrderPlaced(a);
    }

    /** The result shows success, the shop has the order paid, the books reload and the upload starts. */
    static void assertOrderPlaced(ActivityCheckout a) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.llSuccess).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llContact).getVisibility());
        // The order's stored status is success once the result is shown.
        assertEquals("success", str(StubServer.order(OrderState.getInstance().getOrder().getObjectId()), "status"));
        String bookId = OrderState.getInstance().getPhotoBook().getObjectId();
        // The upload service starts asynchronously, so the test waits until one is queued before
        // taking it.
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadImageService.class.getName(), upload.getComponent().getClassName());
        // The upload's objectId extra and the first book in the session's reloaded list must both
        // be this order's book.
        assertEquals(bookId, upload.getStringExtra("objectId"));
        assertEquals(bookId, UserSession.getInstance().getBralenex().get(0).getObjectId());
    }

    @Test
    public void failedResultLookupShowsContact() throws Exception {
        ActivityCheckout a = toReview("Pune");
        toPayment(a);
        // The email is barred only after the payment page is loaded. Payment therefore goes
        // through, but the result lookup is refused.
        StubServer.barEmail(EMAIL);

        pay(a);

        assertEquals("Failed getting info", text(a, R.id.tvResult).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llContact).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llSuccess).getVisibility());
    }

    @Test
    public void resultForAnOrderTheShopDoesNotKnowShowsContact() {
        ActivityCheckout a = toReview("Pune");
        toPayment(a);
        WebView web = a.findViewById(R.id.webView);

        // No gateway call is made here. The client is told that a page under the success URL
        // finished, with a suffix the shop has no record of.
        shadowOf(web).getWebViewClient().onPageFinished(web, PayUOrder.getSurl() + "unknown");
        Host.await(() -> content(a) instanceof FragmentCheckoutResult
                && !"Loading...".equals(text(a, R.id.tvResult).getText().toString()));

        assertEquals("Failed getting info", text(a, R.id.tvResult).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llContact).getVisibility());
    }

    @Test
    public void backAsksAndYesCancelsTheOrder() {
        ActivityCheckout a = toReview("Pune");
        String orderId = OrderState.getInstance().getOrder().getObjectId();

        // Back asks first, and the negative answer leaves checkout open on the review.
        a.onBackPressed();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(!a.isFinishing() && content(a) instanceof FragmentCheckoutReview);

        a.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Host.await(() -> "cancelled".equals(str(StubServer.order(orderId), "status")));

        assertTrue(a.isFinishing());
        assertEquals(ActivityPhotoBook.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Cancelled", str(StubServer.book(OrderState.getInstance().getPhotoBook().getObjectId()), "status"));
    }
}
