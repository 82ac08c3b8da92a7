/*
 * Holds one campus news row, filled by CampusNewsFragment from the server's uid, title and
 * timestamp arrays and read by CampusNewsAdapter.
 */
package com.melnevel.sunshine.news.model;

/**
 * 校园新闻实体
 */
public class CampusNews {
    private String title;
    /**
     * Holds the formatted time text shown in the list, not the raw timestamp.
     */
    private String time;
    private String summary;
    /**
     * Appended to newscontent.php?uid= when the row is opened.
     */
    private String uid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
