package com.borax12.materialdaterangepicker.time;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for MaterialDateRangePicker's time picking view: here it only holds the two TimePickers. */
public class RadialPickerLayout extends LinearLayout {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
