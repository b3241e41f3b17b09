package com.telnevex.apps.android.ashramonline.payment;

// SKELETON: to be replaced by the real class.
public class LoadingDialog {
    public static void showLoadingDialog(android.content.Context c, String m) {
    }
    public static void cancelLoading() {
    }
}
