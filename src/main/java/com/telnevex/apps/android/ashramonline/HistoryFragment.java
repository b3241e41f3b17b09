package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class HistoryFragment extends android.support.v4.app.Fragment {
    public void setListAdapter(java.util.List<DataModel> rows) {
    }
    public void showProgress(boolean show) {
    }
}
