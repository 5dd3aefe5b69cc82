/*
 * Declares the Room database schema: eight entity tables at schema version 5, plus one abstract
 * accessor for each of the seven DAOs. Room needs a migration path from every older on-disk
 * version it opens. AscfDbServiceManager registers those migrations when it builds the database
 * and passes this database to every service it creates.
 */
package com.huawei.ascf.common.db;

import androidx.room.RoomDatabase;

import androidx.room.Database;

import com.huawei.ascf.common.db.domaincontrol.blacklist.BlackListDao;
import com.huawei.ascf.common.db.domaincontrol.blacklist.BlackListEntity;
import com.huawei.ascf.common.db.domaincontrol.whitelist.WhiteListDao;
import com.huawei.ascf.common.db.domaincontrol.whitelist.WhiteListEntity;
import com.huawei.ascf.common.db.history.HistoryDao;
import com.huawei.ascf.common.db.history.HistoryEntity;
import com.huawei.ascf.common.db.permission.PermDao;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.common.db.permission.PermHistoryEntity;
import com.huawei.ascf.common.db.pkg.PkgDao;
import com.huawei.ascf.common.db.pkg.PkgEntity;
import com.huawei.ascf.common.db.protocol.ProtocolDao;
import com.huawei.ascf.common.db.protocol.ProtocolEntity;
import com.huawei.ascf.common.db.version.VersionDao;
import com.huawei.ascf.common.db.version.VersionEntity;

/**
 * With exportSchema false, Room writes no schema file at build time. After a migration, Room
 * checks the table layout against these entities, so any column a migration adds must match the
 * entity fields by hand.
 */
@Database(entities = {VersionEntity.class, PkgEntity.class, ProtocolEntity.class, PermEntity.class,
        PermHistoryEntity.class, HistoryEntity.class,
        WhiteListEntity.class,BlackListEntity.class}, version = 5, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Room generates the bodies of these accessors, one for each DAO.
    public abstract VersionDao versionDao();

    public abstract PkgDao pkgDao();

    public abstract ProtocolDao protocolDao();

    public abstract PermDao permDao();

    public abstract HistoryDao historyDao();

    public abstract WhiteListDao whiteListDao();

    public abstract BlackListDao blackListDao();

}
