/*
 * Robolectric tests of the booking history screens for a devotee and a priest. Each test creates
 * bookings with PriestTest.book and call against a StandInService that setUp starts and tearDown
 * stops. It then signs in, opens the history list, taps a row and checks the
 * HistoryDetailFragment's text fields and map marker. The helpers rows, text, shown and marker
 * come from PriestTest, and the list must be populated and the details loaded before any field is
 * read. The last test places the detail fragment by hand with an id that has no booking.
 */
package com.telnevex.apps.android.ashramonline;

import static com.telnevex.apps.android.ashramonline.PriestTest.*;
import static com.telnevex.apps.android.ashramonline.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.MapView;
import com.telnevex.apps.android.ashramonline.standin.StandInService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * A new service for each test, stopped in tearDown so it does not outlive the test that
     * started it.
     */
    private StandInService service;

    @Before
    public void setUp() throws Exception {
        service = startService();
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void devoteeHistoryListsTheBookingAndOpensItsDetails() throws Exception {
        // true asks for materials, which the details later show as With Materials, and the total
        // shown is the Total_Cost that book sends.
        book("Ganapathi Homam", NEAR_LAT, NEAR_LON, true);
        MainActivity home = signIn(DEVOTEE, PASSWORD, MainActivity.class);
        home.findViewById(R.id.btnHistory).performClick();
        // rows waits until the adapter holds exactly one item and lays the list out, so
        // getChildAt(0) is this booking's row view.
        View row = rows(home, R.id.historyList, 1).getChildAt(0);
        assertEquals("Ganapathi Homam", text(row, R.id.row_event));
        assertEquals("Chennai", text(row, R.id.row_city));
        assertEquals("2030-05-01 10:30 am", text(row, R.id.row_schedule));
        assertEquals("Not paid", text(row, R.id.row_paid));
        assertEquals("Total: 6700", text(row, R.id.row_total));

        row.performClick();
        assertTrue(shown(home, R.id.content_frame) instanceof HistoryDetailFragment);
        // The details load after the fragment is shown, so the name stays empty until the reply is
        // applied, and reading earlier would see blanks.
        waitUntil("the booking's details", () -> text(home, R.id.his_name).length() > 0);
        assertEquals("Ganapathi Homam", text(home, R.id.his_name));
        assertEquals("With Materials", text(home, R.id.his_materials));
        assertEquals("Amounnt UnPaid", text(home, R.id.his_amtPaid));
        assertEquals("Total: 6700", text(home, R.id.his_totalCost));
        assertEquals("Scheduled on 2030-05-01 10:30 am", text(home, R.id.his_scheduledOn));
        // No priest has accepted this booking, so the priest name is empty.
        assertEquals("", text(home, R.id.his_priestName));
        assertEquals("Ravi Kumar", text(home, R.id.his_userName));
        assertEquals(DEVOTEE, text(home, R.id.his_userEmail));
        // The marker sits at the place given to book, compared within 1e-9 degrees.
        assertEquals(NEAR_LAT, marker(home).latitude, 1e-9);
        assertEquals(NEAR_LON, marker(home).longitude, 1e-9);
    }

    @Test
    public void priestHistoryListsTheAcceptedBookingAndOpensItsDetails() throws Exception {
        // false books without materials. Only this first booking is accepted below, so the
        // priest's history must hold one row although two bookings exist.
        String id = book("Ganapathi Homam", NEAR_LAT, NEAR_LON, false);
        book("Navagraha Homam", NEAR_LAT, NEAR_LON, false); // not accepted
        // Accepts the booking for the priest directly through the service before sign-in, so the
        // history already contains it.
        call("call", "acceptPooja", "bookingId", id, "emailKey", PRIEST);
        PriestActivity priest = signIn(PRIEST, PASSWORD, PriestActivity.class);
        priest.findViewById(R.id.btnPrHistory).performClick();
        View row = rows(priest, R.id.historyList, 1).getChildAt(0);
        assertEquals("Ganapathi Homam", text(row, R.id.row_event));

        row.performClick();
        assertTrue(shown(priest, R.id.content_frame_priest) instanceof HistoryDetailFragment);
        waitUntil("the booking's details", () -> text(priest, R.id.his_name).length() > 0);
        assertEquals("Without Materials", text(priest, R.id.his_materials));
        assertEquals("Suresh Sastri", text(priest, R.id.his_priestName));
        assertEquals("9123456780", text(priest, R.id.his_priestMobile));
        assertEquals(NEAR_LAT, marker(priest).latitude, 1e-9);
        // Kept before popping so its state can still be read once the fragment is gone, and
        // popping must pass the destroy on to the MapView.
        MapView map = (MapView) priest.findViewById(R.id.mapHistory);
        priest.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("destroyed", map.getState());
    }

    @Test
    public void anUnknownBookingLeavesTheDetailsEmpty() {
        // Starts the priest screen without signing in and puts the detail fragment into its frame
        // with an id that no booking has.
        PriestActivity priest = Robolectric.buildActivity(PriestActivity.class).setup().get();
        HistoryDetailFragment details = new HistoryDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", "999999");
        details.setArguments(args);
        priest.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame_priest, details).commit();
        // With an unknown id no detail text ever appears, so the wait ends once the view exists
        // and the progress view named buffer is hidden.
        waitUntil("the progress to end", () -> details.getView() != null
                && priest.findViewById(R.id.buffer).getVisibility() == View.GONE);
        // The page is shown anyway, its fields stay empty and no marker is placed.
        assertEquals(View.VISIBLE, priest.findViewById(R.id.page).getVisibility());
        assertEquals("", text(priest, R.id.his_name));
        assertEquals("", text(priest, R.id.his_userEmail));
        assertTrue(((MapView) priest.findViewById(R.id.mapHistory)).getMap().getMarkers().isEmpty());
    }
}
