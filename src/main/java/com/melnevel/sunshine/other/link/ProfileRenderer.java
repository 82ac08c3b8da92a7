/*
 * Builds one SpannableStringBuilder from the items, one line each: every item gets a colour span,
 * and optionally an underline and a click span, covering exactly that item's text. The result is
 * set on the TextView together with LinkMovementMethod so that taps reach the click spans.
 * setItems has to be called before render, because render iterates items.
 */
package com.melnevel.sunshine.other.link;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 把 SettingItem 逐个显示为 TextView 中带颜色、可下划线、可点击的文字，每项一行
 */
public class ProfileRenderer {

    /**
     * The view that render writes into, fixed when the renderer is created.
     */
    private TextView textView;
    /**
     * Null until setItems is called, and render would then throw.
     */
    private List<SettingItem> items;

    public ProfileRenderer(TextView textView) {
        this.textView = textView;
    }

    public ProfileRenderer setItems(List<SettingItem> items) {
        this.items = items;
        return this;
    }

    public void render() {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (final SettingItem item : items) {
            // The start is recorded before the append so that the spans cover this item's text and
            // not the newline added after it; for the items "A" and "BC", they cover [0,1) and
            // [2,4).
            int start = text.length();
            text.append(item.text);
            // With EXCLUSIVE_EXCLUSIVE, text appended at either edge, such as the following
            // newline, is left out of the span.
            text.setSpan(new ForegroundColorSpan(item.textColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (item.underlined) {
                text.setSpan(new UnderlineSpan(), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (item.listener != null) {
                // ClickableSpan's default drawing would give every clickable item the link colour
                // and an underline; the empty override below leaves both to the spans set above.
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The listener receives the item's text rather than its index, so items
                        // with the same text can't be told apart.
                        item.listener.onItemClick(item.text);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // colour and underline come from the spans above
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A newline follows every item, including the last one.
            text.append("\n");
        }
        textView.setText(text);
        // Without LinkMovementMethod, taps never reach ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
