/*
 * Second step of recovery. The OTP the user types is compared on the device with the one passed in
 * the launching intent. The new password must then be non-empty and typed twice alike before
 * ChangePasswordService runs for the intent's email. Checks run in order and stop at the first
 * failing field, which gets the error and the focus.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.telnevex.apps.android.ashramonline.service.ChangePasswordService;

/**
 * The second step of a forgotten password: the OTP sent (extra "otpVal") and a new password
 * entered twice; ChangePasswordService then sets it for the extra "email" and opens LoginActivity.
 */
public class ForgotPwdChangeActivity extends AppCompatActivity {

    private EditText otpView, passwordView, confirmView;
    private View pageView, bufferView;
    private String otpValue, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd_change);
        // String.valueOf keeps this non-null: a missing extra becomes the text null rather than a
        // null reference. trim drops any surrounding spaces in the sent value.
        otpValue = String.valueOf(getIntent().getStringExtra("otpVal")).trim();
        // Not checked here; a missing extra reaches ChangePasswordService as null.
        email = getIntent().getStringExtra("email");
        pageView = findViewById(R.id.page);
        bufferView = findViewById(R.id.buffer);
        otpView = (EditText) findViewById(R.id.otp);
        passwordView = (EditText) findViewById(R.id.newPassword);
        confirmView = (EditText) findViewById(R.id.confirmPassword);
        findViewById(R.id.changePwdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptChange();
            }
        });
    }

    private void attemptChange() {
        // The OTP is trimmed but the password is not, so spaces in the password count and must
        // match the confirmation.
        String otp = otpView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (otp.length() == 0) {
            otpView.setError(getString(R.string.otpnull));
            otpView.requestFocus();
        } else if (!otp.equals(otpValue)) {
            otpView.setError(getString(R.string.otp_invalid));
            otpView.requestFocus();
        } else if (password.length() == 0) {
            passwordView.setError(getString(R.string.cantbenull));
            passwordView.requestFocus();
        } else if (!password.equals(confirmView.getText().toString())) {
            confirmView.setError(getString(R.string.pwd_mismatch));
            confirmView.requestFocus();
        } else {
            new CommonMethods(this).closeKeyboard(getCurrentFocus());
            showProgress(true);
            new ChangePasswordService(this, password, email).execute();
        }
    }

    public void showProgress(boolean show) {
        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
