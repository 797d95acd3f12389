// Stand-in for the PayU payment gateway (POST https://secure.payu.in/_payment), a billing
// stand-in.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * It takes the form the app's PayUOrder.getPayUForm() posts, checks its key and
 * recomputes its SHA-512 hash with its own key and salt (data/payu.json), and redirects the payer
 * to the form's furl when either is wrong. A payment is unpaid (furl) unless a test called
 * StubServer.markNextPaymentPaid(); that payment goes to surl and its txnid is recorded paid, for
 * the shop's make-order to find.
 */
final class PayUGateway {
    private final File data;
    private String key;
    private String salt;
    private boolean payNext;
    private final Map<String, Map<String, String>> paid = new HashMap<>();
    private final Map<String, String> failed = new HashMap<>();

    PayUGateway(File data) {
        this.data = data;
        reset();
    }

    synchronized void reset() {
        JsonObject conf = new Gson().fromJson(StubServer.read(data, "payu.json"), JsonObject.class);
        key = conf.get("key").getAsString();
        salt = conf.get("salt").getAsString();
        payNext = false;
        paid.clear();
        failed.clear();
    }

    synchronized void markNextPaid() {
        payNext = true;
    }

    /** The form fields of a paid transaction plus its mihpayid, or null. */
    synchronized Map<String, String> payment(String txnid) {
        Map<String, String> form = paid.get(txnid);
        return form == null ? null : new HashMap<>(form);
    }

    /** Why a transaction failed, or null. */
    synchronized String failure(String txnid) {
        return failed.get(txnid);
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        if (!"/_payment".equals(ex.getRequestURI().getPath()) || !"POST".equals(ex.getRequestMethod())) {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = StubServer.params(new String(StubServer.body(ex), StandardCharsets.UTF_8));
        String txnid = form.get("txnid");
        if (txnid == null || txnid.isEmpty() || form.get("surl") == null || form.get("furl") == null) {
            StubServer.send(ex, 400, "text/plain",
                    "txnid, surl and furl are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String reason = null;
        if (!key.equals(form.get("key"))) {
            reason = "Invalid merchant key";
        } else if (!hash(form).equalsIgnoreCase(String.valueOf(form.get("hash")))) {
            reason = "Transaction hash mismatch";
        } else if (paid.containsKey(txnid)) {
            reason = "Duplicate transaction id";
        } else if (!payNext) {
            reason = "Payment declined";
        }
        if (reason != null) {
            failed.put(txnid, reason);
            StubServer.redirect(ex, form.get("furl"));
            return;
        }
        payNext = false;
        failed.remove(txnid);
        form.put("mihpayid", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        paid.put(txnid, form);
        // A redirect carrying no result fields, where PayU posts its response and reverse hash to
        // surl.
        StubServer.redirect(ex, form.get("surl"));
    }

    /** key|txnid|amount|productinfo|firstname|email|udf1|...|udf10|salt, lowercase hex SHA-512. */
    private String hash(Map<String, String> form) {
        StringBuilder sb = new StringBuilder(key);
        // udf6 to udf10 are hashed as posted, where PayU's formula keeps those five places empty.
        for (String name : new String[]{"txnid", "amount", "productinfo", "firstname", "email",
                "udf1", "udf2", "udf3", "udf4", "udf5", "udf6", "udf7", "udf8", "udf9", "udf10"}) {
            sb.append('|').append(form.getOrDefault(name, ""));
        }
        sb.append('|').append(salt);
        return StubServer.hex("SHA-512", sb.toString());
    }
}
