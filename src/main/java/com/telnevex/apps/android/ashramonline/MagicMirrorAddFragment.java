/*
 * Form for a new Magic Mirror entry. onViewCreated binds the fields and sets a click handler on
 * the add button. The handler checks name and number, hides the keyboard and switches to the
 * buffer view. It then starts MagicMirrorAdd with this fragment and the three trimmed values.
 * clear and showProgress are public, so whoever holds the fragment can reset the form or bring the
 * page back.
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

import com.telnevex.apps.android.ashramonline.service.MagicMirrorAdd;

/**
 * Adds a Magic Mirror entry: name, number and nakshatra, sent with MagicMirrorAdd.
 */
public class MagicMirrorAddFragment extends Fragment {

    private View pageView;
    private View bufferView;
    EditText nameInput, numberInput, nakshatraInput;
    Button addButton;
    /**
     * Set in onViewCreated so the anonymous click listener, inside which this means the listener,
     * can hand the fragment to MagicMirrorAdd.
     */
    private MagicMirrorAddFragment currObj;

    public MagicMirrorAddFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_magic_mirror_add, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            currObj = this;
            getActivity().setTitle(R.string.mm_title);
            pageView = getActivity().findViewById(R.id.page);
            bufferView = getActivity().findViewById(R.id.buffer);
            nameInput = (EditText) getActivity().findViewById(R.id.mmName);
            numberInput = (EditText) getActivity().findViewById(R.id.mmNumber);
            nakshatraInput = (EditText) getActivity().findViewById(R.id.mmNakshatra);
            addButton = (Button) getActivity().findViewById(R.id.btnMmAdd);

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = nameInput.getText().toString().trim();
                    String number = numberInput.getText().toString().trim();
                    // Values are trimmed first, so input made only of spaces counts as empty. Name
                    // is checked before number, and only one error shows at a time.
                    if (name.length() <= 0) {
                        nameInput.setError(getString(R.string.cantbenull));
                        nameInput.requestFocus();
                    } else if (number.length() <= 0) {
                        numberInput.setError(getString(R.string.cantbenull));
                        numberInput.requestFocus();
                    } else {
                        CommonMethods cm = new CommonMethods(getContext());
                        cm.closeKeyboard(getActivity().getCurrentFocus());
                        showProgress(true);
                        // Nakshatra is optional: it is the one field not checked, and it is sent
                        // even when empty.
                        new MagicMirrorAdd(currObj, name, number, nakshatraInput.getText().toString().trim()).execute();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Empties the fields for the next entry. */
    public void clear() {
        // Only the text is emptied; the fields themselves and their listeners stay as bound.
        nameInput.setText("");
        numberInput.setText("");
        nakshatraInput.setText("");
    }

    /** Shows the progress view and hides the page, or the other way round. */
    public void showProgress(boolean show) {
        // Page and buffer are always opposite: true hides the form and shows the buffer, false
        // does the reverse.
        pageView.setVisibility(show ? View.GONE : View.VISIBLE);
        bufferView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
