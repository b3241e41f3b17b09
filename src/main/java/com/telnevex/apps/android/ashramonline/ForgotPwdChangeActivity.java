package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class ForgotPwdChangeActivity extends android.support.v7.app.AppCompatActivity {
    public void showProgress(boolean show) {
    }
}
