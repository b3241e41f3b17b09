/*
 * Dialog listing material names; setMatListValues must run before onCreateDialog builds the list.
 */
package com.telnevex.apps.android.ashramonline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names of the materials a pooja needs.
 */
public class MaterialsDialogFragment extends DialogFragment {
    /**
     * Starts empty, so a dialog built without setMatListValues shows only the title and OK.
     */
    private List<String> matListValues = new ArrayList<String>();

    public void setMatListValues(List<String> matListValues) {
        this.matListValues = matListValues;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A framework DialogFragment, so it is shown through the framework FragmentManager, not
        // the support one.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.materialsTitle)
                .setItems(matListValues.toArray(new String[0]), null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
