package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * The priest's home: PriestHomeFragment in content_frame_priest. Started from a notification
 * (splashService hands on the "id" and "isMsg" extras), it opens that booking's
 * SearchDetailFragment over the home screen.
 */
public class PriestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priest);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame_priest, new PriestHomeFragment()).commit();
            if (getIntent().getBooleanExtra("isMsg", false)) {
                Fragment detailFragment = new SearchDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", getIntent().getStringExtra("id"));
                detailFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame_priest, detailFragment)
                        .addToBackStack(null).commit();
            }
        }
    }
}
