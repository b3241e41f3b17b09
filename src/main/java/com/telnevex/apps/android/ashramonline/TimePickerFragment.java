package com.telnevex.apps.android.ashramonline;

// SKELETON: to be replaced by the real class.
public class TimePickerFragment extends android.support.v4.app.DialogFragment {
    public void setCallBack(android.app.TimePickerDialog.OnTimeSetListener listener) {
    }
}
