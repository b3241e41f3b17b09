/*
 * Adapter for a grid of poojas built from two parallel arrays, names and image strings, indexed by
 * position. The count comes from names alone, so images needs an entry for every name. Each cell
 * shows the placeholder icon first, then PoojaDetailsFragment.DownLoadImageTask is started for
 * that position's image.
 */
package com.telnevex.apps.android.ashramonline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One grid cell per pooja: its name and picture, which shows the placeholder until it arrives.
 */
public class CustomGrid extends BaseAdapter {
    private final Context context;
    private final String[] names;
    private final String[] images;

    public CustomGrid(Context context, String[] names, String[] images, List<PoojaDto> poojaDtos) {
        this.context = context;
        this.names = names;
        this.images = images;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the name string, not a pooja object.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid offers one; the layout is inflated only
        // otherwise.
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(R.layout.grid_pooja_cell, parent, false);
        }
        ((TextView) cell.findViewById(R.id.poojaCellName)).setText(names[position]);
        ImageView image = (ImageView) cell.findViewById(R.id.poojaCellImage);
        // The placeholder is set on every bind, so a reused cell starts from the icon instead of
        // the previous pooja's picture, and a new download task starts each time the cell is
        // bound.
        image.setImageResource(R.mipmap.ic_pooja);
        new PoojaDetailsFragment.DownLoadImageTask(image).execute(new String[]{images[position]});
        return cell;
    }
}
