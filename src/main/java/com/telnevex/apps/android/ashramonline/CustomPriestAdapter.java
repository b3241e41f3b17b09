package com.telnevex.apps.android.ashramonline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of a booking history: event, package, city, date and time, paid or not, total. Both
 * histories use it: call is the service call that loaded the rows ("getPriestHistory", or
 * "getUserHistory" for HistoryFragment, a PriestHistoryFragment that opens the details in the
 * devotee's frame), and a tap on a row goes to that fragment's onListClickLisner.
 */
public class CustomPriestAdapter extends BaseAdapter {

    private final PriestHistoryFragment fragment;
    private final List<DataModel> rows;

    /**
     * call is not kept. rows is held by reference, so changes to that list appear after
     * notifyDataSetChanged.
     */
    public CustomPriestAdapter(PriestHistoryFragment fragment, List<DataModel> rows, String call) {
        this.fragment = fragment;
        this.rows = rows;
    }

    @Override
    public int getCount() {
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
                    .inflate(R.layout.row_history, parent, false);
        }
        // Final so the click listener below captures this position's row.
        final DataModel row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.row_event)).setText(row.getName());
        ((TextView) convertView.findViewById(R.id.row_package)).setText(row.getPackageName());
        ((TextView) convertView.findViewById(R.id.row_city)).setText(row.getCityName());
        ((TextView) convertView.findViewById(R.id.row_schedule))
                .setText(row.getOnDate() + " " + row.getOnTime());
        ((TextView) convertView.findViewById(R.id.row_paid))
                .setText("1".equals(row.getIspaid()) ? R.string.histPaid : R.string.histNotPaid);
        ((TextView) convertView.findViewById(R.id.row_total))
                .setText(parent.getContext().getString(R.string.histTotal, row.getTotCost()));
        // Set on every bind, replacing the listener left by the row this view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onListClickLisner(row.getId());
            }
        });
        return convertView;
    }
}
