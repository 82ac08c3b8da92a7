/*
 * The time and mode live only in fields and are not saved with the fragment's state, so a
 * recreated dialog starts at 00:00 in 12-hour mode with no listener, unlike the library, which
 * saves its selection.
 */
package com.borax12.materialdaterangepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * Stand-in for MaterialDateRangePicker's time range dialog (the library is not served by any
 * registry): a start and an end time, each picked with the framework's TimePicker, handed to the
 * listener when confirmed.
 */
public class TimePickerDialog extends DialogFragment {
    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd, int minuteEnd);
    }

    private OnTimeSetListener listener;
    private int hour, minute;
    private boolean is24HourMode;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hour = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout layout = new RadialPickerLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final TimePicker start = addPicker(layout);
        final TimePicker end = addPicker(layout);
        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onTimeSet(layout, start.getCurrentHour(), start.getCurrentMinute(),
                                    end.getCurrentHour(), end.getCurrentMinute());
                        }
                    }
                })
                .create();
    }

    private TimePicker addPicker(LinearLayout layout) {
        TimePicker picker = new TimePicker(getActivity());
        picker.setIs24HourView(is24HourMode);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        layout.addView(picker);
        return picker;
    }
}
