/*
 * Shows the user's details as three tabs, Basic, Mobile and Location, inside a FragmentTabHost.
 * Each tab is backed by its own fragment class created through the child fragment manager, so the
 * tab fragments are nested inside this one. The host reference lives only as long as the view and
 * is cleared in onDestroyView.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PriestProfileFragment extends Fragment {

    private FragmentTabHost mTabHost;

    //Mandatory Empty Constructor
    public PriestProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragmenttabs, container, false);
        try {
            mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
            // setup must come before any addTab. The child manager ties the tab fragments to this
            // fragment's lifecycle, and R.id.realtabcontent is where they are shown.
            mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
            // The tag and the indicator text are the same string. The null argument means the tab
            // fragment gets no arguments bundle.
            mTabHost.addTab(mTabHost.newTabSpec("Basic").setIndicator("Basic"),
                    Fragmenttab1.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("Mobile").setIndicator("Mobile"),
                    Fragmenttab2.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("Location").setIndicator("Location"),
                    Fragmenttab3.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the host, which belongs to the destroyed view, so it is not kept
        // until the next onCreateView.
        mTabHost = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("User Details");
    }
}
