package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class Splash extends android.support.v7.app.AppCompatActivity {
}
