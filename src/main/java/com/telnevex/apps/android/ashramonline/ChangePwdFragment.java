/*
 * Lets a signed-in user set a new password. Both fields must be filled and equal. The keyboard is
 * then closed, the form is swapped for the progress view, and ChangePasswordService starts with
 * the password and the email UserDetails holds. Views are found through the activity rather than
 * the fragment's own view, so they must be in the activity's layout by the time onViewCreated
 * runs.
 */
package com.telnevex.apps.android.ashramonline;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telnevex.apps.android.ashramonline.service.ChangePasswordService;

/**
 * Change password while signed in: the new password entered twice goes to ChangePasswordService
 * for the signed-in email, which then shows HomeFragment.
 */
public class ChangePwdFragment extends Fragment {

    /**
     * Set in onViewCreated; the click handler and showProgress rely on them being set first.
     */
    private EditText passwordView, confirmView;
    private View pageView, bufferView;

    public ChangePwdFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_pwd, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageView = getActivity().findViewById(R.id.page);
        bufferView = getActivity().findViewById(R.id.buffer);
        passwordView = (EditText) getActivity().findViewById(R.id.newPassword);
        confirmView = (EditText) getActivity().findViewById(R.id.confirmPassword);
        getActivity().findViewById(R.id.changePwdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is not trimmed. Spaces count as characters and must match the
                // confirmation exactly, and an entry of only spaces passes the empty check.
                String password = passwordView.getText().toString();
                if (password.length() == 0) {
                    passwordView.setError(getString(R.string.cantbenull));
                    passwordView.requestFocus();
                } else if (!password.equals(confirmView.getText().toString())) {
                    confirmView.setError(getString(R.string.pwd_mismatch));
                    confirmView.requestFocus();
                } else {
                    new CommonMethods(getContext()).closeKeyboard(getActivity().getCurrentFocus());
                    showProgress(true);
                    new ChangePasswordService(ChangePwdFragment.this, password,
                            new UserDetails(getContext()).getEmail()).execute();
                }
            }
        });
    }

    /** Shows the progress UI and hides the page. */
    public void showProgress(boolean show) {
        // The page and the buffer are always set opposite; passing false brings the form back.
        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
