/*
 * Login screen. onCreate binds the form and three click handlers; attemptLogin checks both fields
 * and starts a LoginService that holds this activity. showProgress swaps the form for the progress
 * view while the request is out. errlabel, mAuthTask and showProgress are public so that code
 * holding the activity can reach them.
 */
package com.telnevex.apps.android.ashramonline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.service.LoginService;

/**
 * Email and password sign-in through LoginService, which opens the home screen or shows the
 * service's message in errlabel; links to SignupActivity and ForgotPwdActivity.
 */
public class LoginActivity extends AppCompatActivity {

    public TextView errlabel;
    public LoginService mAuthTask;
    private EditText mEmailView, mPasswordView;
    private View mLoginFormView, mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        errlabel = (TextView) findViewById(R.id.errlabel);
        mEmailView = (EditText) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        mLoginFormView = findViewById(R.id.login_form);
        mProgressView = findViewById(R.id.login_progress);
        findViewById(R.id.email_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        findViewById(R.id.signup_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignupActivity.class));
            }
        });
        findViewById(R.id.forgot_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPwdActivity.class));
            }
        });
    }

    private void attemptLogin() {
        // Only one login is started: once mAuthTask is set, later taps return here at once, and
        // this class never sets it back to null.
        if (mAuthTask != null) {
            return;
        }
        // Clears any message left by a previous attempt before the new one.
        errlabel.setText("");
        // The email is trimmed but the password is not, so spaces typed into the password are sent
        // as part of it.
        String email = mEmailView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        // Only the first empty field gets an error and focus; the email is checked before the
        // password.
        if (email.length() == 0) {
            mEmailView.setError(getString(R.string.cantbenull));
            mEmailView.requestFocus();
        } else if (password.length() == 0) {
            mPasswordView.setError(getString(R.string.cantbenull));
            mPasswordView.requestFocus();
        } else {
            // The keyboard is hidden before the form is swapped for the progress view.
            new CommonMethods(this).closeKeyboard(getCurrentFocus());
            showProgress(true);
            mAuthTask = new LoginService(this, email, password);
            mAuthTask.execute();
        }
    }

    public void showProgress(boolean show) {
        mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
