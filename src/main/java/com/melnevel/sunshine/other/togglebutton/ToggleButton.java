/*
 * Platform toggle button with two shortcuts that set the checked state to true or false; both go
 * through setChecked, so a checked-change listener still fires when the state changes.
 */
package com.melnevel.sunshine.other.togglebutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开关按钮：状态由调用者通过 setToggleOn / setToggleOff 设定
 */
public class ToggleButton extends android.widget.ToggleButton {

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleOn() {
        setChecked(true);
    }

    public void setToggleOff() {
        setChecked(false);
    }
}
