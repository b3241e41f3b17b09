/*
 * Drives the profile screens under Robolectric against a local service that each test starts and
 * stops. A helper signs in, opens the profile from the home screen and picks a tab: 0 for basic
 * details, 1 for mobile, 2 for location. Each test then types into the views, clicks, and checks
 * up to three places: the views, the login that UserDetails saves, and the account the service
 * holds, read with service.account. A save ends in the toast held in SAVED, so tests wait for it
 * before reading either copy; refusals are checked right after the click, with no wait.
 */
package com.telnevex.apps.android.ashramonline;

import static com.telnevex.apps.android.ashramonline.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Address;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telnevex.apps.android.ashramonline.standin.StandInService;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The devotee's and the priest's profile tabs: basic details, mobile with OTP, location. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Toast text the tests expect after a successful save; waitSaved polls until the latest toast
     * equals it.
     */
    private static final String SAVED = "Updated Successfully.";
    /**
     * A new service per test: setUp starts it and tearDown stops it, so account edits made by one
     * test do not reach the next.
     */
    private StandInService service;

    /**
     * startService also points WebService's and the merchant page's URL properties at this
     * service, so the app's requests reach it.
     */
    @Before
    public void setUp() throws Exception {
        service = startService();
    }

    /**
     * Stopping here frees the service even when the test failed partway.
     */
    @After
    public void tearDown() {
        service.stop();
    }

    /** Signs in, opens the profile from the home screen's button and shows the tab. */
    private static <T extends Activity> T profileTab(String email, Class<T> home, int button, int tab) {
        // Goes from Splash through LoginActivity, so it needs no saved login; a saved one would
        // send Splash straight to the home screen.
        T activity = signIn(email, PASSWORD, home);
        activity.findViewById(button).performClick();
        // The profile appears only after the main looper has run, so this waits for the tab host
        // rather than reading it at once.
        waitUntil("the profile", () -> activity.findViewById(android.R.id.tabhost) != null);
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // The condition is always true, so this only idles the main looper once, which lets the
        // chosen tab's views appear before the caller reads them.
        waitUntil("the tab", () -> true);
        return activity;
    }

    /**
     * Only the devotee account opens its profile from btnProfile; priests use btnprUserDetails.
     */
    private static MainActivity devoteeTab(int tab) {
        return profileTab(DEVOTEE, MainActivity.class, R.id.btnProfile, tab);
    }

    /**
     * Throws ClassCastException or NullPointerException if the view is missing or is not a
     * TextView, which fails the test at that point.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf turns an absent error into "null", so a field with no error fails the
     * comparison with the resource string rather than throwing.
     */
    private static String error(Activity activity, int id) {
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Joins the optString values with single spaces; a missing key gives "", and an empty first
     * value drops its separator: values "", "Kumar" give "Kumar", while "Ravi", "" give "Ravi ".
     */
    private static String fields(JSONObject o, String... keys) {
        String all = "";
        for (String key : keys) {
            all += (all.isEmpty() ? "" : " ") + o.optString(key);
        }
        return all;
    }

    private static void waitSaved() {
        waitUntil("the save", () -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The save must reach both the local copy and the service; the later sign-in shows the
     * service's copy is what comes back.
     */
    @Test
    public void devoteeBasicTabSavesAndLaterSignInReturnsIt() throws Exception {
        MainActivity main = devoteeTab(0);
        assertEquals("Ravi", text(main, R.id.fname));
        assertEquals("ravi", text(main, R.id.uname));
        type(main, R.id.fname, "Ravindra");
        type(main, R.id.uname, "ravik");
        click(main, R.id.btnSubmit);
        waitSaved();
        assertEquals("Ravindra", new UserDetails(main).getFname());
        // lname stays "Kumar" because the test never typed it, so the save sends the value already
        // shown.
        assertEquals("Ravindra Kumar ravik", fields(service.account(DEVOTEE), "fname", "lname", "username"));
        // Clears the saved login so the next sign-in starts at LoginActivity again and loads the
        // profile from the service.
        new UserDetails(main).deleteAll();
        MainActivity again = devoteeTab(0);
        assertEquals("Ravindra", text(again, R.id.fname));
    }

    /**
     * A single space counts as empty.
     */
    @Test
    public void devoteeBasicTabRefusesAnEmptyName() throws Exception {
        MainActivity main = devoteeTab(0);
        type(main, R.id.lname, " ");
        click(main, R.id.btnSubmit);
        assertEquals(main.getString(R.string.cantbenull), error(main, R.id.lname));
        assertEquals(View.VISIBLE, main.findViewById(R.id.page).getVisibility());
        // The service still holds the old last name, so nothing was sent.
        assertEquals("Kumar", service.account(DEVOTEE).getString("lname"));
    }

    @Test
    public void priestBasicTabSavesEveryField() throws Exception {
        // The priest opens the profile with btnprUserDetails and lands on PriestActivity.
        PriestActivity priest = profileTab(PRIEST, PriestActivity.class, R.id.btnprUserDetails, 0);
        assertEquals("Bharadwaja", text(priest, R.id.gothram));
        type(priest, R.id.gothram, "Kashyapa");
        type(priest, R.id.bankname, "State Bank");
        type(priest, R.id.ifsc_code, "SBIN0001");
        ((Spinner) priest.findViewById(R.id.priestVedha)).setSelection(2);
        ((Spinner) priest.findViewById(R.id.priestCategory)).setSelection(1);
        click(priest, R.id.btnSubmit);
        waitSaved();
        // Values are joined in key order, so the expected string reads fname, gothram, bank_name,
        // ifsc_code, vedha, category.
        assertEquals("Suresh Kashyapa State Bank SBIN0001 Sama Veda Homam", fields(service.account(PRIEST),
                "fname", "gothram", "bank_name", "ifsc_code", "vedha", "category"));
        UserDetails ud = new UserDetails(priest);
        assertEquals("State Bank Homam", ud.getBankName() + " " + ud.getCategory());
    }

    /** The mobile tab with a new number entered and the OTP asked for. */
    private static MainActivity otpAskedFor(String mobile) {
        // Checks the seeded number first, so each caller starts from 9876543210; the helper does
        // not wait after asking for the OTP.
        MainActivity main = devoteeTab(1);
        assertEquals("9876543210", text(main, R.id.showMobile));
        click(main, R.id.changeMobilebtn);
        type(main, R.id.mobile, mobile);
        click(main, R.id.getOTPbtn);
        return main;
    }

    @Test
    public void mobileTabChangesNumberWithTheRightOtp() throws Exception {
        MainActivity main = otpAskedFor("9000000002");
        waitUntil("the OTP field", () -> main.findViewById(R.id.enterOTPWrap).getVisibility() == View.VISIBLE);
        // sentOtp reads back the OTP the service issued for that number.
        type(main, R.id.otp, service.sentOtp("9000000002"));
        click(main, R.id.saveMobilebtn);
        waitUntil("the new number", () -> main.findViewById(R.id.showMobileWrap).getVisibility() == View.VISIBLE);
        assertEquals("9000000002", text(main, R.id.showMobile));
        assertEquals("9000000002", new UserDetails(main).getMobile());
        assertEquals("9000000002", service.account(DEVOTEE).getString("mobile"));
    }

    @Test
    public void mobileTabRefusesAWrongOtp() throws Exception {
        MainActivity main = otpAskedFor("9000000002");
        waitUntil("the OTP field", () -> main.findViewById(R.id.enterOTPWrap).getVisibility() == View.VISIBLE);
        // A leading "1" makes the code one digit longer, so it cannot equal the one sent.
        type(main, R.id.otp, "1" + service.sentOtp("9000000002"));
        click(main, R.id.saveMobilebtn);
        assertEquals(main.getString(R.string.otp_invalid), error(main, R.id.otp));
        // The account keeps its old number after the refusal.
        assertEquals("9876543210", service.account(DEVOTEE).getString("mobile"));
    }

    @Test
    public void mobileTabShowsAnOtpThatCannotBeSent() {
        MainActivity main = devoteeTab(1);
        click(main, R.id.changeMobilebtn);
        type(main, R.id.mobile, "9000000002");
        // Stopping the service between typing and the click makes the OTP request fail;
        // otpAskedFor clicks itself, so this test repeats its steps by hand.
        service.stop();
        click(main, R.id.getOTPbtn);
        waitUntil("the error", () -> "Error Occured".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.page).getVisibility());
    }

    @Test
    public void mobileTabRefusesAShortNumber() throws Exception {
        // Five digits are expected to be refused with a toast rather than a field error.
        MainActivity main = otpAskedFor("98765");
        assertEquals(main.getString(R.string.valid_mobile), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.enterMobileNoWrap).getVisibility());
    }

    @Test
    public void mobileTabRefusesTheSameNumber() throws Exception {
        // The seeded number itself is refused with a field error.
        MainActivity main = otpAskedFor("9876543210");
        assertEquals(main.getString(R.string.diff_mobile), error(main, R.id.mobile));
        assertEquals(View.VISIBLE, main.findViewById(R.id.enterMobileNoWrap).getVisibility());
    }

    @Test
    public void locationTabSavesTappedPlaceAndItsAddress() throws Exception {
        MainActivity main = devoteeTab(2);
        GoogleMap map = ((MapView) main.findViewById(R.id.mapLocation)).getMap();
        // The camera starts on the saved latitude 13.0827, and a single marker shows the saved
        // place.
        assertEquals(13.0827, map.getCameraTarget().latitude, 1e-9);
        assertEquals(1, map.getMarkers().size());
        Address found = new Address(Locale.ENGLISH);
        found.setAddressLine(0, "1 MG Road, Bengaluru");
        // Reaches the location fragment by its tag inside the content frame's child fragment
        // manager so its geocoder can be primed.
        Fragmenttab3 tab = (Fragmenttab3) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().findFragmentByTag("Location");
        // The shadow Geocoder answers any lookup with this single address.
        shadowOf(tab.geocoder).setFromLocation(Collections.singletonList(found));
        // Plays a tap; the address field and camera target are then read without waiting.
        map.click(new LatLng(12.9716, 77.5946));
        assertEquals("1 MG Road, Bengaluru", text(main, R.id.locAddress));
        assertEquals(77.5946, map.getCameraTarget().longitude, 1e-9);
        // The edited address, not the geocoded one, is what must be saved.
        type(main, R.id.locAddress, "Flat 4, 1 MG Road, Bengaluru");
        click(main, R.id.btnSaveLocation);
        waitSaved();
        UserDetails ud = new UserDetails(main);
        assertEquals("12.9716 77.5946 Flat 4, 1 MG Road, Bengaluru",
                ud.getLatitude() + " " + ud.getLongitude() + " " + ud.getAddress());
        assertEquals("12.9716 77.5946 Flat 4, 1 MG Road, Bengaluru",
                fields(service.account(DEVOTEE), "latitude", "longitude", "address"));
        // The expected topics match the new tap and the old saved point at one decimal: 12.9716
        // and 77.5946 become 13 and 77.6, and 13.0827 and 80.2707 become 13.1 and 80.3.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("PRIEST_13_77.6"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("PRIEST_13.1_80.3"));
    }

    @Test
    public void locationTabRefusesSavingWithoutAPlace() throws Exception {
        // This priest has no saved place, so the map starts with no marker.
        PriestActivity priest = profileTab("newpriest@ashram.test", PriestActivity.class, R.id.btnprUserDetails, 2);
        assertTrue(((MapView) priest.findViewById(R.id.mapLocation)).getMap().getMarkers().isEmpty());
        click(priest, R.id.btnSaveLocation);
        assertEquals(priest.getString(R.string.profile_select_place), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, priest.findViewById(R.id.page).getVisibility());
        // optString gives "" when the account has no latitude, so nothing was saved.
        assertEquals("", service.account("newpriest@ashram.test").optString("latitude"));
    }
}
