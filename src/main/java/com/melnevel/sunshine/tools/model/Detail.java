package com.melnevel.sunshine.tools.model;

/**
 * 锻炼记录实体
 */
public class Detail {
    /**
     * One exercise record: title the day, author the time, content the count, source and
     * remark the first and second entries.
     */
    private String title;
    private String author;
    private String content;
    private String source;
    private String remark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
