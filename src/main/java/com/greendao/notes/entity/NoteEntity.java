/*
 * Holds one row of NOTE_ENTITY, with one field per column, which NotesDao reads and writes through
 * these accessors.
 */
package com.greendao.notes.entity;

/** One note of "notes.db", in the shape greenDAO's generator emits. */
public class NoteEntity {
    /**
     * Stays null until the note is inserted: a null id lets SQLite assign one, and NotesDao then
     * stores the new row id here.
     */
    private Long noteId;
    private String title;
    private String content;
    /**
     * Stored in a TEXT column exactly as given, with no format checked here.
     */
    private String writetime;
    private String uid;

    public NoteEntity() {}

    public NoteEntity(Long noteId, String title, String content, String writetime, String uid) {
        this.noteId = noteId;
        this.title = title;
        this.content = content;
        this.writetime = writetime;
        this.uid = uid;
    }

    public Long getNoteId() { return noteId; }
    public void setNoteId(Long noteId) { this.noteId = noteId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getWritetime() { return writetime; }
    public void setWritetime(String writetime) { this.writetime = writetime; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
}
