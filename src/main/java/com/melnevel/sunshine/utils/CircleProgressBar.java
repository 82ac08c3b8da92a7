/*
 * Determinate progress bar built on the horizontal style, whose progress drawable is replaced by
 * the app's circle_progress resource and whose maximum is 100.
 */
package com.melnevel.sunshine.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.melnevel.sunshine.R;

/**
 * 圆形进度条：setProgress(0-100)，以圆环画出进度
 */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setProgressDrawable(context.getResources().getDrawable(R.drawable.circle_progress));
        setMax(100);
    }
}
