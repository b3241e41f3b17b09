package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class SignupActivity extends android.support.v7.app.AppCompatActivity {
    public void setOTPValue(String otp) {
    }
    public void showProgress(Boolean show) {
    }
}
