/*
 * Builds a TimePickerDialog that starts at the device's current hour and minute. The listener set
 * through setCallBack receives the chosen time, so setCallBack must be called before the dialog is
 * created.
 */
package com.telnevex.apps.android.ashramonline;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * A TimePickerDialog at the current time that reports the chosen time to the callback.
 */
public class TimePickerFragment extends DialogFragment {
    private TimePickerDialog.OnTimeSetListener callBack;

    public void setCallBack(TimePickerDialog.OnTimeSetListener callBack) {
        this.callBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        // The dialog's 12-hour or 24-hour face follows the device's own clock setting.
        return new TimePickerDialog(getActivity(), callBack, c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }
}
