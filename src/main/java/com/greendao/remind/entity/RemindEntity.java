/*
 * Holds one row of REMIND_ENTITY, with one field per column, which RemindDao reads and writes
 * through these accessors.
 */
package com.greendao.remind.entity;

/** One reminder of "remind.db", in the shape greenDAO's generator emits. */
public class RemindEntity {
    /**
     * Stays null until the reminder is inserted: a null id lets SQLite assign one, and RemindDao
     * then stores the new row id here.
     */
    private Long remindId;
    private String title;
    private String content;
    /**
     * Stored in a TEXT column exactly as given, with no format checked here.
     */
    private String writetime;
    /**
     * Also kept as plain TEXT, so nothing here parses it or checks that it is a time.
     */
    private String remindtime;
    private String uid;

    public RemindEntity() {}

    public RemindEntity(Long remindId, String title, String content, String writetime, String remindtime, String uid) {
        this.remindId = remindId;
        this.title = title;
        this.content = content;
        this.writetime = writetime;
        this.remindtime = remindtime;
        this.uid = uid;
    }

    public Long getRemindId() { return remindId; }
    public void setRemindId(Long remindId) { this.remindId = remindId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getWritetime() { return writetime; }
    public void setWritetime(String writetime) { this.writetime = writetime; }
    public String getRemindtime() { return remindtime; }
    public void setRemindtime(String remindtime) { this.remindtime = remindtime; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
}
