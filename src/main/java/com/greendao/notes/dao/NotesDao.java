/*
 * Maps NoteEntity objects to rows of the NOTE_ENTITY table for greenDAO's AbstractDao. The column
 * order must agree everywhere: in Properties, in createTable, in bindValues and in readEntity,
 * with _id first and then TITLE, CONTENT, WRITETIME and UID. AbstractDao binds entities with
 * bindValues when it writes them, turns cursor rows back into entities with readKey and
 * readEntity, and after an insert calls updateKeyAfterInsert so that the entity carries its new
 * row id.
 */
package com.greendao.notes.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.greendao.notes.entity.NoteEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO of table "NOTE_ENTITY", in the shape greenDAO's generator emits. */
public class NotesDao extends AbstractDao<NoteEntity, Long> {
    public static final String TABLENAME = "NOTE_ENTITY";

    /** Read by DaoConfig via reflection. */
    public static class Properties {
        /**
         * The first argument is the column's position in a row, and true marks the primary key,
         * which is stored in "_id".
         */
        public static final Property Id = new Property(0, Long.class, "noteId", true, "_id");
        public static final Property Title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public static final Property Writetime = new Property(3, String.class, "writetime", false, "WRITETIME");
        public static final Property Uid = new Property(4, String.class, "uid", false, "UID");
    }

    public NotesDao(DaoConfig config) { super(config); }

    public NotesDao(DaoConfig config, NotesDaoSession daoSession) { super(config, daoSession); }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is an INTEGER PRIMARY KEY, SQLite assigns the row id itself whenever no id
        // is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE_ENTITY\" (\"_id\" INTEGER PRIMARY KEY ,"
                + "\"TITLE\" TEXT,\"CONTENT\" TEXT,\"WRITETIME\" TEXT,\"UID\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTE_ENTITY\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NoteEntity entity) {
        // Bindings are cleared first because the statement is reused, so a null field stays NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getNoteId();
        // A null id leaves parameter 1 unbound, so on insert SQLite chooses a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] values = {entity.getTitle(), entity.getContent(), entity.getWritetime(), entity.getUid()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // Parameters are 1-based and parameter 1 is the id, so values[i] goes to i + 2:
                // the title to 2, the content to 3, the writetime to 4 and the uid to 5.
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor row, and the id is read at
        // that column.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public NoteEntity readEntity(Cursor cursor, int offset) {
        // Columns offset+1 to offset+4 are read in Properties order, and a NULL column gives a
        // null field.
        return new NoteEntity(readKey(cursor, offset), cursor.getString(offset + 1), cursor.getString(offset + 2),
                cursor.getString(offset + 3), cursor.getString(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, NoteEntity entity, int offset) {
        // The row is read into a temporary entity and then copied over, so every field is
        // overwritten, nulls included.
        NoteEntity read = readEntity(cursor, offset);
        entity.setNoteId(read.getNoteId());
        entity.setTitle(read.getTitle());
        entity.setContent(read.getContent());
        entity.setWritetime(read.getWritetime());
        entity.setUid(read.getUid());
    }

    @Override
    protected Long updateKeyAfterInsert(NoteEntity entity, long rowId) {
        // rowId is the id SQLite gave the inserted row, and storing it ties the entity to that row
        // for later updates and deletes.
        entity.setNoteId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NoteEntity entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getNoteId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that NoteEntity can be written to, for example the key
        // set in updateKeyAfterInsert.
        return true;
    }
}
