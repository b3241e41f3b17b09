/*
 * Lets the priest search using two spinners, material and location. On view creation validateUser
 * first checks the stored longitude; if it is empty, a toast is shown and the profile fragment
 * replaces this one. Otherwise it finds the views, wires the search button and runs a first search
 * at once with the spinners' current positions. setListAdapter shows the results through a
 * CustomSearchAdapter, and onListClickLisner opens a SearchDetailFragment for a chosen id on the
 * back stack.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.service.PriestSearchService;

import java.util.List;

public class PriestSearchFragment extends Fragment {

    ListView searchListView;
    Button searchButton;
    Spinner materialSpinner, locationSpinner;
    View pageView;
    View bufferView;
    /**
     * Holds this fragment so the anonymous click listener can pass it to PriestSearchService.
     */
    private PriestSearchFragment currObj;

    public PriestSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Unlike the other transactions here this one is not added to the back stack, so Back does not
     * undo it as a separate step.
     */
    private void completeUserDetails() {
        try {
            Toast.makeText(getContext(), "Please Complete User Details", Toast.LENGTH_LONG).show();
            Fragment fragment = new PriestProfileFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame_priest, fragment);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the user's details are incomplete, meaning setup must be skipped, and
     * false when search may proceed.
     */
    private boolean validateUser() {
        // Starts as true, so if reading the longitude throws, no redirect happens and the method
        // still returns true.
        boolean validateError = true;
        try {
            UserDetails userDetails = new UserDetails(getContext());
            // Example: an empty longitude "" has length 0, giving true and a redirect to the
            // profile; a longitude such as "77.5" gives false.
            validateError = userDetails.getLongitude().length() > 0 ? false : true;
            if (validateError)
                completeUserDetails();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return validateError;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_priest_search, container, false);
        return rootView;
    }

    public void onListClickLisner(String id) {
        try {
            Fragment detailFragment = new SearchDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            detailFragment.setArguments(bundle);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame_priest, detailFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Views are wired and the search started only when validation passes; after a redirect
            // nothing else in this method runs.
            if (!validateUser()) {
                locationSpinner = (Spinner) getActivity().findViewById(R.id.spiLoc);
                materialSpinner = (Spinner) getActivity().findViewById(R.id.spiMat);
                searchButton = (Button) getActivity().findViewById(R.id.search);
                searchListView = (ListView) getActivity().findViewById(R.id.searchList);
                currObj = this;
                searchButton.setOnClickListener(new View.OnClickListener()

                                                {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The service receives the spinners' zero-based
                                                        // selected positions, not the item values, read at
                                                        // the moment of the click.
                                                        showProgress(true);
                                                        new PriestSearchService(currObj,
                                                                materialSpinner.getSelectedItemPosition(),
                                                                locationSpinner.getSelectedItemPosition()).execute();
                                                    }
                                                }

                );
                // Runs an initial search as soon as the screen opens, with each spinner at its
                // default selection.
                showProgress(true);
                new PriestSearchService(currObj, materialSpinner.getSelectedItemPosition(), locationSpinner.getSelectedItemPosition()).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the current results with the given rows. Before onViewCreated has found the list,
     * the failure is caught and printed.
     */
    public void setListAdapter(List<DataModel> rowItems)
    {
        try{
            CustomSearchAdapter adapter = new CustomSearchAdapter(this,rowItems);
            searchListView.setAdapter(adapter);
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
        try {
            int shortAnimTime = 0;
            // The overlay views are looked up again on each call.
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                // With show true the page fades out and goes GONE while the buffer fades in; show
                // false reverses this.
                pageView.setVisibility(show ? View.GONE : View.VISIBLE);
                pageView.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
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
