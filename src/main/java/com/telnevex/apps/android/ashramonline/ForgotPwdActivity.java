package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class ForgotPwdActivity extends android.support.v7.app.AppCompatActivity {
    public android.widget.EditText mEmailView;
    public void showProgress(boolean show) {
    }
}
