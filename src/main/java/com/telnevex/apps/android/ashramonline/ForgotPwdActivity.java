/*
 * First step of password recovery. After checking that the trimmed email is not empty, it closes
 * the keyboard, swaps the form for the progress view and starts ForgotPasswordService with that
 * email.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.telnevex.apps.android.ashramonline.service.ForgotPasswordService;

/**
 * Forgotten password: the email goes to ForgotPasswordService, which opens ForgotPwdChangeActivity
 * with the OTP sent, or shows the service's message on mEmailView.
 */
public class ForgotPwdActivity extends AppCompatActivity {

    /**
     * Public, unlike the other views, as the service puts its message on this field.
     */
    public EditText mEmailView;
    private View pageView, bufferView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        pageView = findViewById(R.id.page);
        bufferView = findViewById(R.id.buffer);
        mEmailView = (EditText) findViewById(R.id.email);
        findViewById(R.id.sendOTPbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so an entry of only spaces counts as empty and leading or
                // trailing spaces are never sent.
                String email = mEmailView.getText().toString().trim();
                if (email.length() == 0) {
                    mEmailView.setError(getString(R.string.cantbenull));
                    mEmailView.requestFocus();
                } else {
                    new CommonMethods(ForgotPwdActivity.this).closeKeyboard(getCurrentFocus());
                    showProgress(true);
                    new ForgotPasswordService(ForgotPwdActivity.this, email).execute();
                }
            }
        });
    }

    /**
     * The two views are always set opposite; false restores the form.
     */
    public void showProgress(boolean show) {
        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
