/*
 * Follows the app from Splash through LoginActivity to a home screen under Robolectric, against a
 * local service each test starts and stops. The sign-in tests read back what UserDetails saved on
 * the application context. The refusal tests check that nothing is saved or started when the
 * service rejects the password or a field is empty. The last test shows that a saved login makes
 * Splash skip the login screen.
 */
package com.telnevex.apps.android.ashramonline;

import static com.telnevex.apps.android.ashramonline.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.standin.StandInService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, signing in, and Splash with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Started before and stopped after every test, so each one sees the service's initial
     * accounts.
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

    /**
     * Builds a new UserDetails on the application context each call, so each read reflects what is
     * saved at that moment.
     */
    private static UserDetails saved() {
        return new UserDetails(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startWithoutLoginThenDevoteeSignsInToMainActivity() {
        signIn(DEVOTEE, PASSWORD, MainActivity.class);
        UserDetails ud = saved();
        assertEquals(DEVOTEE, ud.getEmail());
        assertEquals(PASSWORD, ud.getPassword());
        // The devotee account is saved with user type "user" and sent to MainActivity; the
        // priest's is "priest" and goes to PriestActivity.
        assertEquals("user", ud.getUserType());
        assertEquals("ravi", ud.getUname());
        assertEquals("Ravi Kumar", ud.getFname() + " " + ud.getLname());
        assertEquals("9876543210", ud.getMobile());
        assertEquals("12 Temple Street, Chennai", ud.getAddress());
        assertEquals("13.0827,80.2707", ud.getLatitude() + "," + ud.getLongitude());
    }

    @Test
    public void priestSignsInToPriestActivityWithProfileSaved() {
        signIn(PRIEST, PASSWORD, PriestActivity.class);
        assertEquals("priest", saved().getUserType());
        assertEquals("Rig Veda", saved().getVedha());
        assertEquals("ABCDE1234F", saved().getPancard());
    }

    @Test
    public void wrongPasswordShowsServiceMessageAndSavesNothing() {
        // With no login saved, Splash is expected to start LoginActivity, which follow then
        // builds.
        Robolectric.buildActivity(Splash.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.email, DEVOTEE);
        type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The sign-in answer comes back off the main thread, so this polls until the error label
        // has text.
        waitUntil("the error", () -> login.errlabel.getText().length() > 0);
        assertEquals("Invalid email or password", login.errlabel.getText().toString());
        // No home screen was started.
        assertNull(nextStarted());
        // An empty saved email shows the failed attempt left nothing saved.
        assertEquals("", saved().getEmail());
        // The form is back and a second try goes through.
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();
        follow(MainActivity.class);
    }

    /**
     * Each empty field is refused before any request starts, which a null mAuthTask shows.
     */
    @Test
    public void emptyFieldIsRefusedAndNothingSent() {
        Robolectric.buildActivity(Splash.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.email, DEVOTEE);
        login.findViewById(R.id.email_sign_in_button).performClick();
        EditText password = (EditText) login.findViewById(R.id.password);
        assertEquals(login.getString(R.string.cantbenull), String.valueOf(password.getError()));
        assertNull(login.mAuthTask);
        // Swaps the empty field so the email check is reached; a single space is not tried here.
        type(login, R.id.email, "");
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();
        TextView email = (TextView) login.findViewById(R.id.email);
        assertEquals(login.getString(R.string.cantbenull), String.valueOf(email.getError()));
        assertNull(login.mAuthTask);
        assertNull(nextStarted());
    }

    /**
     * signIn leaves a saved login, so a second Splash must go straight to PriestActivity without
     * LoginActivity.
     */
    @Test
    public void splashWithSavedLoginGoesStraightToTheRightHome() {
        signIn(PRIEST, PASSWORD, PriestActivity.class);
        Robolectric.buildActivity(Splash.class).setup();
        follow(PriestActivity.class);
    }
}
