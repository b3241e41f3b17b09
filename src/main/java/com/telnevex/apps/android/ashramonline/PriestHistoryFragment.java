/*
 * Shows the priest's history as a list. When the view is created it sets the activity title, shows
 * the progress overlay and starts a HistoryService with this fragment and the tag
 * "getPriestHistory". setListAdapter installs a CustomPriestAdapter over the rows it is given.
 * onListClickLisner opens a HistoryDetailFragment for one row id. Every method catches its own
 * exceptions and only prints them, so a missing view or activity never propagates to the caller.
 */
package com.telnevex.apps.android.ashramonline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnevex.apps.android.ashramonline.service.HistoryService;

import java.util.List;

public class PriestHistoryFragment extends Fragment {
    /**
     * Found through the activity's view tree in onViewCreated, so it stays null until that runs,
     * and setListAdapter fails quietly before then.
     */
    ListView historyListView;
    /**
     * The page view and the progress (buffer) view are fetched again on every showProgress call
     * rather than kept from onViewCreated.
     */
    View pageView;
    View bufferView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_priest_history, container, false);
        return rootView;
    }

    /**
     * Passes the row id to the detail screen under the argument key "id", replacing whatever is in
     * content_frame_priest.
     */
    public void onListClickLisner(String id) {
        try {
            Fragment detailFragment = new HistoryDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            detailFragment.setArguments(bundle);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame_priest, detailFragment);
            // Back-stack entry so that pressing Back returns to this list instead of leaving the
            // screen.
            ft.addToBackStack(null);
            ft.commit();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            getActivity().setTitle(R.string.menuHistory);
            historyListView = (ListView) getActivity().findViewById(R.id.historyList);
            // The overlay goes up before the service starts, so it covers the page while the
            // history loads.
            showProgress(true);
            // The same "getPriestHistory" tag is handed to the adapter in setListAdapter.
            new HistoryService(this,"getPriestHistory").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh adapter, so the rows passed in replace any shown before.
     */
    public void setListAdapter(List<DataModel> rowItems)
    {
        try{
            CustomPriestAdapter adapter = new CustomPriestAdapter(this,rowItems,"getPriestHistory");
            historyListView.setAdapter(adapter);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress UI and hides the page.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        // With show true the page fades to alpha 0 and goes GONE while the buffer becomes VISIBLE
        // and fades to 1; with show false the reverse happens. A failed view lookup is caught and
        // printed.
        try {
            int shortAnimTime = 0;
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                // The platform's short animation duration in milliseconds, used for both fades so
                // they run in step.
                shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                pageView.setVisibility(show ? View.GONE : View.VISIBLE);
                pageView.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    // Sets the target visibility again when the fade ends, so the view finishes in
                    // the requested state.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

                bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
                bufferView.animate().setDuration(shortAnimTime).alpha(
                        show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            } else {
                // The ViewPropertyAnimator APIs are not available, so simply show
                // and hide the relevant UI components.
                bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
                pageView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
