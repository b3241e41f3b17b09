/*
 * Tests the devotee's support conversation and Magic Mirror screens under Robolectric, against a
 * local service each test starts and stops. Each test signs in, opens a screen from the home
 * buttons, and reads the rows the screen builds: TextViews in a LinearLayout for support, list
 * rows for Magic Mirror. Replies or new entries only show once the screen is left with back and
 * opened again, which makes it load afresh. Empty input is refused on the field with no wait.
 */
package com.telnevex.apps.android.ashramonline;

import static com.telnevex.apps.android.ashramonline.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.standin.StandInService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The devotee's support conversation and Magic Mirror. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Matches a timestamp such as 2024-01-31 18:05:09: four digits, then two-digit month, day,
     * hours, minutes and seconds.
     */
    private static final String DATE = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
    /**
     * A new service per test, so a reply added in one test does not show in the next.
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

    /** The devotee's home with one of its screens opened by its button. */
    private static MainActivity open(int button, int shown) {
        MainActivity main = signIn(DEVOTEE, PASSWORD, MainActivity.class);
        main.findViewById(button).performClick();
        waitUntil("the screen", () -> main.findViewById(shown) != null);
        return main;
    }

    /**
     * Gives null while the support screen is not shown, which is why the reopening wait checks for
     * null first.
     */
    private static LinearLayout conversation(MainActivity main) {
        return (LinearLayout) main.findViewById(R.id.supportMsgList);
    }

    /**
     * Each child of the conversation is expected to be a TextView; index 0 is the oldest line
     * shown.
     */
    private static String line(LinearLayout list, int i) {
        return ((TextView) list.getChildAt(i)).getText().toString();
    }

    @Test
    public void supportSendsAMessageAndShowsItWithTheReplyLater() throws Exception {
        MainActivity main = open(R.id.btnSupport, R.id.supportMsg);
        // The page becomes visible once the conversation has loaded.
        waitUntil("the conversation", () -> main.findViewById(R.id.page).getVisibility() == View.VISIBLE);
        assertEquals(0, conversation(main).getChildCount());
        type(main, R.id.supportMsg, "When is the next Pradosham?");
        main.findViewById(R.id.btnSupportSend).performClick();
        // Right after sending, the line holds the bare text; a timestamp only appears after the
        // screen reloads.
        waitUntil("the message", () -> conversation(main).getChildCount() == 1);
        assertEquals("When is the next Pradosham?", line(conversation(main), 0));
        assertEquals("", ((EditText) main.findViewById(R.id.supportMsg)).getText().toString());

        // The reply is added on the service side, so it shows only after the screen reloads.
        service.addReply(DEVOTEE, "On Friday evening.");
        // Back to home and open again forces the conversation to load afresh.
        main.onBackPressed();
        waitUntil("home", () -> main.findViewById(R.id.btnSupport) != null);
        main.findViewById(R.id.btnSupport).performClick();
        waitUntil("the conversation", () -> conversation(main) != null && conversation(main).getChildCount() == 2);
        LinearLayout list = conversation(main);
        assertTrue(line(list, 0), line(list, 0).matches("When is the next Pradosham\\?\n" + DATE));
        assertTrue(line(list, 1), line(list, 1).matches("On Friday evening\\.\n" + DATE));
        // Sent and received lines differ in gravity, so they show on different sides.
        assertNotEquals(((TextView) list.getChildAt(0)).getGravity(), ((TextView) list.getChildAt(1)).getGravity());
    }

    @Test
    public void supportRefusesAnEmptyMessage() throws Exception {
        MainActivity main = open(R.id.btnSupport, R.id.supportMsg);
        waitUntil("the conversation", () -> main.findViewById(R.id.page).getVisibility() == View.VISIBLE);
        // Whitespace only counts as empty.
        type(main, R.id.supportMsg, "  ");
        main.findViewById(R.id.btnSupportSend).performClick();
        assertRefused(main, R.id.supportMsg);
        assertEquals(0, conversation(main).getChildCount());
    }

    /** The Magic Mirror add screen, from the list's button, filled in. */
    private static MainActivity addForm(String name, String number) {
        MainActivity main = open(R.id.btnMagicMirror, R.id.mmList);
        // Add is reached through a button on the list screen, and the helper does not wait after
        // the final click.
        main.findViewById(R.id.btnMmOpenAdd).performClick();
        waitUntil("the add screen", () -> main.findViewById(R.id.mmName) != null);
        type(main, R.id.mmName, name);
        type(main, R.id.mmNumber, number);
        type(main, R.id.mmNakshatra, "Rohini");
        main.findViewById(R.id.btnMmAdd).performClick();
        return main;
    }

    @Test
    public void magicMirrorAddsAnEntryThatTheListThenShows() throws Exception {
        MainActivity main = addForm("Lakshmi", "7");
        waitUntil("the entry", () -> "Added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The name field is cleared after a successful add.
        assertEquals("", ((EditText) main.findViewById(R.id.mmName)).getText().toString());
        // Back returns to the list, which loads again and is expected to hold exactly the one
        // entry.
        main.onBackPressed();
        waitUntil("the list", () -> main.findViewById(R.id.mmList) != null
                && ((ListView) main.findViewById(R.id.mmList)).getChildCount() == 1);
        View row = ((ListView) main.findViewById(R.id.mmList)).getChildAt(0);
        String shown = "";
        // Joins each of the row's five fields with a trailing "|", so the pattern below checks all
        // of them in order.
        for (int id : new int[]{R.id.mmRowName, R.id.mmRowNum, R.id.mmRowNakshatra, R.id.mmRowCreated, R.id.mmRowResult}) {
            shown += ((TextView) row.findViewById(id)).getText() + "|";
        }
        // Both the created and the result fields are expected to be timestamps.
        assertTrue(shown, shown.matches(
                "Lakshmi\\|Number: 7\\|Nakshatra: Rohini\\|Created on: " + DATE + "\\|Result: " + DATE + "\\|"));
    }

    /**
     * A refusal leaves the cantbenull error on the field and the page still visible; checked with
     * no wait.
     */
    private static void assertRefused(MainActivity main, int field) {
        assertEquals(main.getString(R.string.cantbenull), String.valueOf(((EditText) main.findViewById(field)).getError()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.page).getVisibility());
    }

    @Test
    public void magicMirrorRefusesAnEmptyName() throws Exception {
        // A single space is refused like an empty name.
        assertRefused(addForm(" ", "7"), R.id.mmName);
    }

    @Test
    public void magicMirrorRefusesAnEmptyNumber() throws Exception {
        // The name is valid, so only the empty number can be refused.
        assertRefused(addForm("Lakshmi", ""), R.id.mmNumber);
    }
}
