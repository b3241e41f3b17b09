/*
 * Robolectric tests that take the app from Splash through sign-up, password recovery, password
 * change, settings and log out. Each test drives the real screens by clicking and typing, and
 * checks the results on the screen and in the StandInService's records. A fresh service is started
 * before each test and stopped after it. The service also gives the tests the OTP it recorded, so
 * the happy paths can enter the right code.
 */
package com.telnevex.apps.android.ashramonline;

import static com.telnevex.apps.android.ashramonline.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.messaging.FirebaseMessaging;
import com.telnevex.apps.android.ashramonline.standin.StandInService;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign up with a mobile OTP, forgotten password, change password, settings and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * An email with no account before the test. wrongOtpOrChangedMobileIsRefused checks that it
     * still has none after its refused attempts.
     */
    private static final String NEW = "new@ashram.test";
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
     * String.valueOf turns a missing error into the text "null". An assertion against an expected
     * message then fails with a clear difference instead of a NullPointerException.
     */
    private static String error(android.app.Activity activity, int id) {
        return String.valueOf(((EditText) activity.findViewById(id)).getError());
    }

    /** From the start to the sign-up screen, filled in, with the OTP asked for and shown. */
    private static SignupActivity signupForm(String email, int accountType) {
        // With no saved email and password, Splash opens LoginActivity. That is where the sign-up
        // link is found.
        Robolectric.buildActivity(Splash.class).setup();
        follow(LoginActivity.class).findViewById(R.id.signup_link).performClick();
        SignupActivity signup = follow(SignupActivity.class);
        type(signup, R.id.name, "Meena");
        type(signup, R.id.email, email);
        type(signup, R.id.password, "pass456");
        ((Spinner) signup.findViewById(R.id.accountType)).setSelection(accountType);
        type(signup, R.id.mobile, "9000000001");
        signup.findViewById(R.id.getOTPbtn).performClick();
        View otpWrap = signup.findViewById(R.id.enterOTPWrap);
        // Waits until the OTP field is shown and the page is visible again, so the OTP request has
        // finished before the caller asks the service for the code it sent.
        waitUntil("the OTP field", () -> otpWrap.getVisibility() == View.VISIBLE
                && signup.findViewById(R.id.page).getVisibility() == View.VISIBLE);
        return signup;
    }

    @Test
    public void signUpAsPriestWithOtpThenSignIn() throws Exception {
        SignupActivity signup = signupForm(NEW, 1);
        // The code the service recorded for this mobile number, typed in as the user would.
        type(signup, R.id.otp, service.sentOtp("9000000001"));
        signup.findViewById(R.id.signupBtn).performClick();
        follow(LoginActivity.class);
        // The account is stored with the spinner's choice turned into "priest" and with the name
        // typed in the form.
        assertEquals("priest", service.account(NEW).getString("type"));
        assertEquals("Meena", service.account(NEW).getString("username"));
        // A priest signing in lands on PriestActivity, not on the devotee's MainActivity.
        signIn(NEW, "pass456", PriestActivity.class);
    }

    @Test
    public void wrongOtpOrChangedMobileIsRefused() throws Exception {
        SignupActivity signup = signupForm(NEW, 0);
        // A code the service did not send is refused on the OTP field, without leaving the form.
        type(signup, R.id.otp, "000000");
        signup.findViewById(R.id.signupBtn).performClick();
        assertEquals(signup.getString(R.string.otp_invalid), error(signup, R.id.otp));
        // The right OTP no longer counts once the mobile is changed.
        type(signup, R.id.otp, service.sentOtp("9000000001"));
        type(signup, R.id.mobile, "9000000002");
        signup.findViewById(R.id.signupBtn).performClick();
        assertEquals(signup.getString(R.string.otp_invalid), error(signup, R.id.otp));
        // An empty name is refused by the form's own check, with the cantbenull message on the
        // name field.
        type(signup, R.id.name, "");
        signup.findViewById(R.id.signupBtn).performClick();
        assertEquals(signup.getString(R.string.cantbenull), error(signup, R.id.name));
        // Gives any request the app might have sent time to reach the service before asserting
        // that no account was stored and no activity was started.
        Thread.sleep(300);
        assertNull(service.account(NEW));
        assertNull(nextStarted());
    }

    @Test
    public void otpThatCannotBeSentLeavesTheFormUsable() {
        Robolectric.buildActivity(Splash.class).setup();
        follow(LoginActivity.class).findViewById(R.id.signup_link).performClick();
        SignupActivity signup = follow(SignupActivity.class);
        type(signup, R.id.mobile, "9000000001");
        // Stopping the service before the OTP request makes the call fail. The form must then show
        // the "Error Occured" toast and come back to a visible page.
        service.stop();
        signup.findViewById(R.id.getOTPbtn).performClick();
        waitUntil("the error", () -> "Error Occured".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, signup.findViewById(R.id.page).getVisibility());
    }

    @Test
    public void topicKeepsADecimalPointInACommaLocale() {
        // The default locale is saved and restored in finally, so the German locale does not leak
        // into later tests.
        Locale before = Locale.getDefault();
        // The topic list is cleared first, so only the topics subscribed by this sign-in are in
        // it.
        FirebaseMessaging.getInstance().getTopics().clear();
        try {
            Locale.setDefault(Locale.GERMANY);
            signIn(DEVOTEE, PASSWORD, MainActivity.class);
            // In the German locale a number would format as 13,1. The topic must still use decimal
            // points.
            assertEquals("[PRIEST_13.1_80.3]", FirebaseMessaging.getInstance().getTopics().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void usedEmailIsRefusedWithServiceMessage() throws Exception {
        // DEVOTEE already has an account, so this sign-up must be refused with the service's
        // message.
        SignupActivity signup = signupForm(DEVOTEE, 0);
        type(signup, R.id.otp, service.sentOtp("9000000001"));
        signup.findViewById(R.id.signupBtn).performClick();
        waitUntil("the refusal", () -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, signup.findViewById(R.id.page).getVisibility());
        assertNull(nextStarted());
        // The existing account keeps its password and its "user" type after the refused sign-up.
        assertEquals(PASSWORD, service.account(DEVOTEE).getString("password"));
        assertEquals("user", service.account(DEVOTEE).getString("type"));
    }

    @Test
    public void forgottenPasswordSetsANewOne() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        follow(LoginActivity.class).findViewById(R.id.forgot_link).performClick();
        ForgotPwdActivity forgot = follow(ForgotPwdActivity.class);
        forgot.mEmailView.setText("nobody@ashram.test");
        forgot.findViewById(R.id.sendOTPbtn).performClick();
        waitUntil("the refusal", () -> forgot.mEmailView.getError() != null);
        // The field shows the service's own refusal text for an unknown email.
        assertEquals("Email not registered", forgot.mEmailView.getError().toString());
        forgot.mEmailView.setText(DEVOTEE);
        forgot.findViewById(R.id.sendOTPbtn).performClick();
        ForgotPwdChangeActivity change = follow(ForgotPwdChangeActivity.class);
        type(change, R.id.otp, service.sentOtp(DEVOTEE));
        type(change, R.id.newPassword, "fresh789");
        type(change, R.id.confirmPassword, "fresh78");
        change.findViewById(R.id.changePwdBtn).performClick();
        // The new password and its confirmation differ by one character, so the form refuses them
        // before any call is made.
        assertEquals(change.getString(R.string.pwd_mismatch), error(change, R.id.confirmPassword));
        type(change, R.id.confirmPassword, "fresh789");
        change.findViewById(R.id.changePwdBtn).performClick();
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.email, DEVOTEE);
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // The old password is now refused, which shows on the login screen's error label.
        waitUntil("the refusal", () -> login.errlabel.getText().length() > 0);
        type(login, R.id.password, "fresh789");
        login.findViewById(R.id.email_sign_in_button).performClick();
        follow(MainActivity.class);
    }

    @Test
    public void changePasswordFromDevoteeHome() throws Exception {
        MainActivity home = signIn(DEVOTEE, PASSWORD, MainActivity.class);
        home.findViewById(R.id.btnChangePwd).performClick();
        // The change screen is loaded inside the same activity, so the test waits for its button
        // to exist there.
        waitUntil("the change screen", () -> home.findViewById(R.id.changePwdBtn) != null);
        type(home, R.id.newPassword, "fresh789");
        type(home, R.id.confirmPassword, "fresh789");
        home.findViewById(R.id.changePwdBtn).performClick();
        waitUntil("the home screen", () -> home.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertEquals("fresh789", service.account(DEVOTEE).getString("password"));
        // The next start signs in with the new password.
        Robolectric.buildActivity(Splash.class).setup();
        follow(MainActivity.class);
    }

    @Test
    public void priestSettingsSaveLanguageAndLogOut() {
        PriestActivity home = signIn(PRIEST, PASSWORD, PriestActivity.class);
        UserDetails ud = new UserDetails(RuntimeEnvironment.getApplication());
        home.findViewById(R.id.btnprSettings).performClick();
        waitUntil("the settings", () -> home.findViewById(R.id.logoutBtn) != null);
        ((Spinner) home.findViewById(R.id.languageSpinner)).setSelection(1);
        home.findViewById(R.id.saveLanguageBtn).performClick();
        assertEquals("ta", ud.getUserLanguage());
        assertEquals("ta", home.getResources().getConfiguration().locale.getLanguage());
        home.findViewById(R.id.logoutBtn).performClick();
        follow(LoginActivity.class);
        assertTrue(home.isFinishing());
        // Joining the two values checks that both are empty. Splash needs both to be non-empty to
        // sign in by itself, so the next start goes to LoginActivity.
        assertEquals("", ud.getEmail() + ud.getPassword());
        // The next start no longer signs in by itself.
        Robolectric.buildActivity(Splash.class).setup();
        follow(LoginActivity.class);
    }
}
