package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class CustomListAdapter extends android.widget.ArrayAdapter<String> {
    public CustomListAdapter(android.content.Context context, java.util.List<String> names, java.util.List<String> images, java.util.List<PoojaDto> poojaDtos) {
        super(context, 0, names);
    }
}
