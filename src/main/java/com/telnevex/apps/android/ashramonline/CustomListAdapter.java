/*
 * List counterpart of CustomGrid: an ArrayAdapter over the names list, with images as a parallel
 * list read at the same position. Each row shows the placeholder until DownLoadImageTask is run
 * for its image.
 */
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
 * One row per pooja: its name and picture, which shows the placeholder until it arrives.
 */
public class CustomListAdapter extends ArrayAdapter<String> {
    private final List<String> names;
    private final List<String> images;

    public CustomListAdapter(Context context, List<String> names, List<String> images, List<PoojaDto> poojaDtos) {
        // names is handed to ArrayAdapter, so the count and items come from it; images must hold
        // an entry for each name.
        super(context, R.layout.list_pooja_row, names);
        this.names = names;
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.list_pooja_row, parent, false);
        }
        ((TextView) row.findViewById(R.id.poojaRowName)).setText(names.get(position));
        ImageView image = (ImageView) row.findViewById(R.id.poojaRowImage);
        // Reset on every bind so a recycled row does not start with another pooja's picture.
        image.setImageResource(R.mipmap.ic_pooja);
        new PoojaDetailsFragment.DownLoadImageTask(image).execute(new String[]{images.get(position)});
        return row;
    }
}
