/*
 * onViewCreated does all the work. It maps the saved language code to a spinner position through
 * the language_codes array. It also sets two click handlers that share one UserDetails instance.
 */
package com.telnevex.apps.android.ashramonline;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Settings for both homes: the app language, saved and applied with UserDetails.setUserLanguage,
 * and log out, which forgets the saved login and opens LoginActivity.
 */
public class SettingsFragment extends Fragment {

    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final UserDetails userDetails = new UserDetails(getContext());
        final String[] codes = getResources().getStringArray(R.array.language_codes);
        final Spinner languageView = (Spinner) getActivity().findViewById(R.id.languageSpinner);
        // The order of language_codes must match the spinner's entries. A saved code that is not
        // in the array gives -1, which Math.max turns into the first entry.
        int current = Arrays.asList(codes).indexOf(userDetails.getUserLanguage());
        languageView.setSelection(Math.max(current, 0));

        getActivity().findViewById(R.id.saveLanguageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected position indexes codes directly: for example, position 2 saves
                // codes[2].
                userDetails.setUserLanguage(codes[languageView.getSelectedItemPosition()]);
                Toast.makeText(getContext(), R.string.lang_saved, Toast.LENGTH_SHORT).show();
            }
        });

        getActivity().findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Everything UserDetails stored is cleared before the screen changes.
                userDetails.deleteAll();
                Intent intent = new Intent(getContext(), LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK drops every screen in the task, so Back from
                // the login screen cannot return to a signed-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }
}
