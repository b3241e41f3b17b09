/*
 * Acts as the priest's home screen: a welcome message built from UserDetails and four image
 * buttons for history, settings, search and user details. Each button builds the matching fragment
 * and hands it to displaySelectedScreen, which swaps it into content_frame_priest on the back
 * stack. The search button first asks UserDetails whether the profile is incomplete and, if so,
 * opens the profile screen with a toast instead. The views used by showProgress are fetched once
 * in onViewCreated, so showProgress depends on that having run first.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class PriestHomeFragment extends Fragment {

    /**
     * Looked up through the activity in onViewCreated, not through the fragment's own view.
     */
    ImageButton searchButton, historyButton,settingsButton,userDetailsButton;
    /**
     * Public and set only in onViewCreated; showProgress reads this field and bufferView without
     * looking them up again.
     */
    public View pageView;
    public View bufferView;

    public PriestHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Shared by all four buttons. A null fragment is ignored, and any failure from a missing
     * activity is printed, not thrown.
     */
    public void displaySelectedScreen(Fragment fragment) {
        try {
            if (fragment != null) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame_priest, fragment);
                // Adds a back-stack entry so that Back from any opened screen returns to this home
                // screen.
                ft.addToBackStack(null);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_priest_home, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Resets the title to the app name, since each screen opened from here sets its own
            // title.
            getActivity().setTitle(R.string.app_name);
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            historyButton = (ImageButton) getActivity().findViewById(R.id.btnPrHistory);
            userDetailsButton = (ImageButton) getActivity().findViewById(R.id.btnprUserDetails);
            searchButton = (ImageButton) getActivity().findViewById(R.id.btnprSearch);
            settingsButton = (ImageButton) getActivity().findViewById(R.id.btnprSettings);
            TextView txtMsg = (TextView) getActivity().findViewById(R.id.welcomeMsg);
            // Final so the search button's listener can capture it. That listener checks the
            // profile through this instance at click time, not when the view is created.
            final UserDetails userDetails = new UserDetails(getContext());
            // Java string concatenation turns a null name into the text "Welcome null".
            txtMsg.setText("Welcome " + userDetails.getUname());

            historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new PriestHistoryFragment();
                    displaySelectedScreen(fragment);
                }
            });

            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new SettingsFragment();
                    displaySelectedScreen(fragment);
                }
            });

            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new PriestSearchFragment();
                    // Example: if userProfileInComplete returns true, the search fragment is
                    // dropped and the profile fragment with a long toast is shown instead.
                    if (userDetails.userProfileInComplete()) {
                        fragment = new PriestProfileFragment();
                        Toast.makeText(getContext(), "Please Complete User Details", Toast
                                .LENGTH_LONG).show();
                    }
                    displaySelectedScreen(fragment);
                }
            });

            userDetailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = new PriestProfileFragment();
                    displaySelectedScreen(fragment);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress UI and hides the page.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show) {
        // Uses the pageView and bufferView fields set in onViewCreated. If they are still null,
        // the resulting exception is caught and printed.
        try {
            int shortAnimTime = 0;
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                pageView.setVisibility(show ? View.GONE : View.VISIBLE);
                pageView.animate().setDuration(shortAnimTime).alpha(
                        show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Sets the final visibility again when the fade ends.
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
