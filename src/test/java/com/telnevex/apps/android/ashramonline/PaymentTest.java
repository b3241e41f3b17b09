/*
 * Robolectric tests of placing an order in payOrderFragment and paying it through WebViewActivity
 * and StatusActivity against StandInService. openOrder saves an order's fields through UserDetails
 * and shows payOrderFragment, and pay taps the pay button and returns the next started intent.
 * openGateway starts WebViewActivity from that intent and waits for its post, which the
 * GatewayWebView shadow captures instead of sending. answer fetches the service's response page
 * for an order, hands it to the WebView's HTMLOUT interface and returns the status that
 * StatusActivity shows. decrypt reads what the app encrypted, using the service's private key.
 */
package com.telnevex.apps.android.ashramonline;

import static com.telnevex.apps.android.ashramonline.TestSupport.DEVOTEE;
import static com.telnevex.apps.android.ashramonline.TestSupport.PASSWORD;
import static com.telnevex.apps.android.ashramonline.TestSupport.follow;
import static com.telnevex.apps.android.ashramonline.TestSupport.nextStarted;
import static com.telnevex.apps.android.ashramonline.TestSupport.signIn;
import static com.telnevex.apps.android.ashramonline.TestSupport.startService;
import static com.telnevex.apps.android.ashramonline.TestSupport.type;
import static com.telnevex.apps.android.ashramonline.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.constant.CCAvenueConstant;
import com.telnevex.apps.android.ashramonline.payment.RSAUtility;
import com.telnevex.apps.android.ashramonline.payment.StatusActivity;
import com.telnevex.apps.android.ashramonline.payment.WebViewActivity;
import com.telnevex.apps.android.ashramonline.standin.StandInService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Placing the order (payOrderFragment) and paying it (WebViewActivity, StatusActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.GatewayWebView.class)
public class PaymentTest {

    /** Keeps what the WebView posts to the gateway instead of sending it. */
    @Implements(WebView.class)
    public static class GatewayWebView extends ShadowWebView {
        /**
         * Static so the tests can read what the latest postUrl call captured; setUp resets url to
         * null, and both fields keep the last post until then.
         */
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            data = new String(postData);
        }
    }

    private StandInService service;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test because the field is static, and errorFromTheKeyPageIsShown
        // relies on null to show that nothing was posted.
        GatewayWebView.url = null;
        service = startService();
        // Every test starts signed in as the devotee on the home screen.
        home = signIn(DEVOTEE, PASSWORD, MainActivity.class);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** Saves the order as PoojaDetailsFragment and PoojaLocationFragment do and opens payOrderFragment. */
    private void openOrder() {
        // orderID starts empty here, and a successful pay replaces it with the new booking's id,
        // as payPlacesTheOrderAndOpensThePayment checks.
        Map<String, String> order = new HashMap<String, String>();
        String[] fields = {"orderID", "", "Event_Name", "Ganesh Pooja", "Event_Category", "Pooja",
                "Event_CategoryID", "1", "order_package_ID", "1", "Event_Package", "Basic", "order_eventID", "1",
                "Event_Cost", "1000.0", "Material_Cost", "500.0", "Tax_Amount", "270.0", "Total_Cost", "1770.0",
                "priestCount", "1", "Order_Material_Flag", "true", "order_date", "5-3-2030", "order_time", "10:30 am",
                "order_loc_lat", "13.0339", "order_loc_lon", "80.2695",
                "Event_Location_Address_Line1", "5 Kutchery Road", "Event_Location_Address_Line2", "Mylapore",
                "order_loc_city", "Chennai", "order_loc_state", "Tamil Nadu", "order_loc_country", "India",
                "order_loc_pincode", "600004"};
        // fields alternates key and value, so i steps by two, and an odd length would throw at the
        // last key.
        for (int i = 0; i < fields.length; i += 2) {
            order.put(fields[i], fields[i + 1]);
        }
        // payOrderFragment reads the order from these saved details, so they must be saved before
        // the fragment is shown.
        new UserDetails(home).save(order);
        // commitNow attaches the fragment at once, so its views can be read right after openOrder
        // returns.
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new payOrderFragment()).commitNow();
    }

    private Intent pay() {
        home.findViewById(R.id.btnpay).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda may only
        // capture effectively final locals.
        final Intent[] started = new Intent[1];
        // nextStarted gives null while nothing has been started, and the assignment inside the
        // condition keeps the first intent that is not null.
        waitUntil("the payment screen", () -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Starts WebViewActivity from the app's intent, as it is. */
    private WebView openGateway(Intent intent) {
        // setup takes the activity through create, start and resume, and the post to the gateway
        // comes later, which is why the wait follows.
        WebViewActivity gateway = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        waitUntil("the post to the gateway", () -> GatewayWebView.url != null);
        return (WebView) gateway.findViewById(R.id.webview);
    }

    /** The WebView's part: reads the merchant's answer page and hands it to HTMLOUT; returns the status shown. */
    private String answer(WebView webView, String orderId) throws Exception {
        return hand(webView, page(orderId));
    }

    private String page(String orderId) throws Exception {
        // The response URL with order_id as a query parameter returns the page that the payment
        // redirect would load for that order.
        HttpURLConnection page = (HttpURLConnection) new URL(service.responseUrl() + "?order_id=" + orderId).openConnection();
        return read(page.getInputStream());
    }

    private String hand(WebView webView, String html) throws Exception {
        Object htmlOut = shadowOf(webView).getJavascriptInterface("HTMLOUT");
        Method processHTML = htmlOut.getClass().getMethod("processHTML", String.class);
        processHTML.setAccessible(true);
        // processHTML is found by name through reflection and made accessible, and the page is
        // wrapped in a head element before it is passed in.
        processHTML.invoke(htmlOut, "<head>" + html + "</head>");
        // Handing over the page is expected to start StatusActivity, and its transStatus text is
        // returned as the result.
        return ((TextView) follow(StatusActivity.class).findViewById(R.id.transStatus)).getText().toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1, then decodes all the bytes as UTF-8 at
        // once so multi-byte characters are not split.
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    private String decrypt(String base64) throws Exception {
        // The padding must match the one used for encryption, or doFinal fails.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, service.privateKey());
        // Base64.DEFAULT decoding accepts the line breaks that encoded input may contain.
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
    }

    @Test
    public void payPlacesTheOrderAndOpensThePayment() throws Exception {
        openOrder();
        assertEquals("Ganesh Pooja", ((TextView) home.findViewById(R.id.order_event_name)).getText().toString());
        assertEquals("1770.0", ((TextView) home.findViewById(R.id.order_tot_cost)).getText().toString());
        type(home, R.id.order_city, "Mylapore");
        type(home, R.id.order_comment, "Ring the bell");
        // Cleared so that no merchant URL property from elsewhere in the run reaches
        // payOrderFragment, whose intent is then checked against the constants below.
        System.clearProperty(payOrderFragment.MERCHANT_URL_PROPERTY);
        Intent intent = pay();

        // Paying creates exactly one booking on the service, unpaid and without a priest, and its
        // id is saved back as orderID.
        assertEquals(1, service.bookings().size());
        JSONObject booking = service.bookings().get(0);
        String id = booking.getString("id");
        assertEquals(DEVOTEE, booking.getString("email"));
        assertEquals("Ganesh Pooja", booking.getString("event"));
        assertEquals("Basic", booking.getString("package"));
        assertEquals("1770.0", booking.getString("total_cost"));
        assertEquals("5-3-2030", booking.getString("order_date"));
        assertEquals("Mylapore", booking.getString("city"));
        assertEquals("Ring the bell", booking.getString("comment"));
        assertEquals("13.0339", booking.getString("latitude"));
        // paid is a string, 0 before payment and 1 once the app records it, as the next test
        // checks.
        assertEquals("0", booking.getString("paid"));
        assertEquals("", booking.getString("priest"));
        assertEquals(id, new UserDetails(home).get("orderID"));

        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("order_id"));
        assertEquals("1770.0", intent.getStringExtra("amount"));
        assertEquals("INR", intent.getStringExtra("currency"));
        assertEquals(DEVOTEE, intent.getStringExtra("billing_email"));
        // The two address lines are joined with a comma and no space.
        assertEquals("5 Kutchery Road,Mylapore", intent.getStringExtra("billing_address"));
        assertEquals("Mylapore", intent.getStringExtra("billing_city"));
        assertEquals("9876543210", intent.getStringExtra("billing_tel"));
        assertEquals(CCAvenueConstant.order_rsakey_url, intent.getStringExtra("rsa_key_url"));
        assertEquals(CCAvenueConstant.order_redirect_url, intent.getStringExtra("redirect_url"));
        // The key URL must use https.
        assertTrue(intent.getStringExtra("rsa_key_url").startsWith("https://"));
    }

    @Test
    public void unpaidOrderIsDeclinedAndPaidOneIsRecorded() throws Exception {
        openOrder();
        WebView webView = openGateway(pay());
        String id = service.bookings().get(0).getString("id");

        // The body is form-encoded pairs, split on & and on the first =, with each value
        // URL-decoded.
        assertEquals(CCAvenueConstant.TRANS_URL, GatewayWebView.url);
        Map<String, String> posted = new HashMap<String, String>();
        for (String pair : GatewayWebView.data.split("&")) {
            String[] kv = pair.split("=", 2);
            posted.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals(id, posted.get("order_id"));
        assertEquals(service.responseUrl(), posted.get("redirect_url"));
        // enc_val holds the amount and currency encrypted with the service's public key, so for
        // this order it decrypts to amount=1770.0&currency=INR.
        assertEquals("amount=1770.0&currency=INR", decrypt(posted.get("enc_val")));

        // Finishing the response page must make the WebViewClient load JavaScript that calls
        // HTMLOUT.processHTML.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, service.responseUrl());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        // Before markPaid the service's page reports the payment as not done, so the status is
        // declined and paid stays 0.
        assertEquals("Transaction Declined!", answer(webView, id));
        assertEquals("0", service.booking(id).getString("paid"));

        // After markPaid the same order reads as successful, and the app then records the payment
        // asynchronously, hence the wait for paid to become 1.
        service.markPaid(id);
        assertEquals("Transaction Successful!", answer(webView, id));
        waitUntil("the payment to be recorded", () -> "1".equals(service.booking(id).optString("paid")));
    }

    @Test
    public void aPaymentTheServiceCannotRecordIsShown() throws Exception {
        openOrder();
        WebView webView = openGateway(pay());
        String id = service.bookings().get(0).getString("id");
        service.markPaid(id);
        // The page is fetched while the service runs and the service is stopped afterwards, so
        // success is still shown but recording the payment fails and a toast reports it.
        String html = page(id);
        service.stop();
        assertEquals("Transaction Successful!", hand(webView, html));
        waitUntil("the notice", () -> "Payment not recorded. Please contact support.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void encryptTakesTheKeyWithLineBreaks() throws Exception {
        // Rebuilds the public key from the private CRT key's modulus and public exponent, and
        // getEncoded gives its X.509 form.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) service.privateKey();
        byte[] publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent())).getEncoded();
        // Base64.DEFAULT breaks lines every 76 characters, so this key's encoding contains
        // newlines, and encrypt must still accept it.
        String wrapped = Base64.encodeToString(publicKey, Base64.DEFAULT);
        assertTrue(wrapped.trim().contains("\n"));
        assertEquals("amount=1770.0&currency=INR", decrypt(RSAUtility.encrypt("amount=1770.0&currency=INR", wrapped)));
    }

    @Test
    public void errorFromTheKeyPageIsShown() {
        // The intent carries only the access code, an order id the service does not know and the
        // service's key URL, so the key page answers with an error text instead of a key.
        Intent intent = new Intent(home, WebViewActivity.class)
                .putExtra("access_code", CCAvenueConstant.order_accessCode)
                .putExtra("order_id", "999")
                .putExtra("rsa_key_url", service.rsaKeyUrl());
        Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // The dialog appears only after the key page replies, so the wait checks both that a
        // dialog exists and that its message holds the error marker.
        waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("!ERROR!"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("!ERROR!Invalid order id", shadowOf(dialog).getMessage().toString());
        // When the key request fails, nothing is posted to the gateway.
        assertNull(GatewayWebView.url);
    }

    @Test
    public void orderWithoutAPlaceIsRefused() {
        openOrder();
        // Without order_loc_lat the order is refused with a toast, no booking is created and no
        // activity is started.
        new UserDetails(home).delete("order_loc_lat");
        home.findViewById(R.id.btnpay).performClick();
        waitUntil("the refusal", () -> "Unable to place order.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, service.bookings().size());
        assertNull(nextStarted());
    }
}
