package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class HistoryDetailFragment extends android.support.v4.app.Fragment {
    public void setValues(HistoryDetailFragment f, String event, String mat, String created, String pack, String ispaid, String pemail, String cost, String addr, String latitude, String longitude, String onDate, String onTime, String pmob, String pname, String uemail, String umob, String uname) {
    }
    public void showProgress(boolean show) {
    }
}
