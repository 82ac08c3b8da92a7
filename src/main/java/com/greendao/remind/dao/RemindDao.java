/*
 * Maps RemindEntity objects to rows of the REMIND_ENTITY table for greenDAO's AbstractDao. The
 * column order must agree everywhere: in Properties, in createTable, in bindValues and in
 * readEntity, with _id first and then TITLE, CONTENT, WRITETIME, REMINDTIME and UID. AbstractDao
 * binds entities with bindValues when it writes them, turns cursor rows back into entities with
 * readKey and readEntity, and after an insert calls updateKeyAfterInsert so that the entity
 * carries its new row id.
 */
package com.greendao.remind.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.greendao.remind.entity.RemindEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO of table "REMIND_ENTITY", in the shape greenDAO's generator emits. */
public class RemindDao extends AbstractDao<RemindEntity, Long> {
    public static final String TABLENAME = "REMIND_ENTITY";

    /** Read by DaoConfig via reflection. */
    public static class Properties {
        /**
         * The first argument is the column's position in a row, and true marks the primary key,
         * which is stored in "_id".
         */
        public static final Property Id = new Property(0, Long.class, "remindId", true, "_id");
        public static final Property Title = new Property(1, String.class, "title", false, "TITLE");
        public static final Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public static final Property Writetime = new Property(3, String.class, "writetime", false, "WRITETIME");
        public static final Property Remindtime = new Property(4, String.class, "remindtime", false, "REMINDTIME");
        /**
         * The uid is at position 5, after remindtime, and bindValues and readEntity follow the
         * same order.
         */
        public static final Property Uid = new Property(5, String.class, "uid", false, "UID");
    }

    public RemindDao(DaoConfig config) { super(config); }

    public RemindDao(DaoConfig config, RemindDaoSession daoSession) { super(config, daoSession); }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is an INTEGER PRIMARY KEY, SQLite assigns the row id itself whenever no id
        // is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"REMIND_ENTITY\" (\"_id\" INTEGER PRIMARY KEY ,"
                + "\"TITLE\" TEXT,\"CONTENT\" TEXT,\"WRITETIME\" TEXT,\"REMINDTIME\" TEXT,\"UID\" TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMIND_ENTITY\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RemindEntity entity) {
        // Bindings are cleared first because the statement is reused, so a null field stays NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getRemindId();
        // A null id leaves parameter 1 unbound, so on insert SQLite chooses a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] values = {entity.getTitle(), entity.getContent(), entity.getWritetime(), entity.getRemindtime(), entity.getUid()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // Parameter 1 is the id, so values[i] goes to i + 2: the title to 2, the content
                // to 3, the writetime to 4, the remindtime to 5 and the uid to 6.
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
    public RemindEntity readEntity(Cursor cursor, int offset) {
        // Columns offset+1 to offset+5 are read in Properties order, and a NULL column gives a
        // null field.
        return new RemindEntity(readKey(cursor, offset), cursor.getString(offset + 1), cursor.getString(offset + 2),
                cursor.getString(offset + 3), cursor.getString(offset + 4), cursor.getString(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, RemindEntity entity, int offset) {
        // The row is read into a temporary entity and then copied over, so every field is
        // overwritten, nulls included.
        RemindEntity read = readEntity(cursor, offset);
        entity.setRemindId(read.getRemindId());
        entity.setTitle(read.getTitle());
        entity.setContent(read.getContent());
        entity.setWritetime(read.getWritetime());
        entity.setRemindtime(read.getRemindtime());
        entity.setUid(read.getUid());
    }

    @Override
    protected Long updateKeyAfterInsert(RemindEntity entity, long rowId) {
        // rowId is the id SQLite gave the inserted row, and storing it ties the entity to that row
        // for later updates and deletes.
        entity.setRemindId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RemindEntity entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getRemindId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that RemindEntity can be written to, for example the
        // key set in updateKeyAfterInsert.
        return true;
    }
}
