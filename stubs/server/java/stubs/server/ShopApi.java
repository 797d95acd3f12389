// Stand-in for the shop's API server (https://books-api.example/new/api/web/, the app's
// BooksService) and its photo upload URL (settings' serverURL).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Users, photo books, orders and
 * uploaded files live in memory; settings and coupons are seeded from data/settings.json and
 * data/coupons.json. Every call but the upload and the payer's return from the gateway needs HTTP
 * Basic auth: the email and the first 8 hex characters of SHA-1(email). Replies are the app's
 * ApiResponse JSON (status, code, error, data).
 */
final class ShopApi {
    static final String BASE = "/new/api/web/";
    private static final List<String> ORDER_FIELDS = Arrays.asList("status", "fullName", "deliveryAddress",
            "deliveryCity", "deliveryZipCode", "deliveryState", "phone", "txnid", "amount", "udf2", "udf3", "email");
    private static final List<String> CLIENT_ORDER_STATUSES = Arrays.asList("CHECKOUT_REVIEW", "VERIFY_PAYMENT");
    private static final List<String> CLIENT_BOOK_STATUSES = Arrays.asList("Uploaded", "Re-Upload");

    private final Gson gson = new Gson();
    private final File data;
    private final PayUGateway gateway;
    private JsonObject settings;
    private List<JsonObject> coupons;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<Integer, JsonObject> books = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> barred = new HashSet<>();
    private int nextId;

    ShopApi(File data, PayUGateway gateway) {
        this.data = data;
        this.gateway = gateway;
        reset();
    }

    synchronized void reset() {
        settings = gson.fromJson(StubServer.read(data, "settings.json"), JsonObject.class);
        coupons = new ArrayList<>();
        for (JsonElement c : gson.fromJson(StubServer.read(data, "coupons.json"), JsonArray.class)) {
            coupons.add(c.getAsJsonObject());
        }
        users.clear();
        books.clear();
        orders.clear();
        files.clear();
        barred.clear();
        nextId = 1;
    }

    // Calls for tests

    synchronized void bar(String email) {
        barred.add(email);
    }

    synchronized void ship(String bookObjectId, String tracking) {
        JsonObject book = find(books, bookObjectId);
        if (book == null) {
            throw new IllegalArgumentException("no book " + bookObjectId);
        }
        book.addProperty("status", "Shipped");
        book.addProperty("trackingNumber", tracking);
    }

    synchronized JsonObject book(String objectId) {
        JsonObject book = find(books, objectId);
        return book == null ? null : book.deepCopy();
    }

    synchronized JsonObject order(String objectId) {
        JsonObject order = find(orders, objectId);
        return order == null ? null : order.deepCopy();
    }

    synchronized byte[] file(String url) {
        byte[] bytes = files.get(URI.create(url).getPath());
        return bytes == null ? null : bytes.clone();
    }

    // Requests

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, String> query = StubServer.params(ex.getRequestURI().getRawQuery());
        String uploadPath = URI.create(str(settings, "serverURL")).getPath();
        if (path.equals(uploadPath) && method.equals("POST")) {
            upload(ex, uploadPath);
            return;
        }
        String route = path.startsWith(BASE) ? path.substring(BASE.length()).replaceFirst("/$", "") : null;
        boolean makeOrder = "book-order/make-order".equals(route);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (makeOrder && auth == null) {
            makeOrder(ex, query, null); // the payer's browser, sent back by the gateway
            return;
        }
        if (route == null) {
            StubServer.reply(ex, 404, "not found", null);
            return;
        }
        JsonObject user = authenticate(auth);
        if (user == null) {
            StubServer.reply(ex, 401, "wrong email or password", null);
            return;
        }
        String[] parts = route.split("/");
        boolean withId = parts.length == 2 && (parts[0].equals("photo-books") || parts[0].equals("book-orders"));
        String key = method + " " + (withId ? parts[0] + "/{id}" : route);
        switch (makeOrder ? "make-order" : key) {
            case "make-order":
                makeOrder(ex, query, user);
                return;
            case "GET user/get":
                StubServer.reply(ex, 200, null, user);
                return;
            case "GET settings/get":
                StubServer.reply(ex, 200, null, settings);
                return;
            case "GET photo-book":
                StubServer.reply(ex, 200, null, owned(books, user, null));
                return;
            case "POST photo-books":
                createBook(ex, user);
                return;
            case "PUT photo-books/{id}":
                updateBook(ex, user, parts[1]);
                return;
            case "GET book-orders/{id}":
            case "PUT book-orders/{id}":
                orderById(ex, user, parts[1], method.equals("PUT"));
                return;
            case "GET book-order":
                StubServer.reply(ex, 200, null, owned(orders, user, query.get("objectId")));
                return;
            case "GET coupon":
                JsonArray found = new JsonArray();
                for (JsonObject c : coupons) {
                    if (str(c, "code") != null && str(c, "code").equals(query.get("code"))) {
                        found.add(c);
                    }
                }
                StubServer.reply(ex, 200, null, found);
                return;
            default:
                StubServer.reply(ex, 404, "not found", null);
        }
    }

    /** The user of the Basic credentials, made at its first call; null for a wrong or barred one. */
    private JsonObject authenticate(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String creds;
        try {
            creds = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = creds.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        String email = creds.substring(0, colon);
        String password = StubServer.hex("SHA-1", email).substring(0, 8);
        if (barred.contains(email) || !password.equals(creds.substring(colon + 1))) {
            return null;
        }
        return users.computeIfAbsent(email, e -> {
            JsonObject user = record(null);
            user.addProperty("email", e);
            user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            return user;
        });
    }

    private void createBook(HttpExchange ex, JsonObject user) throws IOException {
        JsonObject in = jsonBody(ex);
        if (in == null || !in.has("imageCount") || !in.has("albumId")) {
            StubServer.reply(ex, 400, "a photo book with albumId and imageCount is required", null);
            return;
        }
        JsonObject order = record(user);
        order.addProperty("status", "CREATED");
        orders.put(order.get("id").getAsInt(), order);
        int number = settings.get("lastOrderNumber").getAsInt() + 1;
        settings.addProperty("lastOrderNumber", number);
        JsonObject book = record(user);
        for (String name : new String[]{"title", "albumId", "imageCount"}) {
            copy(in, book, name);
        }
        for (int i = 0; i < 32; i++) {
            copy(in, book, "path_" + i);
        }
        book.addProperty("orderId", order.get("id").getAsInt());
        book.addProperty("orderNumber", String.valueOf(number));
        books.put(book.get("id").getAsInt(), book);
        StubServer.reply(ex, 200, null, book);
    }

    private void updateBook(HttpExchange ex, JsonObject user, String id) throws IOException {
        JsonObject book = ownedById(books, user, id);
        JsonObject in = book == null ? null : jsonBody(ex);
        if (book == null) {
            StubServer.reply(ex, 404, "no such photo book", null);
        } else if (in == null) {
            StubServer.reply(ex, 400, "a photo book is required", null);
        } else if (in.has("status") && !in.get("status").equals(book.get("status"))
                && !CLIENT_BOOK_STATUSES.contains(str(in, "status"))) {
            StubServer.reply(ex, 400, "status " + str(in, "status") + " is the shop's to set", null);
        } else {
            for (int i = 0; i < 32; i++) {
                copy(in, book, "url_" + i);
            }
            copy(in, book, "status");
            StubServer.reply(ex, 200, null, book);
        }
    }

    private void orderById(HttpExchange ex, JsonObject user, String id, boolean update) throws IOException {
        JsonObject order = ownedById(orders, user, id);
        if (order == null) {
            StubServer.reply(ex, 404, "no such order", null);
            return;
        }
        if (!update) {
            StubServer.reply(ex, 200, null, order);
            return;
        }
        JsonObject in = jsonBody(ex);
        if (in == null) {
            StubServer.reply(ex, 400, "an order is required", null);
        } else if ("success".equals(str(order, "status"))) {
            StubServer.reply(ex, 409, "the order is paid", null);
        } else if (in.has("status") && !CLIENT_ORDER_STATUSES.contains(str(in, "status"))) {
            StubServer.reply(ex, 400, "status " + str(in, "status") + " is set by make-order", null);
        } else {
            for (String name : ORDER_FIELDS) {
                copy(in, order, name);
            }
            StubServer.reply(ex, 200, null, order);
        }
    }

    /**
     * Records cancelled or failed (with the gateway's reason in field9); success only when the
     * gateway recorded the order's txnid paid, or for an order of amount 0 whose coupon makes it
     * free. user is null for the payer's browser, which gets an HTML page instead of JSON.
     */
    private void makeOrder(HttpExchange ex, Map<String, String> query, JsonObject user) throws IOException {
        String status = query.get("status");
        JsonObject order = find(orders, query.get("orderId"));
        if (order != null && user != null && !str(user, "objectId").equals(str(order, "ownerObjectId"))) {
            order = null;
        }
        int code = 200;
        String error = null;
        if (order == null) {
            code = 404;
            error = "no such order";
        } else if (!Arrays.asList("success", "failed", "cancelled").contains(status)) {
            code = 400;
            error = "status must be success, failed or cancelled";
        } else if ("success".equals(str(order, "status"))) {
            if (!"success".equals(status)) {
                code = 409;
                error = "the order is paid";
            }
        } else if ("success".equals(status)) {
            error = confirm(order);
            if (error != null) {
                code = 402;
                fail(order, error);
            }
        } else if ("failed".equals(status)) {
            String reason = gateway.failure(str(order, "txnid"));
            fail(order, reason != null ? reason : "Payment not completed");
        } else {
            order.addProperty("status", "cancelled");
            for (JsonObject book : books.values()) {
                if (book.get("orderId").getAsInt() == order.get("id").getAsInt()) {
                    book.addProperty("status", "Cancelled");
                }
            }
        }
        String now = order == null ? null : str(order, "status");
        if (user != null) {
            StubServer.reply(ex, code, error, now == null ? null : new JsonPrimitive(now));
        } else {
            String text = error != null ? error : "Order " + str(order, "objectId") + ": " + now;
            StubServer.send(ex, code, "text/html; charset=utf-8", ("<html><head><title>Order</title></head><body><p>"
                    + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Marks the order paid and returns null, or returns why it can't be. */
    private String confirm(JsonObject order) {
        String txnid = str(order, "txnid");
        Map<String, String> payment = txnid == null ? null : gateway.payment(txnid);
        JsonObject coupon;
        if (payment != null) {
            for (String name : new String[]{"amount", "email", "udf2", "udf3", "mihpayid"}) {
                order.addProperty(name, payment.get(name));
            }
            coupon = find(coupons, payment.get("udf2"));
        } else {
            coupon = find(coupons, str(order, "udf2"));
            if (coupon == null || !isValid(coupon) || parse(str(order, "amount")) != 0
                    || Math.round(price(coupon, order)) != 0) {
                return "Payment not received";
            }
        }
        order.addProperty("status", "success");
        order.remove("field9");
        if (coupon != null) {
            coupon.addProperty("usedCount", coupon.get("usedCount").getAsInt() + 1);
        }
        return null;
    }

    private static void fail(JsonObject order, String reason) {
        order.addProperty("status", "failed");
        order.addProperty("field9", reason);
    }

    private static boolean isValid(JsonObject coupon) {
        return coupon.get("isEnabled").getAsInt() == 1
                && coupon.get("maxCount").getAsInt() > coupon.get("usedCount").getAsInt();
    }

    /** The price with the coupon, by the shop's rules: 1 and 2 (its city) off the book, 3 off all. */
    private double price(JsonObject coupon, JsonObject order) {
        double book = settings.get("bookPrice").getAsDouble();
        double shipping = settings.get("shippingPrice").getAsDouble();
        double off = (100 - coupon.get("discount").getAsDouble()) / 100.0;
        int type = coupon.get("type").getAsInt();
        if (type == 1 || (type == 2 && str(coupon, "city") != null
                && str(coupon, "city").equalsIgnoreCase(str(order, "deliveryCity")))) {
            return book * off + shipping;
        }
        return type == 3 ? (book + shipping) * off : book + shipping;
    }

    /** Stores the multipart's file part and answers its URL. */
    private void upload(HttpExchange ex, String uploadPath) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        byte[] body = StubServer.body(ex);
        if (at < 0) {
            StubServer.reply(ex, 400, "multipart/form-data is required", null);
            return;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            int headEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = text.substring(start, headEnd).toLowerCase();
            int name = head.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = head.substring(name + 10, head.indexOf('"', name + 10));
                String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
                String path = uploadPath + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
                files.put(path, Arrays.copyOfRange(body, headEnd + 4, next));
                URI server = URI.create(str(settings, "serverURL"));
                String url = server.getScheme() + "://" + server.getAuthority() + path;
                StubServer.reply(ex, 200, null, new JsonPrimitive(url));
                return;
            }
            start = next + 2;
        }
        StubServer.reply(ex, 400, "no file part", null);
    }

    // Records

    private JsonObject record(JsonObject owner) {
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId++);
        r.addProperty("objectId", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        r.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (owner != null) {
            r.addProperty("ownerObjectId", str(owner, "objectId"));
        }
        return r;
    }

    private static JsonObject find(Iterable<JsonObject> records, String objectId) {
        for (JsonObject r : records) {
            if (objectId != null && objectId.equals(str(r, "objectId"))) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject find(Map<Integer, JsonObject> records, String objectId) {
        return find(records.values(), objectId);
    }

    private static JsonObject ownedById(Map<Integer, JsonObject> records, JsonObject user, String id) {
        JsonObject r;
        try {
            r = records.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
        return r != null && str(user, "objectId").equals(str(r, "ownerObjectId")) ? r : null;
    }

    /** The user's records, or only the one with that objectId. */
    private static JsonArray owned(Map<Integer, JsonObject> records, JsonObject user, String objectId) {
        JsonArray list = new JsonArray();
        for (JsonObject r : records.values()) {
            if (str(user, "objectId").equals(str(r, "ownerObjectId"))
                    && (objectId == null || objectId.equals(str(r, "objectId")))) {
                list.add(r);
            }
        }
        return list;
    }

    private JsonObject jsonBody(HttpExchange ex) throws IOException {
        try {
            JsonElement e = gson.fromJson(new String(StubServer.body(ex), StandardCharsets.UTF_8), JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void copy(JsonObject from, JsonObject to, String name) {
        if (from.has(name) && !from.get(name).isJsonNull()) {
            to.add(name, from.get(name).deepCopy());
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double parse(String number) {
        try {
            return number == null ? -1 : Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
