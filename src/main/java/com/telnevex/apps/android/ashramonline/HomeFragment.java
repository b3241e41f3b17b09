/*
 * Devotee home menu. onViewCreated labels the header and makes this fragment the click listener of
 * ten buttons. onClick maps the tapped id to a new screen fragment, and displaySelectedScreen
 * swaps that fragment into content_frame with a back-stack entry.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The devotee's landing screen: each button replaces the content frame with one devotee screen.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * The framework re-creates fragments through this no-argument constructor, so it has to stay
     * public and take no arguments.
     */
    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Replaces the content frame and adds to the back stack, so Back returns here.
     */
    public void displaySelectedScreen(Fragment fragment) {
        try {
            // null means the tapped id matched no case in onClick, and then nothing changes.
            if (fragment != null) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Title, header text and image live in the activity's views; since onViewCreated runs
            // again when Back returns here, they are restored from any other screen.
            getActivity().setTitle(R.string.app_name);
            ((TextView) getActivity().findViewById(R.id.pgTitle)).setText(R.string.app_name);
            ((ImageView) getActivity().findViewById(R.id.headerimg)).setImageResource(R.mipmap.ic_pooja);
            // Every id here must exist in fragment_home and have a case in onClick. If a view is
            // missing, findViewById returns null and the throw is caught below, so the buttons
            // after it in the array get no listener.
            int[] buttons = {R.id.btnPooja, R.id.btnHomam, R.id.btnCeremony, R.id.btnParikaram,
                    R.id.btnHistory, R.id.btnProfile, R.id.btnSupport, R.id.btnMagicMirror,
                    R.id.btnChangePwd, R.id.btnSettings};
            for (int id : buttons) {
                getActivity().findViewById(id).setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        // A new fragment is built for each tap, so every screen opens fresh rather than reusing an
        // earlier instance.
        switch (v.getId()) {
            case R.id.btnPooja: fragment = new PoojaFragment(); break;
            case R.id.btnHomam: fragment = new HomamFragment(); break;
            case R.id.btnCeremony: fragment = new CeremonyFragment(); break;
            case R.id.btnParikaram: fragment = new ParikaramFragment(); break;
            case R.id.btnHistory: fragment = new HistoryFragment(); break;
            case R.id.btnProfile: fragment = new UserProfileFragment(); break;
            case R.id.btnSupport: fragment = new SupportFragment(); break;
            case R.id.btnMagicMirror: fragment = new MagicMirrorFragment(); break;
            case R.id.btnChangePwd: fragment = new ChangePwdFragment(); break;
            case R.id.btnSettings: fragment = new SettingsFragment(); break;
        }
        displaySelectedScreen(fragment);
    }
}
