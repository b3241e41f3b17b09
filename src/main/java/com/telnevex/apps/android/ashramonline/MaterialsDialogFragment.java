package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class MaterialsDialogFragment extends android.app.DialogFragment {
    public void setMatListValues(java.util.List<String> values) {
    }
}
