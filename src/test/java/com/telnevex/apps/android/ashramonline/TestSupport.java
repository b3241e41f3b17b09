package com.telnevex.apps.android.ashramonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telnevex.apps.android.ashramonline.service.WebService;
import com.telnevex.apps.android.ashramonline.standin.StandInService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the stand-in service, waiting for the app's background work, and
 * following the app from one activity to the next as the host would.
 */
public final class TestSupport {

    public static final String DEVOTEE = "devotee@ashram.test";
    public static final String PRIEST = "priest@ashram.test";
    public static final String PASSWORD = "secret123";

    private TestSupport() {
    }

    /** A fresh stand-in service, with WebService and the merchant's pages pointed at it. */
    public static StandInService startService() throws Exception {
        StandInService service = StandInService.start();
        // The app reads these properties for its service and merchant addresses. They are set
        // before any activity starts, and each test points them at its own fresh service.
        System.setProperty(WebService.SERVICE_URL_PROPERTY, service.url());
        System.setProperty(payOrderFragment.MERCHANT_URL_PROPERTY, service.url());
        return service;
    }

    /** Runs the main looper until condition holds, while background work goes on; fails after about 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (int tries = 0; ; tries++) {
            // idle runs only work already posted to the main thread. Background work finishes on
            // its own threads, hence the sleep between tries.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // About 751 tries with a 20 ms sleep each comes to roughly 15 s, plus the time spent
            // idling.
            if (tries > 750) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of type, and starts it as the host would. */
    public static <T extends Activity> T follow(Class<T> type) {
        // An array, so the lambda can hand back the intent it saw.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one seen here is kept for
        // the checks below.
        waitUntil(type.getSimpleName() + " to be started", () -> (started[0] = nextStarted()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Robolectric does not start activities on its own. Building the activity with the same
        // intent passes its extras through.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** From the app's start (no saved login) through the login screen; returns the home screen. */
    public static <T extends Activity> T signIn(String email, String password, Class<T> home) {
        // This assumes no saved login. With one saved, Splash goes straight home and the follow
        // below fails.
        Robolectric.buildActivity(Splash.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        return follow(home);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
