/*
 * Plain mutable record of five strings, each with a getter and setter that store and return the
 * value unchanged; nothing is parsed or checked, so an unset field reads as null.
 */
package com.melnevel.sunshine.tools.model;

/**
 * 饭卡消费记录实体
 */
public class Article {
    /**
     * One card record: summary the time, title the type, date the amount, author the merchant,
     * subtitle the place.
     */
    private String summary;
    private String title;
    private String date;
    private String author;
    private String subtitle;

    /**
     * Returns the stored reference; strings are immutable, so a caller cannot change the record
     * through it.
     */
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
