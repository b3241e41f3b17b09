/*
 * Shows the profile screen as a FragmentTabHost with three tabs, each backed by a child fragment
 * class. onCreateView builds the tabs, onViewCreated sets the activity title, and onDestroyView
 * releases the host.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UserProfileFragment extends Fragment {
    private FragmentTabHost mTabHost;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain android.R.id.tabhost and R.id.realtabcontent. If the lookup or
        // setup throws, the error is printed and the root is returned without tabs.
        View root = inflater.inflate(R.layout.fragmenttabs, container, false);
        try {
            mTabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
            // setup must run before any addTab. Child fragments are managed by this fragment's own
            // child manager, not the activity's manager.
            mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);

            mTabHost.addTab(mTabHost.newTabSpec("Basic").setIndicator("Basic"), Fragmenttab0.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("Mobile").setIndicator("Mobile"), Fragmenttab2.class, null);
            mTabHost.addTab(mTabHost.newTabSpec("Location").setIndicator("Location"), Fragmenttab3.class, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the destroyed view hierarchy is not kept alive until the fragment
        // itself goes away.
        mTabHost = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Pandit Details");
    }
}
