/*
 * Implements the Room database that stores one table, game_space_db, keyed by packageName with an
 * update time and a gameSpace text column. createOpenHelper gives RoomOpenHelper a version-1
 * delegate that creates, drops, validates and opens this schema, then builds the platform open
 * helper from the supplied configuration. The invalidation tracker watches that same table. One
 * DAO is built lazily per database instance and shared by all later callers. clearAllTables
 * empties the table inside a transaction and then compacts the database file.
 */
package com.huawei.quickgame.quickmodule.api.module.space;

import androidx.annotation.NonNull;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.DBUtil;
import androidx.room.InvalidationTracker;
import androidx.room.migration.Migration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GameSpaceRoomDatabase_Impl extends GameSpaceRoomDatabase {
    /**
     * Volatile so that the unlocked fast-path read in getGameSpaceDao sees a DAO fully published
     * by another thread's synchronized write.
     */
    private volatile GameSpaceDao _gameSpaceDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate argument 1 is the schema version. RoomOpenHelper compares the identity hash
        // passed after the delegate with the one stored in room_master_table to detect a changed
        // schema.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `game_space_db` (`packageName` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `gameSpace` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // A fixed row id means INSERT OR REPLACE overwrites the single identity row on
                // every creation instead of adding rows.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f6b45ca2dfffe12603b25a847c1cd267')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the entity table is dropped; room_master_table stays. Registered callbacks
                // are then told a destructive migration happened.
                _db.execSQL("DROP TABLE IF EXISTS `game_space_db`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened database is stored before the invalidation tracker and the callbacks
                // run, so both can use it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops any FTS sync triggers so they are gone before migration steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsGameSpaceEntity = new HashMap<String, TableInfo.Column>(3);
                // The fourth argument is the primary-key position: 1 for packageName, the sole key
                // column, and 0 for the other two columns.
                _columnsGameSpaceEntity.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, 1));
                _columnsGameSpaceEntity.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
                _columnsGameSpaceEntity.put("gameSpace", new TableInfo.Column("gameSpace", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGameSpaceEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesGameSpaceEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGameSpaceEntity = new TableInfo("game_space_db", _columnsGameSpaceEntity, _foreignKeysGameSpaceEntity, _indicesGameSpaceEntity);
                final TableInfo _existingGameSpaceEntity = TableInfo.read(_db, "game_space_db");
                // The comparison covers columns, foreign keys and indices. A mismatch returns
                // false with the expected and found descriptions, which RoomOpenHelper reports as
                // a failure to open.
                if (!_infoGameSpaceEntity.equals(_existingGameSpaceEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "game_space_db(com.huawei.quickgame.quickmodule.api.module.space.GameSpaceEntity).\n"
                            + " Expected:\n" + _infoGameSpaceEntity + "\n"
                            + " Found:\n" + _existingGameSpaceEntity);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f6b45ca2dfffe12603b25a847c1cd267", "9726425e3721a70de26fa223f8732691");
        // The database file name comes from configuration.name; a null name gives an in-memory
        // SQLite database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only game_space_db is observed; the empty maps mean there are no FTS shadow tables or
        // views to map onto it.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "game_space_db");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the delete and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `game_space_db`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends so a WAL checkpoint can write the deletions into the
            // main file. VACUUM is skipped while an outer transaction is still open, because
            // SQLite rejects VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so an empty list is returned.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps the DAO to the converter classes it needs, so Room can check that they were
        // supplied.
        _typeConvertersMap.put(GameSpaceDao.class, GameSpaceDao_GameSpaceRoomDatabase_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public GameSpaceDao getGameSpaceDao() {
        // Double-checked locking: after the first creation, callers return without entering the
        // lock.
        if (_gameSpaceDao != null) {
            return _gameSpaceDao;
        } else {
            synchronized(this) {
                if(_gameSpaceDao == null) {
                    _gameSpaceDao = new GameSpaceDao_GameSpaceRoomDatabase_Impl(this);
                }
                return _gameSpaceDao;
            }
        }
    }
}
