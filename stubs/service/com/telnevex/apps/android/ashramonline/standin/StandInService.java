// Stand-in for the app's service and the merchant's two payment pages (stubs/): a small HTTP
// server on 127.0.0.1 that keeps accounts, the catalogue (from catalogue.json), bookings, support
// messages and magic mirror entries in memory and answers every call WebService sends; every
// pooja picture it serves is one placeholder (images/pooja.png). The
// payment gateway is a billing service and is not rebuilt: an order stays unpaid ("Failure")
// unless a test's own call marks it paid.
package com.telnevex.apps.android.ashramonline.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInService {

    /** What signIn returns of an account. */
    private static final String[] PROFILE = {"loginType", "username", "fname", "lname", "mobile", "address",
            "latitude", "longitude", "vedha", "vadhyar_name", "reference", "adhar", "dob", "gothram", "paadasala",
            "pancard", "passport"};
    /** What setPriestDetails stores, beside the names. */
    private static final String[] PRIEST_DETAILS = {"vedha", "dob", "adhar", "pancard", "passport", "gothram",
            "paadasala", "vadhyar_name", "reference", "pincode", "bank_name", "bank_branch", "account_no",
            "ifsc_code", "suthram", "qualification", "experience", "others", "category"};
    /** isMaterials: the positions of the priest search's material spinner. */
    private static final String[] MATERIAL_CHOICE = {null, "1", "0"};
    /** distance: the positions of the priest search's distance spinner, in km. */
    private static final double[] DISTANCE_KM = {5, 10, 25, 50};

    private final HttpServer server;
    private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    private final JSONArray poojas;
    private final JSONArray packages;
    private final JSONArray materials;
    private final Map<String, String> otps = new HashMap<String, String>();
    private final Map<String, JSONObject> bookings = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONArray> support = new HashMap<String, JSONArray>();
    private final JSONArray magicMirrors = new JSONArray();
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private int nextBookingId = 1001;

    private StandInService() throws Exception {
        JSONObject catalogue = new JSONObject(read(StandInService.class.getResourceAsStream("/catalogue.json")));
        JSONArray seeded = catalogue.getJSONArray("accounts");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject account = seeded.getJSONObject(i);
            accounts.put(account.getString("email"), account);
        }
        poojas = catalogue.getJSONArray("poojas");
        packages = catalogue.getJSONArray("packages");
        materials = catalogue.getJSONArray("materials");
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** A fresh service with only the seeded accounts and the catalogue. */
    public static StandInService start() throws Exception {
        return new StandInService();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The merchant's GetRSA page, under the path CCAvenueConstant names. */
    public String rsaKeyUrl() {
        return url() + "GetRSA.php";
    }

    /** The merchant's ccavResponseHandler page (redirect and cancel). */
    public String responseUrl() {
        return url() + "ccavResponseHandler.php";
    }

    /** The OTP last sent to a mobile or an email: what the user reads in the message. */
    public synchronized String sentOtp(String to) {
        return otps.get(to);
    }

    public PrivateKey privateKey() {
        return keys.getPrivate();
    }

    /** The gateway's part: the order has been paid. Only a test calls this. */
    public synchronized void markPaid(String orderId) {
        put(bookings.get(orderId), "gatewayPaid", "1");
    }

    /** The support desk's part: answers the devotee's latest message. */
    public synchronized void addReply(String email, String reply) {
        JSONArray messages = support.get(email);
        JSONObject last = get(messages, messages.length() - 1);
        put(last, "reply", reply);
        put(last, "replyon", now());
    }

    /** An account as stored, with its "password" and its "type". */
    public synchronized JSONObject account(String email) {
        JSONObject account = accounts.get(email);
        return account == null ? null : put(copy(account), "type", account.optString("loginType"));
    }

    /** A booking as getUserBookingDetails returns it, with "email", "priest", "paid" and "notified". */
    public synchronized JSONObject booking(String id) {
        JSONObject booking = bookings.get(id);
        return booking == null ? null : details(booking);
    }

    public synchronized List<JSONObject> bookings() {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject booking : bookings.values()) {
            list.add(details(booking));
        }
        return list;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String reply;
        String type = "application/json; charset=utf-8";
        if (exchange.getRequestURI().getPath().startsWith("/images/")) {
            // every pooja's picture is the one placeholder
            send(exchange, "image/png", bytes(StandInService.class.getResourceAsStream("/images/pooja.png")));
            return;
        }
        try {
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            form.putAll(parse(read(exchange.getRequestBody())));
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/GetRSA.php")) {
                type = "text/plain; charset=utf-8";
                reply = bookings.containsKey(form.get("order_id"))
                        ? Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())
                        : "!ERROR!Invalid order id";
            } else if (path.endsWith("/ccavResponseHandler.php")) {
                type = "text/html; charset=utf-8";
                JSONObject booking = bookings.get(form.get("order_id"));
                // Nothing the app posts to this page is decrypted or checked; the status comes
                // only from the gatewayPaid flag that markPaid sets, so without that call every
                // order reads as Failure.
                String status = booking != null && "1".equals(booking.optString("gatewayPaid")) ? "Success" : "Failure";
                reply = "<html><body><h2>Order " + form.get("order_id") + "</h2><p>Order status: " + status
                        + "</p></body></html>";
            } else {
                reply = new JSONObject().put("status", 1).put("result", call(form)).toString();
            }
        } catch (Refusal refusal) {
            reply = error(refusal.getMessage());
        } catch (Exception e) {
            reply = error("Service error: " + e);
        }
        send(exchange, type, reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object call(Map<String, String> form) throws Exception {
        String call = form.get("call");
        String email = form.get("email");
        switch (call == null ? "" : call) {
            case "signIn": {
                JSONObject account = accounts.get(email);
                if (account == null || !account.getString("password").equals(form.get("password"))) {
                    throw new Refusal("Invalid email or password");
                }
                JSONObject profile = new JSONObject();
                for (String key : PROFILE) {
                    profile.put(key, account.optString(key));
                }
                return new JSONArray().put(profile);
            }
            case "signUp": {
                for (String key : new String[]{"email", "password", "name", "type", "mobile"}) {
                    required(form, key);
                }
                if (accounts.containsKey(email)) {
                    throw new Refusal("Email already registered");
                }
                accounts.put(email, new JSONObject().put("email", email).put("password", field(form, "password"))
                        .put("loginType", field(form, "type")).put("username", field(form, "name"))
                        .put("mobile", field(form, "mobile")));
                return "Account created";
            }
            case "validateMobile":
                // No SMS or email is sent here; the code returns the code in the reply and keeps
                // it for sentOtp, so a test reads it from either place.
                return otp(required(form, "mobile"));
            case "forgotPassword":
                account(form);
                return otp(email);
            case "changePassword":
                account(form).put("password", required(form, "password"));
                return "Password changed";
            case "setUserDetails":
                names(account(form), form);
                return "Updated";
            case "setPriestDetails": {
                JSONObject account = account(form);
                names(account, form);
                for (String key : PRIEST_DETAILS) {
                    account.put(key, field(form, key));
                }
                return "Updated";
            }
            case "setUserContact":
                account(form).put("mobile", required(form, "mobile"));
                return "Updated";
            case "setUserLocation":
                account(form).put("address", field(form, "address")).put("latitude", required(form, "latitude"))
                        .put("longitude", required(form, "longitude"));
                return "Updated";
            case "getPoojaList": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < poojas.length(); i++) {
                    JSONObject pooja = poojas.getJSONObject(i);
                    if (pooja.getString("category").equals(form.get("poojaTypeID"))) {
                        list.put(copy(pooja));
                    }
                }
                return list;
            }
            case "getPoojaDetails": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < packages.length(); i++) {
                    JSONObject pack = packages.getJSONObject(i);
                    if (pack.getString("poojaId").equals(form.get("poojaId"))) {
                        list.put(copy(pack));
                    }
                }
                if (list.length() == 0) {
                    throw new Refusal("No package available");
                }
                return list;
            }
            case "getMaterialsList": {
                JSONArray list = new JSONArray();
                for (String id : required(form, "id").split(",")) {
                    for (int i = 0; i < materials.length(); i++) {
                        if (materials.getJSONObject(i).getString("id").equals(id.trim())) {
                            list.put(new JSONObject().put("name", materials.getJSONObject(i).getString("name")));
                        }
                    }
                }
                return list;
            }
            case "addBooking":
                return addBooking(account(form), form);
            case "OrderPaymentComplete": {
                JSONObject booking = ownBooking(form.get("orderID"), email);
                if (!"1".equals(booking.optString("gatewayPaid"))) {
                    throw new Refusal("Payment not received");
                }
                booking.put("amount_paid_flag", "1");
                return "Payment recorded";
            }
            case "getUserHistory":
            case "getPriestHistory": {
                String owner = call.equals("getUserHistory") ? "email" : "priest";
                JSONArray list = new JSONArray();
                for (JSONObject booking : bookings.values()) {
                    if (booking.getString(owner).equals(email)) {
                        list.put(pick(booking, "id", "event", "material_flag", "amount_paid_flag", "total_cost",
                                "package", "address_line2", "city", "order_date", "order_time"));
                    }
                }
                return list;
            }
            case "getUserBookingDetails":
                return new JSONArray().put(details(find(form.get("id"))));
            case "getPriestSearch":
                return search(form);
            case "acceptPooja": {
                JSONObject booking = find(form.get("bookingId"));
                JSONObject priest = accounts.get(form.get("emailKey"));
                if (priest == null || !"priest".equalsIgnoreCase(priest.optString("loginType"))) {
                    throw new Refusal("Only a priest can accept a booking");
                }
                if (booking.getString("priest").length() > 0) {
                    throw new Refusal("Booking already accepted");
                }
                booking.put("priest", priest.getString("email"));
                return "Accepted";
            }
            case "acceptPoojaNotification": {
                JSONObject booking = find(form.get("bookingId"));
                if (!booking.getString("priest").equals(form.get("emailKey"))) {
                    throw new Refusal("Booking not accepted by this priest");
                }
                JSONObject priest = accounts.get(booking.getString("priest"));
                booking.put("notified", "Your " + booking.getString("event") + " on " + booking.getString("order_date")
                        + " is accepted by " + priest.optString("fname") + " " + priest.optString("lname"));
                return "Notified";
            }
            case "getSupport":
                account(form);
                return support.containsKey(email) ? support.get(email) : new JSONArray();
            case "setSupport": {
                account(form);
                if (!support.containsKey(email)) {
                    support.put(email, new JSONArray());
                }
                support.get(email).put(new JSONObject().put("comments", required(form, "msg"))
                        .put("created_on", now()).put("reply", JSONObject.NULL).put("replyon", JSONObject.NULL));
                return "Message sent";
            }
            case "addMagicMirror":
                magicMirrors.put(new JSONObject().put("name", required(form, "name")).put("num", required(form, "num"))
                        .put("nakshatra", field(form, "nakshatra")).put("onusercreate", field(form, "oncreate"))
                        .put("result", now()));
                return "Added";
            case "showAllMagicMirror":
                return magicMirrors;
            default:
                throw new Refusal("Unknown call " + call);
        }
    }

    private String addBooking(JSONObject devotee, Map<String, String> form) throws JSONException, Refusal {
        String id = String.valueOf(nextBookingId++);
        JSONObject booking = new JSONObject()
                .put("id", id)
                .put("email", devotee.getString("email"))
                .put("priest", "")
                .put("gatewayPaid", "0")
                .put("notified", "")
                .put("event", required(form, "Event_Name"))
                .put("category", field(form, "Event_Category"))
                .put("categoryId", field(form, "Event_CategoryID"))
                .put("package_id", field(form, "order_package_ID"))
                .put("package", field(form, "Event_Package"))
                .put("priest_count", field(form, "priestCount"))
                .put("material_flag", "true".equalsIgnoreCase(form.get("Order_Material_Flag")) ? "1" : "0")
                .put("order_date", required(form, "order_date"))
                .put("order_time", required(form, "order_time"))
                .put("event_cost", field(form, "Event_Cost"))
                .put("material_cost", field(form, "Material_Cost"))
                .put("tax", field(form, "Tax_Amount"))
                .put("total_cost", required(form, "Total_Cost"))
                .put("latitude", required(form, "order_loc_lat"))
                .put("longitude", required(form, "order_loc_lon"))
                .put("address_line1", field(form, "Event_Location_Address_Line1"))
                .put("address_line2", field(form, "Event_Location_Address_Line2"))
                .put("city", field(form, "order_loc_city"))
                .put("state", field(form, "order_loc_state"))
                .put("country", field(form, "order_loc_country"))
                .put("pincode", field(form, "order_loc_pincode"))
                .put("comment", field(form, "order_comment"))
                .put("created_on", now())
                .put("amount_paid_flag", "0");
        bookings.put(id, booking);
        return id;
    }

    private JSONArray search(Map<String, String> form) throws Exception {
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(form.get("userLatitude"));
            longitude = Double.parseDouble(form.get("userLongitude"));
        } catch (RuntimeException e) {
            throw new Refusal("Location not set");
        }
        String material = MATERIAL_CHOICE[Integer.parseInt(form.get("isMaterials"))];
        double km = DISTANCE_KM[Integer.parseInt(form.get("distance"))];
        JSONArray list = new JSONArray();
        for (JSONObject booking : bookings.values()) {
            if (booking.getString("priest").length() == 0
                    && (material == null || material.equals(booking.getString("material_flag")))
                    && distanceKm(latitude, longitude, booking.getDouble("latitude"), booking.getDouble("longitude")) <= km) {
                list.put(pick(booking, "id", "event", "material_flag", "package", "city", "order_date", "order_time"));
            }
        }
        return list;
    }

    /** Great-circle distance (haversine) on a sphere of the earth's mean radius. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A booking joined with its devotee and its priest ("null" where none), as getUserBookingDetails gives it. */
    private JSONObject details(JSONObject booking) {
        JSONObject details = copy(booking);
        JSONObject devotee = accounts.get(booking.optString("email"));
        JSONObject priest = accounts.get(booking.optString("priest"));
        put(details, "paid", booking.optString("amount_paid_flag"));
        for (String[] key : new String[][]{{"email", "email"}, {"mobile", "mobile"}, {"fname", "fname"}, {"lname", "lname"}}) {
            put(details, "u" + key[0], devotee == null ? "null" : devotee.optString(key[1], "null"));
            put(details, "p" + key[0], priest == null ? "null" : priest.optString(key[1], "null"));
        }
        return details;
    }

    private JSONObject account(Map<String, String> form) throws Refusal {
        JSONObject account = accounts.get(form.get("email"));
        if (account == null) {
            throw new Refusal("Email not registered");
        }
        return account;
    }

    private JSONObject find(String id) throws Refusal {
        JSONObject booking = bookings.get(id);
        if (booking == null) {
            throw new Refusal("Booking not found");
        }
        return booking;
    }

    private JSONObject ownBooking(String id, String email) throws Refusal {
        JSONObject booking = find(id);
        if (!booking.optString("email").equals(email)) {
            throw new Refusal("Booking not found");
        }
        return booking;
    }

    private static void names(JSONObject account, Map<String, String> form) throws JSONException, Refusal {
        account.put("fname", required(form, "fname")).put("lname", required(form, "lname"))
                .put("username", required(form, "uname"));
    }

    private static String field(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private String otp(String key) {
        // The OTP is a random six-digit number from 100000 to 999999; a second request for the
        // same mobile or email replaces the one kept before.
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(key, otp);
        return otp;
    }

    private static String required(Map<String, String> form, String key) throws Refusal {
        String value = form.get(key);
        if (value == null || value.trim().length() == 0) {
            throw new Refusal(key + " is required");
        }
        return value;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String error(String message) {
        try {
            return new JSONObject().put("status", 0).put("error", new JSONObject().put("msg", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String key : keys) {
            picked.put(key, from.opt(key));
        }
        return picked;
    }

    private static JSONObject copy(JSONObject from) {
        JSONObject copy = new JSONObject();
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            put(copy, key, from.opt(key));
        }
        return copy;
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject get(JSONArray array, int index) {
        try {
            return array.getJSONObject(index);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        if (encoded != null && encoded.length() > 0) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A call the service refuses, with the message the app shows. */
    private static final class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }
}
