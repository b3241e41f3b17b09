package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class PoojaLocationFragment extends android.support.v4.app.Fragment {
}
