package com.telnevex.apps.android.ashramonline;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Helpers the screens share.
 */
public class CommonMethods {

    /**
     * Used only to look up the input method service.
     */
    private final Context context;

    public CommonMethods(Context context) {
        this.context = context;
    }

    /**
     * Hides the soft keyboard shown for view; a null view (nothing focused) is ignored.
     */
    public void closeKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any view in the window gives the token. Flag 0 hides the keyboard however it was
            // opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
