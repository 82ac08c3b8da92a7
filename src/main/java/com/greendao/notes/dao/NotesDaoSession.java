/*
 * Gives each session on notes.db its own NotesDao, with an identity scope that caches the entities
 * loaded through it.
 */
package com.greendao.notes.dao;

import android.database.sqlite.SQLiteDatabase;

import com.greendao.notes.entity.NoteEntity;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/** Session of "notes.db", in the shape greenDAO's generator emits. */
public class NotesDaoSession extends AbstractDaoSession {
    private final DaoConfig notesDaoConfig;
    private final NotesDao notesDao;

    public NotesDaoSession(SQLiteDatabase db, IdentityScopeType type,
                           Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that this session's identity scope isn't shared with other
        // sessions; if NotesDao was never registered, get returns null and this line throws.
        notesDaoConfig = daoConfigMap.get(NotesDao.class).clone();
        notesDaoConfig.initIdentityScope(type);
        notesDao = new NotesDao(notesDaoConfig, this);
        registerDao(NoteEntity.class, notesDao);
    }

    public void clear() {
        // Clears the cached entities, so later loads build fresh objects from the database.
        notesDaoConfig.getIdentityScope().clear();
    }

    public NotesDao getNotesDao() { return notesDao; }
}
