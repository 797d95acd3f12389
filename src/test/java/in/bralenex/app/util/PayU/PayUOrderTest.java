package in.bralenex.app.util.PayU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;

import in.bralenex.app.Host;
import in.bralenex.app.UserSession;
import in.bralenex.app.activity.ActivityCheckoutTest;
import in.bralenex.app.service.response.models.Coupon;
import in.bralenex.app.service.response.models.Order;
import in.bralenex.app.service.response.models.User;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
        UserSession.getInstance().setUser(gson.fromJson("{\"objectId\":\"usr1\",\"email\":\"o'neil@example.com\"}", User.class));
        order = new PayUOrder("1 Main St", "Pune", "411001", "Maharashtra", "D'Souza & <Co>", "98765");
        order.setTxnid("1001");
        order.setAmount("549.00");
        order.setOrderObjectId("ord1");
    }

    static String sha512(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%0128x", new BigInteger(1, d));
    }

    @Test
    public void hashCoversPayUSequenceWithCouponInUdf2AndUdf3() throws Exception {
        String plain = order.getHash();
        assertEquals(sha512(String.join("|", "YOUR_PAYU_KEY", "1001", "549.0", "Photo Book", "D'Souza & <Co>",
                "o'neil@example.com", "usr1", "", "", "", "", "", "", "", "", "", "YOUR_PAYU_SALT")), plain);

        order.setCoupon(gson.fromJson("{\"objectId\":\"cpnTenOff01\",\"code\":\"TEN\",\"type\":1}", Coupon.class));
        assertEquals(sha512(String.join("|", "YOUR_PAYU_KEY", "1001", "549.0", "Photo Book", "D'Souza & <Co>",
                "o'neil@example.com", "usr1", "cpnTenOff01", "TEN", "", "", "", "", "", "", "", "YOUR_PAYU_SALT")),
                order.getHash());
        order.removeCoupon();
        assertEquals(plain, order.getHash());
    }

    @Test
    public void formPostsEscapedValuesAndReturnUrlsOfTheOrder() {
        String form = order.getPayUForm();
        Map<String, String> fields = ActivityCheckoutTest.fields(form);

        assertEquals("D'Souza & <Co>", fields.get("firstname"));
        assertEquals("o'neil@example.com", fields.get("email"));
        assertEquals(order.getHash(), fields.get("hash"));
        assertEquals(PayUOrder.getSurl() + "ord1", fields.get("surl"));
        assertEquals(PayUOrder.getFurl() + "ord1", fields.get("furl"));
        assertEquals(PayUOrder.getCurl() + "ord1", fields.get("curl"));
        assertEquals("https://books-api.example/new/api/web/book-order/make-order/?status=success&orderId=",
                PayUOrder.getSurl());
    }

    @Test
    public void orderTakesDeliveryAndTxnidAndFailsWithoutTxnid() {
        Order o = gson.fromJson("{\"objectId\":\"ord1\",\"txnid\":\"\"}", Order.class);
        assertThrows(IllegalStateException.class, o::getTxnId);

        o.setDelivery(order);
        assertEquals("1001", o.getTxnId());
        assertEquals("D'Souza & <Co>", o.getFullName());

        o.setFree(gson.fromJson("{\"objectId\":\"cpnFree0001\",\"code\":\"FREEBOOK\"}", Coupon.class));
        String json = gson.toJson(o);
        assertEquals("success", o.getStatus());
        assertEquals("o'neil@example.com", o.getEmail());
        for (String part : new String[]{"\"amount\":\"0\"", "\"udf2\":\"cpnFree0001\"", "\"udf3\":\"FREEBOOK\"",
                "\"deliveryCity\":\"Pune\"", "\"deliveryState\":\"Maharashtra\""}) {
            assertNotEquals(-1, json.indexOf(part));
        }
    }
}
