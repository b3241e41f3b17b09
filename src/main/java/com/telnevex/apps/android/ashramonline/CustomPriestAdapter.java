package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class CustomPriestAdapter extends android.widget.BaseAdapter {
    public CustomPriestAdapter(PriestHistoryFragment fragment, java.util.List<DataModel> rows, String call) {
    }
    public int getCount() { return 0; }
    public Object getItem(int i) { return null; }
    public long getItemId(int i) { return i; }
    public android.view.View getView(int i, android.view.View v, android.view.ViewGroup p) { return v; }
}
