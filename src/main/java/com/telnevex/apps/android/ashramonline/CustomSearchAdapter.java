/*
 * Binds the priest's search results, a list of DataModel, to row_search rows, and reports the
 * booking id of a tapped row to PriestSearchFragment.onListClickLisner. A row view is inflated
 * only when the list passes none to reuse.
 */
package com.telnevex.apps.android.ashramonline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of the priest's search: event, package, city, date, time, with or without materials;
 * a tap on a row goes to the fragment's onListClickLisner.
 */
public class CustomSearchAdapter extends BaseAdapter {

    private final PriestSearchFragment fragment;
    private final List<DataModel> rows;

    public CustomSearchAdapter(PriestSearchFragment fragment, List<DataModel> rows) {
        this.fragment = fragment;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        // The count follows the list held, which is the caller's own list.
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_search, parent, false);
        }
        // Final so the listener below captures this row's booking. Materials read as "with" only
        // for the exact string "1"; null or any other value shows as without.
        final DataModel row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.row_event)).setText(row.getName());
        ((TextView) convertView.findViewById(R.id.row_package)).setText(row.getPackageName());
        ((TextView) convertView.findViewById(R.id.row_city)).setText(row.getCityName());
        ((TextView) convertView.findViewById(R.id.row_date)).setText(row.getOnDate());
        ((TextView) convertView.findViewById(R.id.row_time)).setText(row.getOnTime());
        ((TextView) convertView.findViewById(R.id.row_materials)).setText(
                "1".equals(row.getIsmat()) ? R.string.withMaterials : R.string.withoutMaterials);
        // A new listener replaces the one a recycled view carried, so a tap always reports the
        // booking now shown in that row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onListClickLisner(row.getId());
            }
        });
        return convertView;
    }
}
