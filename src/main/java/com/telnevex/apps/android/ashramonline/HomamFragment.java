package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class HomamFragment extends PoojaFragment {
}
