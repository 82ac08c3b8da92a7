/*
 * Spinner that takes its options from any list through attachDataSource, which wraps the list in a
 * platform ArrayAdapter so each item is shown as its toString text.
 */
package com.melnevel.sunshine.other.nicespinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * 下拉选择框：显示一组选项，选中某项时通知 setOnItemSelectedListener 设置的监听
 */
public class NiceSpinner extends Spinner {

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void attachDataSource(List<T> items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        // Gives the open list the platform's drop-down row layout instead of the closed-view one.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
