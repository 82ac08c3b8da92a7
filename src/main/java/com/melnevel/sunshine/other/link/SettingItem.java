/*
 * Holds one clickable piece of text: its string, colour, underline flag and a callback taking a
 * string id, stored by plain setters in package-private fields that same-package code reads
 * directly.
 */
package com.melnevel.sunshine.other.link;

/**
 * ProfileRenderer 显示的一段文字：颜色、是否带下划线、点击回调
 */
public class SettingItem {

    String text;
    boolean underlined = true;
    int textColor;
    ItemClickListener listener;

    public SettingItem(String text) {
        this.text = text;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setOnClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(String id);
    }
}
