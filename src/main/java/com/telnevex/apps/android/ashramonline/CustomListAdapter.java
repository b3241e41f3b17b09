package com.telnevex.apps.android.ashramonline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One row per pooja: its name and picture. The pictures are not fetched, so every row shows the
 * placeholder.
 */
public class CustomListAdapter extends ArrayAdapter<String> {
    private final List<String> names;

    public CustomListAdapter(Context context, List<String> names, List<String> images, List<PoojaDto> poojaDtos) {
        super(context, R.layout.list_pooja_row, names);
        this.names = names;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_pooja_row, parent, false);
        }
        ((TextView) row.findViewById(R.id.poojaRowName)).setText(names.get(position));
        ((ImageView) row.findViewById(R.id.poojaRowImage)).setImageResource(R.mipmap.ic_pooja);
        return row;
    }
}
