/*
 * Opens notes.db at schema version 1 and hands out NotesDaoSession objects. OpenHelper creates the
 * NOTE_ENTITY table when the database file is new. DevOpenHelper drops and recreates that table on
 * an upgrade, so any stored notes are discarded. The constructor registers NotesDao so that every
 * session can find its DaoConfig in daoConfigMap.
 */
package com.greendao.notes.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** Master of "notes.db", in the shape greenDAO's generator emits. */
public class NotesDaoMaster extends AbstractDaoMaster {
    /**
     * This value is passed to SQLiteOpenHelper, and raising it makes existing databases go through
     * onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        NotesDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        NotesDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false is used because onCreate runs only on a new database, so the table can't exist
            // yet.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // IF EXISTS lets the upgrade go ahead even if the table is missing, and every row is
            // lost before the table is recreated.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public NotesDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registering NotesDao builds its DaoConfig in daoConfigMap, and each session clones that
        // config.
        registerDaoClass(NotesDao.class);
    }

    @Override
    public NotesDaoSession newSession() {
        // With a Session scope, loading the same row twice within one session returns the same
        // object.
        return new NotesDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public NotesDaoSession newSession(IdentityScopeType type) {
        return new NotesDaoSession(db, type, daoConfigMap);
    }
}
