/*
 * Room database implementation over three tables: room_app_update_db, room_app_preload_db and
 * room_app_subpackage_install_db. createOpenHelper wires a RoomOpenHelper delegate that creates,
 * drops, migrates and validates those tables at schema version 4. The delegate's open callback
 * stores the opened database and starts the invalidation tracker that createInvalidationTracker
 * builds over the same three tables. clearAllTables empties the tables in one transaction. Three
 * DAO instances are created lazily and handed out by double-checked getters that lock on this
 * object.
 */
package com.huawei.fastapp.app.storage.database;

import androidx.annotation.NonNull;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.fastapp.CacheDao;
import androidx.room.util.DBUtil;
import androidx.room.DatabaseConfiguration;
import com.huawei.fastapp.ErrorNotifier;
import androidx.room.InvalidationTracker;
import androidx.room.migration.Migration;
import com.huawei.fastapp.PreloadInfoDao;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import com.huawei.fastapp.StorageHitDao;
import com.huawei.fastapp.SubpackageInstallDao;
import com.huawei.fastapp.UpdateInfoDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 创建 RoomDataBase类
 *
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BaseRoomDatabase_Impl extends BaseRoomDatabase {
    // Cached result of getCacheDao. It is volatile so the unlocked first check in the getter sees
    // a fully built object once another thread has assigned it.
    public volatile CacheDao updateDao;

    // Cached result of getPreloadDao, built on first call as a PreloadInfoDao.
    public volatile ErrorNotifier preloadDao;

    // Cached result of getStorageHitDao, built on first call as a SubpackageInstallDao.
    public volatile StorageHitDao subPackageDao;

    @Override
    public void clearAllTables() {
        // Fails fast when called on the main thread, before the database is touched.
        super.assertNotMainThread();
        final SupportSQLiteDatabase writableSqliteDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The three DELETE statements share one transaction, which is marked successful only
            // after the last one. If any delete throws, none of the deletes is committed.
            super.beginTransaction();
            writableSqliteDatabase.execSQL("DELETE FROM `room_app_update_db`");
            writableSqliteDatabase.execSQL("DELETE FROM `room_app_preload_db`");
            writableSqliteDatabase.execSQL("DELETE FROM `room_app_subpackage_install_db`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even after a failed delete. A FULL checkpoint copies the write-ahead log into
            // the main database file. The returned cursor is closed at once because only the side
            // effect is wanted.
            writableSqliteDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction. The file is therefore compacted only when
            // no outer transaction is still open on this connection, for example when
            // clearAllTables was not called from inside another transaction.
            if (!writableSqliteDatabase.inTransaction()) {
                writableSqliteDatabase.execSQL("VACUUM");
            }
        }
    }

    // The tracker watches the three table names for changes. There are no shadow tables or views,
    // so both maps are empty.
    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "room_app_update_db",
            "room_app_preload_db", "room_app_subpackage_install_db");
    }

    // The delegate below supplies schema version 4 and the create, drop, migrate and validate
    // steps. The first hash string passed after it is the same literal that createAllTables writes
    // into room_master_table, so the stored identity matches this schema.
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration shareConfig) {
        // 创建 RoomOpenHelper 的回调
        RoomOpenHelper shareOpenHelper = new RoomOpenHelper(shareConfig, new RoomOpenHelper.Delegate(4) {
            // Runs on a brand-new database. Every CREATE uses IF NOT EXISTS, so running it again
            // leaves existing tables untouched.
            @Override
            public void createAllTables(SupportSQLiteDatabase tempDatabase) {
                // 创建应用更新表
                tempDatabase.execSQL("CREATE TABLE IF NOT EXISTS `room_app_update_db` (`package_name`"
                    + " TEXT NOT NULL, `version_code` TEXT, `version_name` TEXT, `app_sha256` "
                    + "TEXT, `app_url` TEXT, `need_update_certificate` INTEGER, `app_certificate_"
                    + "hash` TEXT, PRIMARY KEY(`package_name`))");
                // The preload table is keyed by package_name, so each package has at most one row.
                tempDatabase.execSQL("CREATE TABLE IF NOT EXISTS `room_app_preload_db` (`package_"
                    + "name` TEXT NOT NULL, `versionCode` INTEGER, `versionName` TEXT, `iconUrl` "
                    + "TEXT, `hash` TEXT, `size` INTEGER, `certificate` TEXT, `s"
                    + "ignature` TEXT, "
                    + "`certificateTTL` INTEGER NOT NULL, `game` INTEGER NOT NULL, `leagueAppId` "
                    + "TEXT, `appId` TEXT, `createTime` INTEGER NOT NULL, `tagIdL2` TEXT, `tagIdL3` "
                    + "TEXT, PRIMARY KEY(`package_name`))");
                // Subpackage rows are keyed by an autoincrementing integer ID, so a package can
                // have many rows. Uniqueness per package, subpackage and version comes from the
                // index below.
                tempDatabase.execSQL("CREATE TABLE IF NOT EXISTS `room_app_subpackage_install_db` (`ID`"
                    + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `subpackageName`"
                    + " TEXT, `versionCode` TEXT, `url` TEXT, `hash` TEXT, `size` INTEGER NOT NULL, "
                    + "`status` INTEGER NOT NULL)");
                // Unique index over packageName, subpackageName and versionCode. A second row with
                // the same three values is rejected unless the insert names a conflict strategy.
                tempDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_room_app_subpackage_"
                        + "install_db_packageName_subpackageName_versionCode` ON `room_app_subpackage_"
                        + "install_db` (`packageName`, `subpackageName`, `versionCode`)");
                tempDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                        + "identity_hash TEXT)");
                // INSERT OR REPLACE keeps one row for the fixed id, holding the identity hash that
                // RoomOpenHelper compares on later opens.
                tempDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42,"
                        + " '44bfb1f6643a8e4c21322c8b49ef5b6d')");
            }

            // Used for destructive migration. The three tables are dropped first, then each
            // registered callback gets onDestructiveMigration with the emptied database.
            @Override
            public void dropAllTables(SupportSQLiteDatabase tempDatabase) {
                // 删除所有表
                tempDatabase.execSQL("DROP TABLE IF EXISTS `room_app_update_db`");
                tempDatabase.execSQL("DROP TABLE IF EXISTS `room_app_preload_db`");
                tempDatabase.execSQL("DROP TABLE IF EXISTS `room_app_subpackage_install_db`");
                // mCallbacks is null when no callbacks were registered, so every callback loop in
                // this delegate checks it first.
                if (BaseRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = BaseRoomDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        ((RoomDatabase.Callback) BaseRoomDatabase_Impl.this.mCallbacks.get(i))
                            .onDestructiveMigration(tempDatabase);
                    }
                }
            }

            // Called after createAllTables on a new database. The open database is forwarded to
            // each callback's onCreate.
            @Override
            public void onCreate(SupportSQLiteDatabase tempDatabase) {
                // OnCreate 回调
                if (BaseRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = BaseRoomDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        ((RoomDatabase.Callback) BaseRoomDatabase_Impl.this.mCallbacks.get(i)).onCreate(tempDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase tempDatabase) {
                // The database is stored first and the invalidation tracker is set up on it next.
                // Callbacks therefore receive a database whose tracker is already initialised.
                BaseRoomDatabase_Impl.this.mDatabase = tempDatabase;
                BaseRoomDatabase_Impl.this.internalInitInvalidationTracker(tempDatabase);
                if (BaseRoomDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = BaseRoomDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        ((RoomDatabase.Callback) BaseRoomDatabase_Impl.this.mCallbacks.get(i)).onOpen(tempDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase tempDatabase) {
                // Removes any FTS sync triggers before migrations run. onPostMigrate adds nothing
                // back, because none of the three tables created here is an FTS table.
                DBUtil.dropFtsSyncTriggers(tempDatabase);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase tempDatabase) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase tempDatabase) {
                // Builds the expected shape of each table in turn and compares it with what is
                // actually in the file. The first mismatch returns a failure whose message shows
                // both forms, and later tables are not checked. The map capacities 7, 15 and 8
                // equal each table's column count.
                HashMap<String, TableInfo.Column> updateTableColumns = new HashMap<>(7);
                // Column arguments are name, SQL type, not-null flag, position in the primary key
                // (1 for the key column, 0 otherwise), default value and an origin flag.
                // package_name is the only key column and the only not-null column here.
                updateTableColumns.put("package_name", new TableInfo.Column("package_name", "TEXT",
                    true, 1, null, 1));
                updateTableColumns.put("version_code", new TableInfo.Column("version_code", "TEXT",
                    false, 0, null, 1));
                updateTableColumns.put("version_name", new TableInfo.Column("version_name", "TEXT",
                    false, 0, null, 1));
                updateTableColumns.put("app_sha256", new TableInfo.Column("app_sha256", "TEXT",
                    false, 0, null, 1));
                updateTableColumns.put("app_url", new TableInfo.Column("app_url", "TEXT", false,
                    0, null, 1));
                updateTableColumns.put("need_update_certificate", new TableInfo.Column("need_update_"
                    + "certificate", "INTEGER", false, 0, null, 1));
                updateTableColumns.put("app_certificate_hash", new TableInfo.Column("app_certificate_"
                    + "hash", "TEXT", false, 0, null, 1));
                // No foreign keys or indices are expected on this table, so empty sets take part
                // in the comparison.
                HashSet<TableInfo.ForeignKey> updateTableForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> updateTableIndices = new HashSet<>(0);
                TableInfo updateTableInfo = new TableInfo("room_app_update_db", updateTableColumns,
                    updateTableForeignKeys, updateTableIndices);
                // Reads the live schema from SQLite. A missing table yields a TableInfo with no
                // columns, which cannot equal the expected one.
                TableInfo updateTableDbInfo = TableInfo.read(tempDatabase, "room_app_update_db");
                if (!updateTableInfo.equals(updateTableDbInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "room_app_update_db(com.huawei.fastapp.distribute."
                        + "rpkload.update.database.UpdateInfoEntry).\n"
                        + " Expected:\n" + updateTableInfo + "\n Found:\n" + updateTableDbInfo);
                }
                HashMap<String, TableInfo.Column> preloadTableColumns = new HashMap<>(15);
                preloadTableColumns.put("package_name", new TableInfo.Column("package_name", "TEXT", true,
                    1, null, 1));
                preloadTableColumns.put("versionCode", new TableInfo.Column("versionCode", "INTEGER",
                    false, 0, null, 1));
                preloadTableColumns.put("versionName", new TableInfo.Column("versionName", "TEXT",
                    false, 0, null, 1));
                preloadTableColumns.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false,
                    0, null, 1));
                preloadTableColumns.put("hash", new TableInfo.Column("hash", "TEXT", false, 0,
                    null, 1));
                preloadTableColumns.put("size", new TableInfo.Column("size", "INTEGER", false, 0,
                    null, 1));
                preloadTableColumns.put("certificate", new TableInfo.Column("certificate", "TEXT",
                    false, 0, null, 1));
                preloadTableColumns.put("signature", new TableInfo.Column("signature", "TEXT", false,
                    0, null, 1));
                // certificateTTL, game and createTime are declared NOT NULL in the CREATE
                // statement, so they are marked not-null here too. A difference in that flag alone
                // fails validation.
                preloadTableColumns.put("certificateTTL", new TableInfo.Column("certificateTTL",
                    "INTEGER", true, 0, null, 1));
                preloadTableColumns.put("game", new TableInfo.Column("game", "INTEGER", true, 0, null, 1));
                preloadTableColumns.put("leagueAppId", new TableInfo.Column("leagueAppId", "TEXT",
                    false, 0, null, 1));
                preloadTableColumns.put("appId", new TableInfo.Column("appId", "TEXT", false, 0,
                    null, 1));
                preloadTableColumns.put("createTime", new TableInfo.Column("createTime", "INTEGER",
                    true, 0, null, 1));
                preloadTableColumns.put("tagIdL2", new TableInfo.Column("tagIdL2", "TEXT", false, 0,
                    null, 1));
                preloadTableColumns.put("tagIdL3", new TableInfo.Column("tagIdL3", "TEXT", false, 0,
                    null, 1));
                HashSet<TableInfo.ForeignKey> preloadTableForeignKeysKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> preloadTableIndices = new HashSet<>(0);
                TableInfo preloadTableInfo = new TableInfo("room_app_preload_db", preloadTableColumns,
                    preloadTableForeignKeysKeys, preloadTableIndices);
                TableInfo preloadTableDbInfo = TableInfo.read(tempDatabase, "room_app_preload_db");
                if (!preloadTableInfo.equals(preloadTableDbInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "room_app_preload_db(com.huawei.fastapp.distribute."
                        + "preload.database.PreloadInfoEntry).\n Expected:\n"
                        + preloadTableInfo + "\n Found:\n" + preloadTableDbInfo);
                }
                HashMap<String, TableInfo.Column> subpackageInstallTableColumns = new HashMap<>(8);
                // ID is declared NOT NULL and is the only primary key column.
                subpackageInstallTableColumns.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1,
                    null, 1));
                subpackageInstallTableColumns.put("packageName", new TableInfo.Column("packageName",
                    "TEXT", false, 0, null, 1));
                subpackageInstallTableColumns.put("subpackageName", new TableInfo.Column("subpackageName",
                    "TEXT", false, 0, null, 1));
                subpackageInstallTableColumns.put("versionCode", new TableInfo.Column("versionCode",
                    "TEXT", false, 0, null, 1));
                subpackageInstallTableColumns.put("url", new TableInfo.Column("url", "TEXT",
                    false, 0, null, 1));
                subpackageInstallTableColumns.put("hash", new TableInfo.Column("hash", "TEXT",
                    false, 0, null, 1));
                subpackageInstallTableColumns.put("size", new TableInfo.Column("size", "INTEGER",
                    true, 0, null, 1));
                subpackageInstallTableColumns.put("status", new TableInfo.Column("status", "INTEGER",
                    true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> subpackageInstallTableForeignKeys = new HashSet<>(0);
                // The one expected index must match the CREATE UNIQUE INDEX statement exactly:
                // same name, unique flag, column list and ascending order for each of the three
                // columns.
                HashSet<TableInfo.Index> subpackageInstallTableIndices = new HashSet<>(1);
                subpackageInstallTableIndices.add(new TableInfo.Index("index_room_app_subpackage_"
                    + "install_db_packageName_subpackageName_versionCode", true,
                    Arrays.asList("packageName", "subpackageName", "versionCode"),
                    Arrays.asList("ASC", "ASC", "ASC")));
                TableInfo subpackageInstallTableInfo = new TableInfo("room_app_subpackage_install_db",
                    subpackageInstallTableColumns, subpackageInstallTableForeignKeys,
                    subpackageInstallTableIndices);
                TableInfo subpackageInstallTableDbInfo = TableInfo.read(tempDatabase,
                    "room_app_subpackage_install_db");
                if (!subpackageInstallTableInfo.equals(subpackageInstallTableDbInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "room_app_subpackage_install_db"
                        + "(com.huawei.fastapp.distribute.tasks.subpackage.SubPackageEntry).\n "
                        + "Expected:\n" + subpackageInstallTableInfo + "\n Found:\n"
                        + subpackageInstallTableDbInfo);
                }
                // All three tables matched, so opening continues.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "44bfb1f6643a8e4c21322c8b49ef5b6d", "7790470008477e6cbf6d425c35a6be2e");
        // Hands the Room helper to the configured factory as the open callback, with the context
        // and database name from Room's configuration.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration
            .builder(shareConfig.context).name(shareConfig.name).callback(shareOpenHelper).build();
        return shareConfig.sqliteOpenHelperFactory.create(configuration);
    }

    // No automatic migrations are declared, so the specs map is ignored and an empty list is
    // returned.
    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec>
            autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    // No auto-migration spec classes are required, so the set is empty.
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    // Maps each DAO type to the converter classes reported by its implementation class. Room uses
    // this to check that required type converters were supplied.
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<>();
        typeConvertersMap.put(CacheDao.class, UpdateInfoDao.getRequiredConverters());
        typeConvertersMap.put(ErrorNotifier.class, PreloadInfoDao.getEmptyClassList());
        typeConvertersMap.put(StorageHitDao.class, SubpackageInstallDao.getEmptyClassList());
        return typeConvertersMap;
    }

    // Double-checked lazy creation. Once the DAO exists, the volatile read returns it without
    // locking. Inside the lock the null test is repeated, so two threads racing past the first
    // check still create only one instance. getCacheDao and getPreloadDao follow the same pattern.
    @Override
    public StorageHitDao getStorageHitDao() {
        if (subPackageDao != null) {
            return subPackageDao;
        } else {
            synchronized (this) {
                if (subPackageDao == null) {
                    subPackageDao = new SubpackageInstallDao(this);
                }
                return subPackageDao;
            }
        }
    }

    @Override
    public CacheDao getCacheDao() {
        if (updateDao != null) {
            return updateDao;
        } else {
            synchronized (this) {
                if (updateDao == null) {
                    updateDao = new UpdateInfoDao(this);
                }
                return updateDao;
            }
        }
    }

    // Same pattern; the ErrorNotifier returned is a PreloadInfoDao built on this database.
    @Override
    public ErrorNotifier getPreloadDao() {
        if (preloadDao != null) {
            return preloadDao;
        } else {
            synchronized (this) {
                if (preloadDao == null) {
                    preloadDao = new PreloadInfoDao(this);
                }
                return preloadDao;
            }
        }
    }
}
