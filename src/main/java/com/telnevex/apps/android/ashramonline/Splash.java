package com.telnevex.apps.android.ashramonline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnevex.apps.android.ashramonline.service.splashService;

/**
 * The launcher: signs in again with the saved login (splashService opens the home screen), or
 * opens LoginActivity when none is saved. A notification starts it with the "id" and "isMsg"
 * extras, which splashService hands on to PriestActivity.
 */
public class Splash extends AppCompatActivity {

    /**
     * Signs in again only when both a saved email and a saved password are present; anything else
     * goes to the login screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UserDetails userDetails = new UserDetails(this);
        userDetails.setUserLanguage();
        String email = userDetails.getEmail();
        String password = userDetails.getPassword();
        if (email.length() > 0 && password.length() > 0) {
            Bundle extras = getIntent().getExtras();
            Object id = extras == null ? null : extras.get("id");
            Object isMsg = extras == null ? null : extras.get("isMsg");
            // A missing "id" becomes 0. "isMsg" counts as true only when its text reads "true" in
            // any case, so a missing extra gives false.
            new splashService(this, email, password, id == null ? 0 : Integer.parseInt(id.toString()),
                    Boolean.parseBoolean(String.valueOf(isMsg))).execute();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing keeps the splash out of the back stack, so Back from the login screen does
            // not return to it.
            finish();
        }
    }
}
