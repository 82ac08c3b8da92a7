/*
 * Holds one life news row, filled by LifeNewsFragment from cached title, image, summary and uid
 * arrays and read by LifeNewsAdapter.
 */
package com.melnevel.sunshine.news.model;

/**
 * 生活新闻实体
 */
public class LifeNews{
    /**
     * Loaded into the row's picture by Picasso, with a bundled image shown on failure.
     */
    private String imageUrl;
    private String title;
    private String content;
    /**
     * Appended to zixun_chaoxuncontent.php?uid= when the row is opened.
     */
    private String uid;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
