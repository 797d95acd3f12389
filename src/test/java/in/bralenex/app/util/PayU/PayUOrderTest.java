/*
 * Checks the HTML form that PayUOrder builds for the payment gateway. The first test sets up a
 * logged-in user and an order whose name holds an apostrophe, an ampersand and angle brackets,
 * parses the form back into fields, and expects the raw values unchanged, the order's own hash,
 * and return URLs ending in the order's objectId. The second test expects an Order read from JSON
 * with an empty txnid to throw when its txnid is asked for.
 */
package in.bralenex.app.util.PayU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;

import in.bralenex.app.Host;
import in.bralenex.app.UserSession;
import in.bralenex.app.activity.ActivityCheckoutTest;
import in.bralenex.app.service.response.models.Order;
import in.bralenex.app.service.response.models.User;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayUOrderTest {
    private final Gson gson = new Gson();
    private PayUOrder order;

    @Before
    public void setUp() {
        Host.start();
        // The test expects the form's email to come from this session user, not from the order, so
        // the user must be set before the form is built.
        UserSession.getInstance().setUser(gson.fromJson("{\"objectId\":\"usr1\",\"email\":\"o'neil@example.com\"}", User.class));
        // The fifth argument is what the test reads back as firstname, and it holds the characters
        // that HTML escaping changes.
        order = new PayUOrder("1 Main St", "Pune", "411001", "Maharashtra", "D'Souza & <Co>", "98765");
        order.setTxnid("1001");
        order.setAmount("549.00");
        order.setOrderObjectId("ord1");
    }

    @Test
    public void formPostsEscapedValuesAndReturnUrlsOfTheOrder() {
        String form = order.getPayUForm();
        // The parsed values are compared with the raw input, so whatever escaping the form applies
        // must be undone by this parser for the asserts to hold.
        Map<String, String> fields = ActivityCheckoutTest.fields(form);

        assertEquals("D'Souza & <Co>", fields.get("firstname"));
        assertEquals("o'neil@example.com", fields.get("email"));
        assertEquals(order.getHash(), fields.get("hash"));
        // Each return URL is the static base with the order's objectId ("ord1") appended.
        assertEquals(PayUOrder.getSurl() + "ord1", fields.get("surl"));
        assertEquals(PayUOrder.getFurl() + "ord1", fields.get("furl"));
        assertEquals(PayUOrder.getCurl() + "ord1", fields.get("curl"));
        assertEquals("https://books-api.example/new/api/web/book-order/make-order/?status=success&orderId=",
                PayUOrder.getSurl());
    }

    @Test
    public void orderWithoutTxnidFails() {
        // An empty txnid counts as absent: getTxnId throws rather than returning "".
        Order o = gson.fromJson("{\"objectId\":\"ord1\",\"txnid\":\"\"}", Order.class);
        assertThrows(IllegalStateException.class, o::getTxnId);
    }
}
