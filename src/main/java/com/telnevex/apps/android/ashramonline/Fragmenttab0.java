/*
 * Edits the user's first, last and user names. onViewCreated fills the three fields from
 * UserDetails and wires the submit button. validate requires each field to be non-blank before
 * SetPriestDetails sends the trimmed values while the progress view covers the page. Views are
 * found through the activity, so they must be in its layout when this fragment's view is created.
 */
package com.telnevex.apps.android.ashramonline;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telnevex.apps.android.ashramonline.service.SetPriestDetails;

/**
 * The devotee's "Basic" profile tab: first, last and user name, saved with SetPriestDetails.
 */
public class Fragmenttab0 extends Fragment {

    private View pageView;
    private View bufferView;
    EditText firstName, lastName, userName;
    Button submitButton;

    public Fragmenttab0() {
        // Required empty public constructor
    }

    /**
     * Whitespace-only counts as blank; the field gets the error and the focus, and true is
     * returned.
     */
    private boolean isEmpty(EditText field) {
        if (field.getText().toString().trim().length() <= 0) {
            field.setError(getString(R.string.cantbenull));
            field.requestFocus();
            return true;
        }
        return false;
    }

    private void validate() {
        try {
            // The && chain stops at the first blank field, so only that one is flagged. For
            // example, blank last and user names mark just the last name.
            if (!isEmpty(firstName) && !isEmpty(lastName) && !isEmpty(userName)) {
                CommonMethods cm = new CommonMethods(getContext());
                cm.closeKeyboard(getActivity().getCurrentFocus());
                showProgress(true);
                // The same trimmed text that passed the checks is sent, so surrounding spaces
                // never reach the service.
                new SetPriestDetails(this,
                        firstName.getText().toString().trim(),
                        lastName.getText().toString().trim(),
                        userName.getText().toString().trim()).execute();
            }
        } catch (Exception e) {
            // Any exception from the lookups or the service start is printed and swallowed.
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragmenttab0, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One try covers every lookup; if any view is absent, the rest of the set-up, including
        // the prefill, is skipped.
        try {
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            firstName = (EditText) getActivity().findViewById(R.id.fname);
            lastName = (EditText) getActivity().findViewById(R.id.lname);
            userName = (EditText) getActivity().findViewById(R.id.uname);
            submitButton = (Button) getActivity().findViewById(R.id.btnSubmit);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validate();
                }
            });

            // Prefilled from the stored profile, so Submit with no edits sends the current values
            // back.
            UserDetails ud = new UserDetails(getContext());
            firstName.setText(ud.getFname());
            lastName.setText(ud.getLname());
            userName.setText(ud.getUname());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the progress view and hides the page, or the other way round. */
    public void showProgress(boolean show) {
        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
