package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class CommonMethods {
    public CommonMethods(android.content.Context context) {
    }
    public void closeKeyboard(android.view.View view) {
    }
}
