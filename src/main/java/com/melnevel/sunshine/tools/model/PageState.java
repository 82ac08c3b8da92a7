package com.melnevel.sunshine.tools.model;

/**
 * 课程表里的一节课: drawn in column scale (weekday 1-7) from section width, height sections tall;
 * title is the course, footer the weeks, note the teacher, hint the room.
 */
public class PageState {
    private int scale;
    private int width;
    private int height;
    private String title;
    private String footer;
    private String note;
    private String hint;

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
