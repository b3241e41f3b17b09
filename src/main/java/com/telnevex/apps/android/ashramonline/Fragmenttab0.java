package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class Fragmenttab0 extends android.support.v4.app.Fragment {
    public void showProgress(boolean show) {
    }
}
