/*
 * Implements TemplateDatabase for the single table t_card_templates. createOpenHelper supplies a
 * delegate that creates and drops the tables and checks the on-disk schema against the expected
 * columns. It also passes create, open and destructive-migration events to registered callbacks.
 * The DAO is created lazily once per database object. clearAllTables empties the table inside a
 * transaction, then checkpoints the write-ahead log and vacuums the file.
 */
package com.huawei.fastapp.quickcard.template.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.fastapp.CardTemplateDao;
import com.huawei.fastapp.TemplateDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TemplateDatabase_Impl extends TemplateDatabase {
    /**
     * Volatile so that the double-checked locking in getTemplateDao publishes a fully built DAO to
     * other threads.
     */
    public volatile CardTemplateDao templateDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate version 1 matches the @Database version; if the stored version differs, the
        // destructive fallback drops and recreates the tables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // card_id is the primary key, and min_platform_version is a non-null integer;
                // content and hash may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_card_templates` (`card_id` TEXT NOT NULL, `content` TEXT, `hash` TEXT, `min_platform_version` INTEGER NOT NULL, PRIMARY KEY(`card_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash, which Room compares on open to detect a schema
                // that changed without a version bump.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d5f8a52d1e237f3d130e173d424737c')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `t_card_templates`");
                // Callbacks are told after the table is dropped, so they can react to the loss of
                // data.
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
                // mDatabase is set before the invalidation tracker and the callbacks run, so both
                // see the open database.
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
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each column gives its name, type, not-null flag and primary key position, which
                // is 1 for card_id and 0 for every other column.
                final HashMap<String, TableInfo.Column> _columnsTCardTemplates = new HashMap<String, TableInfo.Column>(4);
                _columnsTCardTemplates.put("card_id", new TableInfo.Column("card_id", "TEXT", true, 1, null, 1));
                _columnsTCardTemplates.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                _columnsTCardTemplates.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
                _columnsTCardTemplates.put("min_platform_version", new TableInfo.Column("min_platform_version", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTCardTemplates = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTCardTemplates = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTCardTemplates = new TableInfo("t_card_templates", _columnsTCardTemplates, _foreignKeysTCardTemplates, _indicesTCardTemplates);
                final TableInfo _existingTCardTemplates = TableInfo.read(_db, "t_card_templates");
                // Any difference in columns, types, nullability or key makes the schema invalid,
                // and the message lists the expected and found table descriptions.
                if (!_infoTCardTemplates.equals(_existingTCardTemplates)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_card_templates(com.huawei.fastapp.quickcard.template.data.TemplateEntity).\n"
                            + " Expected:\n" + _infoTCardTemplates + "\n"
                            + " Found:\n" + _existingTCardTemplates);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d5f8a52d1e237f3d130e173d424737c", "cf2580d04b0e84cfa63f70879fdc220c");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only t_card_templates is observed for changes; there are no shadow or view tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_card_templates");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete runs inside a transaction, and endTransaction runs in finally; if the
            // delete throws, the transaction was never marked successful and is rolled back.
            _db.execSQL("DELETE FROM `t_card_templates`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run after the transaction ends because VACUUM cannot run
            // inside a transaction; the inTransaction check skips it while an outer transaction is
            // still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CardTemplateDao getTemplateDao() {
        // Fast path with no lock once the DAO exists; the second null check inside the lock stops
        // two threads from each creating one.
        if (templateDao != null) {
            return templateDao;
        } else {
            synchronized (this) {
                if (templateDao == null) {
                    templateDao = new TemplateDao_Impl(this);
                }
                return templateDao;
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No automatic migrations are declared, so a version change relies on the destructive
        // fallback.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO's type converters are taken from TemplateDao_Impl, so Room can check that they
        // are available.
        _typeConvertersMap.put(CardTemplateDao.class, TemplateDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
