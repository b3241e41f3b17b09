package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class SupportFragment extends android.support.v4.app.Fragment {
    public android.widget.EditText msg;
    public void addUserMsg(String s) {
    }
    public void addAdminMsg(String s) {
    }
    public void showProgress(boolean show) {
    }
}
