/*
 * Draws a week of classes as coloured TextView blocks over a painted grid: setClassList rebuilds
 * the children, each tagged with its PageState; onMeasure sizes blocks one column wide and
 * getHeight() rows tall; onLayout places them by getScale() and getWidth(); onDraw paints lines
 * and labels underneath.
 */
package com.melnevel.sunshine.tools.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevel.sunshine.tools.model.PageState;

import java.util.List;

/**
 * 课程表: a grid of 7 days by 12 sections. Each PageState is a block in column scale (1 = 周一),
 * from section width, height sections tall, showing the course, room, weeks and teacher.
 */
public class ToolsCourseView extends ViewGroup {
    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /** Plain block colours; a course keeps its colour wherever it appears. */
    private static final int[] COLORS = {0xFF43A047, 0xFF1E88E5, 0xFFFB8C00, 0xFF8E24AA, 0xFFE53935, 0xFF00897B};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Height of the day row and width of the section column. */
    private final int headerSize;
    private final int sectionHeight;

    public ToolsCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerSize = dp(24);
        sectionHeight = dp(56);
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.CENTER);
        // A ViewGroup skips onDraw by default; without this the grid and labels would not appear.
        setWillNotDraw(false);
    }

    public void setClassList(List<PageState> classList) {
        removeAllViews();
        for (PageState state : classList) {
            TextView block = new TextView(getContext());
            block.setText(state.getTitle() + "\n@" + state.getHint() + "\n" + state.getFooter() + "\n" + state.getNote());
            block.setTextColor(Color.WHITE);
            block.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            block.setGravity(Gravity.CENTER_HORIZONTAL);
            block.setPadding(dp(2), dp(2), dp(2), dp(2));
            // The mask clears the sign bit so a negative hashCode still gives an index from 0 to
            // 5, e.g. a hash of 13 picks COLORS[1].
            block.setBackgroundColor(COLORS[(state.getTitle().hashCode() & 0x7fffffff) % COLORS.length]);
            block.setTag(state);
            addView(block);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Seven columns share what the section column leaves, e.g. 724 px wide with a 24 px header
        // gives 100 px; the floor of 2 keeps the child width below from going negative.
        int column = Math.max((width - headerSize) / 7, 2);
        for (int i = 0; i < getChildCount(); i++) {
            PageState state = (PageState) getChildAt(i).getTag();
            // Two pixels come off each size to leave a one-pixel gap on every side, so grid lines
            // stay visible; two 56 px sections give a block 110 px tall.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(column - 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(state.getHeight() * sectionHeight - 2, 0), MeasureSpec.EXACTLY));
        }
        // The offered height is ignored: the view always asks for the header plus twelve rows.
        setMeasuredDimension(width, headerSize + 12 * sectionHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int column = (getWidth() - headerSize) / 7;
        for (int i = 0; i < getChildCount(); i++) {
            View block = getChildAt(i);
            PageState state = (PageState) block.getTag();
            // Scale 1 is the first day; the +1 centres the trimmed block, e.g. scale 3 with 100 px
            // columns puts its left edge at header + 201.
            int left = headerSize + (state.getScale() - 1) * column + 1;
            // Sections count from 1, so a getWidth() of 5 with 56 px rows puts the top at header +
            // 225.
            int top = headerSize + (state.getWidth() - 1) * sectionHeight + 1;
            block.layout(left, top, left + block.getMeasuredWidth(), top + block.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int column = (getWidth() - headerSize) / 7;
        int right = headerSize + 7 * column;
        int bottom = headerSize + 12 * sectionHeight;
        paint.setColor(Color.LTGRAY);
        for (int d = 0; d <= 7; d++) {
            canvas.drawLine(headerSize + d * column, 0, headerSize + d * column, bottom, paint);
        }
        for (int s = 0; s <= 12; s++) {
            canvas.drawLine(0, headerSize + s * sectionHeight, right, headerSize + s * sectionHeight, paint);
        }
        paint.setColor(Color.DKGRAY);
        for (int d = 0; d < 7; d++) {
            canvas.drawText(DAYS[d], headerSize + d * column + column / 2, headerSize * 2 / 3, paint);
        }
        for (int s = 0; s < 12; s++) {
            canvas.drawText(String.valueOf(s + 1), headerSize / 2, headerSize + s * sectionHeight + sectionHeight / 2, paint);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
