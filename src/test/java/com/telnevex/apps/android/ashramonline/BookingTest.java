/*
 * Robolectric tests of a devotee's booking path, each starting from a fresh StandInService and a
 * signed-in MainActivity. Each screen is a fragment in content_frame, so screen() tells which step
 * the app is on. Clicks idle the main looper so fragment changes finish before the next step.
 * Waits cover data loaded from the service: lists, packages, pictures and the stored booking.
 * Dialogs and the map are driven through their Robolectric shadows. The tests check the shown
 * prices, the date and time formats and the fields of the stored booking.
 */
package com.telnevex.apps.android.ashramonline;

import static com.telnevex.apps.android.ashramonline.TestSupport.DEVOTEE;
import static com.telnevex.apps.android.ashramonline.TestSupport.PASSWORD;
import static com.telnevex.apps.android.ashramonline.TestSupport.signIn;
import static com.telnevex.apps.android.ashramonline.TestSupport.startService;
import static com.telnevex.apps.android.ashramonline.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.telnevex.apps.android.ashramonline.standin.StandInService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The devotee's home, the category lists, a pooja's details and the event's place. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private StandInService service;
    /**
     * Signed in as DEVOTEE in setUp, so every test begins on the devotee's home screen.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        service = startService();
        home = signIn(DEVOTEE, PASSWORD, MainActivity.class);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        // Idling runs the fragment transaction or posted work started by the click before the next
        // step reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a category from home and returns the names its rows show, once loaded. */
    private List<String> openList(int button) {
        click(button);
        ListView list = (ListView) home.findViewById(R.id.poojaList);
        // The list is filled by a service call, so the test waits for an adapter with at least one
        // row.
        waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter rather than read from the list's children, so
            // rows outside the visible area are counted too.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.poojaRowName)).getText().toString());
        }
        return names;
    }

    private void tapRow(int position) {
        ListView list = (ListView) home.findViewById(R.id.poojaList);
        // The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home, Pooja, Ganesh Pooja: its details with the packages loaded. */
    private PoojaDetailsFragment openGanesh() {
        openList(R.id.btnPooja);
        tapRow(0);
        PoojaDetailsFragment details = (PoojaDetailsFragment) screen();
        Spinner packages = (Spinner) home.findViewById(R.id.priestCount);
        // Waits for both packages, the shown cost and all three materials (Flowers, Coconut,
        // Camphor) before the test goes on.
        waitUntil("the packages", () -> packages.getCount() == 2 && text(R.id.poojaCost).length() > 0
                && details.matListValues.size() == 3);
        return details;
    }

    private void pickDate(Calendar day) {
        click(R.id.btnDatePic);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The earliest date allowed must be at least two days ahead: 2 × 86,400,000 ms, less one
        // minute of slack for the time between the dialog's creation and this check.
        assertTrue(dialog.getDatePicker().getMinDate() >= System.currentTimeMillis() + 2 * 86400000L - 60000);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button is what makes the dialog call its date listener.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private String pickTime(TimePickerDialog dialog, int hour, int minute) {
        dialog.updateTime(hour, minute);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // Returns the time button's label, which the app sets to the chosen time.
        return text(R.id.btnTimepic);
    }

    private TimePickerDialog openTimePicker() {
        click(R.id.btnTimepic);
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void categoryButtonsListTheirCatalogueAndSaveTheCategory() {
        // Each row lists the button, the title shown and saved, the category id saved, and the
        // names of the expected rows.
        Object[][] categories = {
                {R.id.btnPooja, "Pooja", "1", Arrays.asList("Ganesh Pooja", "Satyanarayana Pooja", "Navagraha Pooja")},
                {R.id.btnHomam, "Homam", "2", Arrays.asList("Ganapathi Homam", "Sudarshana Homam")},
                {R.id.btnCeremony, "Ceremony", "3", Arrays.asList("Seemantham")},
                {R.id.btnParikaram, "Parikaram", "4", Arrays.asList("Sarpa Dosha Parikaram")}};
        UserDetails saved = new UserDetails(home);
        for (Object[] category : categories) {
            assertTrue(screen() instanceof HomeFragment);
            assertEquals(category[3], openList((Integer) category[0]));
            assertEquals(category[1], text(R.id.pgTitle));
            // Opening a category saves its name and id, which later end up in the booking.
            assertEquals(category[1], saved.get("Event_Category"));
            assertEquals(category[2], saved.get("Event_CategoryID"));
            ListView list = (ListView) home.findViewById(R.id.poojaList);
            ImageView picture = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.poojaRowImage);
            // the stand-in's picture is 64 px wide, the placeholder 48
            waitUntil("the row's picture", () -> picture.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
            // Back must return to HomeFragment, which the next round checks first.
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void bookingGoesFromDetailsThroughThePlaceToTheOrder() throws Exception {
        openGanesh();
        assertEquals("Ganesh Pooja", text(R.id.pgTitle));
        assertEquals("1000.0", text(R.id.poojaCost));
        assertEquals("0", text(R.id.matCost));
        // Tax is 18%: 1000 × 0.18 = 180, so the total is 1180. With materials, (1000 + 500) × 0.18
        // = 270 and the total is 1770.
        assertEquals("180.0", text(R.id.taxCost));
        assertEquals("1180.0", text(R.id.totalCost));
        click(R.id.cb_withMat);
        assertEquals("500.0", text(R.id.matCost));
        assertEquals("270.0", text(R.id.taxCost));
        assertEquals("1770.0", text(R.id.totalCost));

        click(R.id.matListBtn);
        AlertDialog materials = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"Flowers", "Coconut", "Camphor"}, shadowOf(materials).getItems());
        materials.dismiss();

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        pickDate(day);
        // The date shows as day-month-year without zero padding. The month gets + 1 because
        // Calendar counts months from 0; for example the 5th of March reads "5-3-" followed by the
        // year.
        String date = day.get(Calendar.DAY_OF_MONTH) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.YEAR);
        assertEquals(date, text(R.id.btnDatePic));
        pickTime(openTimePicker(), 10, 30);
        click(R.id.contBook);
        assertTrue(screen() instanceof PoojaLocationFragment);

        GoogleMap map = ((MapView) home.findViewById(R.id.mapPoojaLocation)).getMap();
        // The map opens on these coordinates before any place is chosen.
        assertEquals(13.0827, map.getCameraTarget().latitude, 1e-9);
        assertEquals(80.2707, map.getCameraTarget().longitude, 1e-9);
        click(R.id.locContinue);
        // Continuing without a chosen place is refused with the selPlace toast, and the test stays
        // on the location screen.
        assertEquals(home.getString(R.string.selPlace), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof PoojaLocationFragment);

        Address place = new Address(Locale.getDefault());
        place.setAddressLine(0, "5 Kutchery Road");
        place.setAddressLine(1, "Mylapore");
        place.setLocality("Chennai");
        place.setAdminArea("Tamil Nadu");
        place.setCountryName("India");
        place.setPostalCode("600004");
        // The shadow geocoder returns this address for the next lookup, so the tapped point gets a
        // known address.
        shadowOf(((PoojaLocationFragment) screen()).geocoder).setFromLocation(Arrays.asList(place));
        map.click(new LatLng(13.0339, 80.2695));
        // Tapping the map sets a single marker.
        assertEquals(1, map.getMarkers().size());
        click(R.id.locContinue);

        assertTrue(screen() instanceof payOrderFragment);
        assertEquals("Ganesh Pooja", text(R.id.order_event_name));
        assertEquals("Pooja", text(R.id.order_category));
        assertEquals("Basic", text(R.id.order_package));
        assertEquals(date, text(R.id.order_date));
        // The order shows the time on a 12-hour clock with lower-case "am".
        assertEquals("10:30 am", text(R.id.order_time));
        assertEquals("1770.0", text(R.id.order_tot_cost));
        assertEquals("5 Kutchery Road", text(R.id.order_addline1));
        assertEquals("Mylapore", text(R.id.order_addline2));
        assertEquals("Chennai", text(R.id.order_city));
        assertEquals("Tamil Nadu", text(R.id.order_state));
        assertEquals("India", text(R.id.order_country));
        assertEquals("600004", text(R.id.order_pincode));

        click(R.id.btnpay);
        waitUntil("the booking", () -> service.bookings().size() == 1);
        JSONObject booking = service.bookings().get(0);
        assertEquals("Pooja", booking.getString("category"));
        assertEquals("1", booking.getString("categoryId"));
        // "1" because the materials box was ticked earlier in this test.
        assertEquals("1", booking.getString("material_flag"));
        assertEquals(13.0339, booking.getDouble("latitude"), 1e-9);
        assertEquals(80.2695, booking.getDouble("longitude"), 1e-9);
    }

    @Test
    public void theMaterialChoiceMadeBeforeThePackagesArriveCounts() {
        openList(R.id.btnPooja);
        tapRow(0);
        // The box is ticked before the packages arrive. The costs shown afterwards must still
        // include the 500 for materials, giving a total of 1770.
        home.findViewById(R.id.cb_withMat).performClick(); // the packages are still on their way
        waitUntil("the packages", () -> text(R.id.poojaCost).length() > 0);
        assertEquals("500.0", text(R.id.matCost));
        assertEquals("1770.0", text(R.id.totalCost));
    }

    @Test
    public void continueWithoutATimeIsRefused() {
        openGanesh();
        Calendar day = Calendar.getInstance();
        // Three days ahead is past the two-day minimum, so only the missing time stops the
        // booking.
        day.add(Calendar.DAY_OF_MONTH, 3);
        pickDate(day);
        click(R.id.contBook);
        assertEquals(home.getString(R.string.selTime), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof PoojaDetailsFragment);
    }

    @Test
    public void aPoojaWithoutPackagesGoesBack() {
        assertEquals("Navagraha Pooja", openList(R.id.btnPooja).get(2));
        // Navagraha Pooja has no packages, so the app goes back to the list with a toast.
        tapRow(2);
        waitUntil("the way back", () -> screen() instanceof PoojaFragment);
        assertEquals("Package Not Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTimeIsShownOnA12HourClock() {
        openGanesh();
        TimePickerDialog dialog = openTimePicker();
        // Noon shows as 12 pm, hour 0 as 12 am and hour 14 as 2 pm. Minutes are padded to two
        // digits, hours are not.
        assertEquals("12:30 pm", pickTime(dialog, 12, 30));
        assertEquals("12:05 am", pickTime(dialog, 0, 5));
        assertEquals("2:05 pm", pickTime(dialog, 14, 5));
    }
}
