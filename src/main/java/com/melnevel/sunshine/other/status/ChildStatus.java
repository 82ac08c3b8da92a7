/*
 * Plain data holder for one child row of the expandable list: its text and a selected flag.
 */
package com.melnevel.sunshine.other.status;

public class ChildStatus {



    private String text;
    private boolean selected;



    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }


    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
