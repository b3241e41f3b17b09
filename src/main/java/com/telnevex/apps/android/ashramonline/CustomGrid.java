package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class CustomGrid extends android.widget.ArrayAdapter<String> {
    public CustomGrid(android.content.Context context, String[] names, String[] images, java.util.List<PoojaDto> poojaDtos) {
        super(context, 0, names);
    }
}
