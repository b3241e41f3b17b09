package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The devotee's home: holds content_frame, with the header image and page title the fragments
 * set, and starts on HomeFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new HomeFragment())
                    .commit();
        }
    }
}
