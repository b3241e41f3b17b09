package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class LoginActivity extends android.support.v7.app.AppCompatActivity {
    public android.widget.TextView errlabel;
    public com.telnevex.apps.android.ashramonline.service.LoginService mAuthTask;
    public void showProgress(boolean show) {
    }
}
