/*
 * Two-step sign-up. The Get OTP handler remembers the mobile in otpMobile and starts
 * MobileSignupService; the OTP then arrives through setOTPValue into otpValue. attemptSignup
 * checks the required fields and compares the typed OTP and the current mobile with those two
 * fields. Only on a match does it start SignupService with the trimmed values, the password as
 * typed and the account-type code. showProgress swaps the page for the buffer view when a request
 * starts.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.telnevex.apps.android.ashramonline.service.MobileSignupService;
import com.telnevex.apps.android.ashramonline.service.SignupService;

/**
 * Sign up: name, email, password, account type and mobile. "Get OTP" has MobileSignupService send
 * an OTP to the mobile, which comes back through setOTPValue and opens the OTP field; "Sign up"
 * runs SignupService once every field is filled and the OTP matches the one sent to that mobile.
 */
public class SignupActivity extends AppCompatActivity {

    private EditText nameView, emailView, passwordView, mobileView, otpView;
    private Spinner accountTypeView;
    private View pageView, bufferView, otpWrap;
    /**
     * Empty until setOTPValue runs; an empty typed OTP is refused first, so no OTP can match
     * before one arrives.
     */
    private String otpValue = "";
    /**
     * The mobile that the last OTP was requested for, set when Get OTP is tapped.
     */
    private String otpMobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        pageView = findViewById(R.id.page);
        bufferView = findViewById(R.id.buffer);
        otpWrap = findViewById(R.id.enterOTPWrap);
        nameView = (EditText) findViewById(R.id.name);
        emailView = (EditText) findViewById(R.id.email);
        passwordView = (EditText) findViewById(R.id.password);
        mobileView = (EditText) findViewById(R.id.mobile);
        otpView = (EditText) findViewById(R.id.otp);
        accountTypeView = (Spinner) findViewById(R.id.accountType);

        findViewById(R.id.getOTPbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileView.getText().toString().trim();
                if (mobile.length() == 0) {
                    mobileView.setError(getString(R.string.cantbenull));
                    mobileView.requestFocus();
                } else {
                    new CommonMethods(SignupActivity.this).closeKeyboard(getCurrentFocus());
                    showProgress(true);
                    // Recorded when the OTP is requested, so editing the mobile afterwards makes
                    // the OTP check fail until a new OTP is requested.
                    otpMobile = mobile;
                    new MobileSignupService(SignupActivity.this, mobile).execute();
                }
            }
        });

        findViewById(R.id.signupBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignup();
            }
        });
    }

    private void attemptSignup() {
        // Fields are checked in this order; the first empty one gets the error and focus, and the
        // method stops there.
        EditText[] required = {nameView, emailView, passwordView, mobileView};
        for (EditText field : required) {
            if (field.getText().toString().trim().length() == 0) {
                field.setError(getString(R.string.cantbenull));
                field.requestFocus();
                return;
            }
        }
        String otp = otpView.getText().toString().trim();
        String mobile = mobileView.getText().toString().trim();
        // Example: an OTP is sent to mobile A, then the field is edited to B. The typed OTP can
        // still equal otpValue, but B differs from otpMobile, so otp_invalid is shown.
        if (otp.length() == 0) {
            otpView.setError(getString(R.string.otpnull));
            otpView.requestFocus();
        } else if (!otp.equals(otpValue) || !mobile.equals(otpMobile)) {
            // The OTP counts only for the mobile it was sent to.
            otpView.setError(getString(R.string.otp_invalid));
            otpView.requestFocus();
        } else {
            // account_type_values must list its codes in the same order as the spinner's entries,
            // because the selected position indexes the array.
            String type = getResources().getStringArray(R.array.account_type_values)[
                    accountTypeView.getSelectedItemPosition()];
            new CommonMethods(this).closeKeyboard(getCurrentFocus());
            showProgress(true);
            // Email and name are trimmed and the password is sent as typed; mobile is the trimmed
            // value already matched against otpMobile.
            new SignupService(this, emailView.getText().toString().trim(), passwordView.getText().toString(),
                    nameView.getText().toString().trim(), type, mobile).execute();
        }
    }

    /** Keeps the OTP MobileSignupService sent, and opens the OTP field. */
    public void setOTPValue(String otp) {
        // A null OTP is kept as an empty string, which no accepted input can match; surrounding
        // spaces are trimmed so they cannot break the comparison.
        otpValue = otp == null ? "" : otp.trim();
        // The OTP field stays hidden until this first runs, and nothing in this class hides it
        // again.
        otpWrap.setVisibility(View.VISIBLE);
    }

    public void showProgress(Boolean show) {
        // show must not be null, because the Boolean is unboxed here. true hides the page and
        // shows the buffer.
        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
