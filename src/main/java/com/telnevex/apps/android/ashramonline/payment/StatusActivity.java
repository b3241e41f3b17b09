package com.telnevex.apps.android.ashramonline.payment;

// SKELETON: to be replaced by the real class.
public class StatusActivity extends android.support.v7.app.AppCompatActivity {
}
