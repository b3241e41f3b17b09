/*
 * Lays out activity_status and puts the "transStatus" text into its view a single time, when the
 * activity is created. Nothing updates that text afterwards.
 */
package com.telnevex.apps.android.ashramonline.payment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.telnevex.apps.android.ashramonline.R;

/**
 * Shows the payment's status, handed on in the "transStatus" extra.
 */
public class StatusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        TextView statusText = (TextView) findViewById(R.id.transStatus);
        statusText.setText(getIntent().getStringExtra("transStatus"));
    }
}
