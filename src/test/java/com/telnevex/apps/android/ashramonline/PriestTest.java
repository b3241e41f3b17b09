/*
 * Robolectric tests of the priest's screens: home, search, booking details, accepting a booking
 * and opening one from a notification, each run against a StandInService started for that test.
 * The static helpers are also imported by HistoryTest. call sends a request through the app's
 * WebService and requires status 1, and book uses it to add a devotee booking. shown, text, rows
 * and marker read the current fragment, a view's text, a laid-out list and the first map marker.
 * search clears the current list's adapter before clicking, so rows waits for the new result
 * rather than the old one.
 */
package com.telnevex.apps.android.ashramonline;

import static com.telnevex.apps.android.ashramonline.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.telnevex.apps.android.ashramonline.service.WebService;
import com.telnevex.apps.android.ashramonline.standin.StandInService;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PriestTest {

    /** The devotee's place, about 4 km from the priest's saved place. */
    static final double NEAR_LAT = 13.0827, NEAR_LON = 80.2707;
    private StandInService service;

    @Before
    public void setUp() throws Exception {
        service = startService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    /** Calls the stand-in as the app does (test setup); returns the result. */
    static String call(String... fields) throws Exception {
        // fields alternates names and values, and a repeated name replaces the earlier value in
        // the map.
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put(fields[i], fields[i + 1]);
        }
        // The app's WebService sends the map, and its reply text is parsed as JSON, so a reply
        // that is not JSON throws.
        JSONObject reply = new JSONObject(new WebService(RuntimeEnvironment.getApplication()).LaunchServiceCall(map));
        // Any status other than 1 fails with the whole reply as the message, and a missing result
        // comes back as an empty string.
        assertEquals(reply.toString(), 1, reply.getInt("status"));
        return reply.optString("result");
    }

    /** The devotee books, with payOrderFragment's fields; returns the booking id. */
    static String book(String event, double lat, double lon, boolean materials) throws Exception {
        // Only event, place and the material flag vary. Total_Cost is event, material and tax cost
        // added together: 5000 + 800 + 900 = 6700.
        return call("call", "addBooking", "email", DEVOTEE, "Event_Name", event, "Event_Category", "Homam",
                "Event_CategoryID", "2", "order_package_ID", "1", "Event_Package", "Basic", "priestCount", "1",
                "Order_Material_Flag", String.valueOf(materials), "order_date", "2030-05-01",
                "order_time", "10:30 am", "Event_Cost", "5000", "order_eventID", "1", "Material_Cost", "800",
                "Tax_Amount", "900", "Total_Cost", "6700", "order_loc_lat", "" + lat, "order_loc_lon", "" + lon,
                "Event_Location_Address_Line1", "12 Temple Street", "Event_Location_Address_Line2", "",
                "order_loc_city", "Chennai", "order_loc_state", "Tamil Nadu", "order_loc_country", "India",
                "order_loc_pincode", "600001", "order_comment", "");
    }

    static Fragment shown(FragmentActivity activity, int frame) {
        // Runs the tasks queued on the main looper first, so pending fragment transactions are
        // committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(frame);
    }

    static String text(android.app.Activity activity, int id) {
        // Searches the whole window through its decor view, which also reaches views inside
        // fragments.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(android.view.View parent, int id) {
        // The id must name a TextView that is present, or the cast or the getText call throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits for the list's rows, lays them out and returns the list. */
    static ListView rows(FragmentActivity activity, int listId, int count) {
        // A one-element array, so the lambda can keep the list it found.
        ListView[] list = new ListView[1];
        // Waits until the list exists, has an adapter and that adapter holds exactly count items;
        // with a count of 0 it still needs an adapter to be set.
        waitUntil(count + " rows", () -> (list[0] = (ListView) activity.findViewById(listId)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() == count);
        // The ListView has no child views until it is laid out, so populateItems is needed before
        // getChildAt returns rows.
        shadowOf(list[0]).populateItems();
        return list[0];
    }

    static LatLng marker(FragmentActivity activity) {
        return ((MapView) activity.findViewById(R.id.mapHistory)).getMap().getMarkers().get(0).getPosition();
    }

    /** Searches (the search button of the home screen or the search screen) and returns the list. */
    private ListView search(PriestActivity priest, int button, int count) {
        // Dropping the old adapter means rows cannot accept the previous result just because its
        // count matches.
        ListView shown = (ListView) priest.findViewById(R.id.searchList);
        if (shown != null) {
            shown.setAdapter(null);
        }
        priest.findViewById(button).performClick();
        return rows(priest, R.id.searchList, count);
    }

    private PriestActivity openFirstResult() {
        PriestActivity priest = signIn(PRIEST, PASSWORD, PriestActivity.class);
        priest.findViewById(R.id.btnprSearch).performClick();
        // Exactly one open booking is expected near the priest.
        rows(priest, R.id.searchList, 1).getChildAt(0).performClick();
        assertTrue(shown(priest, R.id.content_frame_priest) instanceof SearchDetailFragment);
        waitUntil("the booking's details", () -> text(priest, R.id.his_name).length() > 0);
        return priest;
    }

    @Test
    public void homeGreetsThePriestAndOpensEachScreen() {
        PriestActivity priest = signIn(PRIEST, PASSWORD, PriestActivity.class);
        assertTrue(shown(priest, R.id.content_frame_priest) instanceof PriestHomeFragment);
        assertEquals("Welcome suresh", text(priest, R.id.welcomeMsg));
        // buttons and screens pair by index, and after each check the back stack is popped to
        // return home before the next button is tried.
        int[] buttons = {R.id.btnPrHistory, R.id.btnprSettings, R.id.btnprSearch, R.id.btnprUserDetails};
        Class<?>[] screens = {PriestHistoryFragment.class, SettingsFragment.class, PriestSearchFragment.class,
                PriestProfileFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            priest.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], shown(priest, R.id.content_frame_priest).getClass());
            priest.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void searchListsOpenBookingsWithinTheDistanceAndMaterialChoice() throws Exception {
        // The first booking is about 4 km away and the second about 28 km, so the first search
        // finds only the first booking.
        book("Ganapathi Homam", NEAR_LAT, NEAR_LON, true);
        book("Navagraha Homam", 13.30, 80.25, false); // about 28 km away
        PriestActivity priest = signIn(PRIEST, PASSWORD, PriestActivity.class);
        android.view.View row = search(priest, R.id.btnprSearch, 1).getChildAt(0);
        assertEquals("Ganapathi Homam", text(row, R.id.row_event));
        assertEquals("Basic", text(row, R.id.row_package));
        assertEquals("2030-05-01", text(row, R.id.row_date));
        assertEquals("10:30 am", text(row, R.id.row_time));
        assertEquals("With Materials", text(row, R.id.row_materials));

        ((Spinner) priest.findViewById(R.id.spiLoc)).setSelection(3); // 50 km
        // With the wider distance both bookings match.
        search(priest, R.id.search, 2);
        ((Spinner) priest.findViewById(R.id.spiMat)).setSelection(2); // without materials
        // Adding the without-materials choice leaves only the second booking.
        row = search(priest, R.id.search, 1).getChildAt(0);
        assertEquals("Navagraha Homam", text(row, R.id.row_event));
        assertEquals("Without Materials", text(row, R.id.row_materials));
    }

    @Test
    public void tapOnAResultShowsTheBookingAndItsPlace() throws Exception {
        book("Ganapathi Homam", NEAR_LAT, NEAR_LON, true);
        PriestActivity priest = openFirstResult();
        assertEquals("Ganapathi Homam", text(priest, R.id.his_name));
        assertEquals("With Materials", text(priest, R.id.his_materials));
        // In the search details his_amtPaid holds the total and his_desc the payment state, while
        // in the history details his_amtPaid holds the payment state.
        assertEquals("6700", text(priest, R.id.his_amtPaid));
        assertEquals("12 Temple Street, , Chennai, Tamil Nadu, India, Pincode:600001", text(priest, R.id.his_address));
        assertEquals("2030-05-01 10:30 am", text(priest, R.id.his_scheduledOn));
        assertEquals(NEAR_LAT, marker(priest).latitude, 1e-9);
        assertEquals(NEAR_LON, marker(priest).longitude, 1e-9);
        assertEquals("Amounnt UnPaid", text(priest, R.id.his_desc));
        MapView map = (MapView) priest.findViewById(R.id.mapHistory);
        priest.getSupportFragmentManager().popBackStackImmediate();
        // Popping the detail fragment must also destroy its MapView.
        assertEquals("destroyed", map.getState());
    }

    @Test
    public void acceptGivesTheBookingToThePriestAndNotifiesTheDevotee() throws Exception {
        String id = book("Ganapathi Homam", NEAR_LAT, NEAR_LON, true);
        // Accepting starts PriestActivity again, which follow picks up, and the booking then
        // belongs to this priest.
        openFirstResult().findViewById(R.id.accept).performClick();
        PriestActivity again = follow(PriestActivity.class);
        assertEquals("Pooja Accepted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(PRIEST, service.booking(id).getString("priest"));
        // The devotee's notice is sent asynchronously, so the test waits for notified to be set.
        waitUntil("the devotee's notice", () -> service.booking(id).optString("notified").length() > 0);

        // A new search finds no rows because the booking is taken, and popping returns to the home
        // screen.
        search(again, R.id.btnprSearch, 0);
        again.getSupportFragmentManager().popBackStackImmediate();
        again.findViewById(R.id.btnPrHistory).performClick();
        assertEquals("Ganapathi Homam", text(rows(again, R.id.historyList, 1).getChildAt(0), R.id.row_event));
    }

    @Test
    public void aBookingAlreadyTakenIsRefused() throws Exception {
        String id = book("Ganapathi Homam", NEAR_LAT, NEAR_LON, true);
        PriestActivity priest = openFirstResult();
        // Another priest takes the booking after the details have loaded, so the tap is refused:
        // an error toast appears, the other priest keeps the booking and no activity starts.
        call("call", "acceptPooja", "bookingId", id, "emailKey", "newpriest@ashram.test");
        priest.findViewById(R.id.accept).performClick();
        waitUntil("the refusal", () -> "Error Occured".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpriest@ashram.test", service.booking(id).getString("priest"));
        assertNull(nextStarted());
    }

    @Test
    public void searchWithAnIncompleteProfileOpensTheProfile() {
        // This account's profile is incomplete, so search opens the profile screen with a toast
        // instead of the search.
        PriestActivity priest = signIn("newpriest@ashram.test", PASSWORD, PriestActivity.class);
        priest.findViewById(R.id.btnprSearch).performClick();
        assertTrue(shown(priest, R.id.content_frame_priest) instanceof PriestProfileFragment);
        assertEquals("Please Complete User Details", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNotificationOpensTheBookingInThePriestsHome() throws Exception {
        String id = book("Ganapathi Homam", NEAR_LAT, NEAR_LON, true);
        // Saved credentials let Splash sign in on its own.
        UserDetails saved = new UserDetails(RuntimeEnvironment.getApplication());
        saved.setEmail(PRIEST);
        saved.setPassword(PASSWORD);
        // The id and isMsg extras make Splash open PriestActivity at that booking's details
        // instead of the home screen.
        Robolectric.buildActivity(Splash.class, new Intent(RuntimeEnvironment.getApplication(), Splash.class)
                .putExtra("id", id).putExtra("isMsg", "true")).setup();
        PriestActivity priest = follow(PriestActivity.class);
        assertTrue(shown(priest, R.id.content_frame_priest) instanceof SearchDetailFragment);
        waitUntil("the booking's details", () -> text(priest, R.id.his_name).equals("Ganapathi Homam"));
        assertEquals(NEAR_LAT, marker(priest).latitude, 1e-9);
    }
}
