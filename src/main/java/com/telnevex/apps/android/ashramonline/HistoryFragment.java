/*
 * Shows the signed-in devotee's past bookings on the inherited priest history screen.
 * onViewCreated starts a HistoryService request, and the overridden setListAdapter puts the rows
 * it is given into the inherited list. A row tap arrives through onListClickLisner, which opens
 * that booking's detail. The service and the adapter both get the same "getUserHistory" string.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import com.telnevex.apps.android.ashramonline.service.HistoryService;

import java.util.List;

/**
 * The devotee's bookings (getUserHistory): the priest's history screen, loading the devotee's
 * list and opening a booking's details in the devotee's content frame.
 */
public class HistoryFragment extends PriestHistoryFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Not super's: that one loads the priest's history (Fragment's own does nothing).
        try {
            getActivity().setTitle(R.string.menuHistory);
            // historyListView is the inherited field that setListAdapter later fills; it is looked
            // up in the activity's window, not in view.
            historyListView = (ListView) getActivity().findViewById(R.id.historyList);
            showProgress(true);
            new HistoryService(this, "getUserHistory").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListAdapter(List<DataModel> rowItems) {
        try {
            // The list keeps only the latest adapter, so each call replaces the rows shown before.
            historyListView.setAdapter(new CustomPriestAdapter(this, rowItems, "getUserHistory"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListClickLisner(String id) {
        try {
            Fragment detailFragment = new HistoryDetailFragment();
            Bundle bundle = new Bundle();
            // The booking id goes to the detail screen under the "id" key of its arguments.
            bundle.putString("id", id);
            detailFragment.setArguments(bundle);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, detailFragment);
            // On the back stack, so Back returns to this list.
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
