/*
 * Gives each session on remind.db its own RemindDao, with an identity scope that caches the
 * reminders loaded through it.
 */
package com.greendao.remind.dao;

import android.database.sqlite.SQLiteDatabase;

import com.greendao.remind.entity.RemindEntity;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/** Session of "remind.db", in the shape greenDAO's generator emits. */
public class RemindDaoSession extends AbstractDaoSession {
    private final DaoConfig remindDaoConfig;
    private final RemindDao remindDao;

    public RemindDaoSession(SQLiteDatabase db, IdentityScopeType type,
                           Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The config is cloned so that this session's identity scope isn't shared with other
        // sessions; if RemindDao was never registered, get returns null and this line throws.
        remindDaoConfig = daoConfigMap.get(RemindDao.class).clone();
        remindDaoConfig.initIdentityScope(type);
        remindDao = new RemindDao(remindDaoConfig, this);
        registerDao(RemindEntity.class, remindDao);
    }

    public void clear() {
        // Clears the cached reminders, so later loads build fresh objects from the database.
        remindDaoConfig.getIdentityScope().clear();
    }

    public RemindDao getRemindDao() { return remindDao; }
}
