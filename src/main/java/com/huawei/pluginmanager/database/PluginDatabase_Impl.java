/*
 * Backs a Room database that holds one table of plugin entries. createOpenHelper wraps a
 * RoomOpenHelper delegate for schema version 1, which creates, drops and validates that table. The
 * delegate also hands each opened database to the invalidation tracker and to registered
 * callbacks. getDao creates one DAO on first use and returns that same instance to later callers.
 * clearAllTables deletes every row, then checkpoints the write-ahead log and vacuums the file.
 */
package com.huawei.pluginmanager.database;

import androidx.annotation.NonNull;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import com.huawei.fastapp.PluginEntryDao;
import com.huawei.fastapp.PluginEntryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PluginDatabase_Impl extends PluginDatabase {

  /**
   * Volatile so the unlocked null check in getDao never sees a half-built DAO published by another
   * thread.
   */
  public volatile PluginEntryDao pluginDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version. RoomOpenHelper compares the first hash string passed
    // after the delegate with the identity hash stored in room_master_table to detect a schema
    // mismatch on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // ID autoincrements. name, installTime, hash, path and installPath may be null, while
        // version, size and type are non-null integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `room_fastapp_plugin_db` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `version` INTEGER NOT NULL, `installTime` TEXT, `hash` TEXT, `size` INTEGER NOT NULL, `path` TEXT, `installPath` TEXT, `type` INTEGER NOT NULL)");
        // The unique index means a second row with the same name and version violates the
        // constraint.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_room_fastapp_plugin_db_name_version` ON `room_fastapp_plugin_db` (`name`, `version`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity under the fixed key 42; INSERT OR REPLACE keeps one row for
        // that key however often the table is created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7a687841d920f98134fcfe089e045eaf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the plugin table is dropped; room_master_table stays. Callbacks then learn that the
        // migration destroyed the data.
        _db.execSQL("DROP TABLE IF EXISTS `room_fastapp_plugin_db`");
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
        // The database is stored before the tracker is initialized, so the tracker and later
        // queries use this connection.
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
        // Full-text-search sync triggers are removed before migrating, even though this schema
        // declares no full-text tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the expected schema. The map capacity 9 matches the nine columns. Primary-key
        // position 1 marks ID as the only key column; 0 marks every other column.
        final HashMap<String, TableInfo.Column> _columnsRoomFastappPluginDb = new HashMap<String, TableInfo.Column>(9);
        _columnsRoomFastappPluginDb.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomFastappPluginDb.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomFastappPluginDb.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomFastappPluginDb.put("installTime", new TableInfo.Column("installTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomFastappPluginDb.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomFastappPluginDb.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomFastappPluginDb.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomFastappPluginDb.put("installPath", new TableInfo.Column("installPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoomFastappPluginDb.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomFastappPluginDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomFastappPluginDb = new HashSet<TableInfo.Index>(1);
        _indicesRoomFastappPluginDb.add(new TableInfo.Index("index_room_fastapp_plugin_db_name_version", true, Arrays.asList("name", "version"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoRoomFastappPluginDb = new TableInfo("room_fastapp_plugin_db", _columnsRoomFastappPluginDb, _foreignKeysRoomFastappPluginDb, _indicesRoomFastappPluginDb);
        // Reads the schema actually on disk. Any difference in columns, types, nullability, keys
        // or the index fails validation, and the message shows both descriptions.
        final TableInfo _existingRoomFastappPluginDb = TableInfo.read(_db, "room_fastapp_plugin_db");
        if (! _infoRoomFastappPluginDb.equals(_existingRoomFastappPluginDb)) {
          return new RoomOpenHelper.ValidationResult(false, "room_fastapp_plugin_db(com.huawei.pluginmanager.database.PluginEntry).\n"
                  + " Expected:\n" + _infoRoomFastappPluginDb + "\n"
                  + " Found:\n" + _existingRoomFastappPluginDb);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7a687841d920f98134fcfe089e045eaf", "9cdf3b43696b5778b0bccfbbe2e0451d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the SQLite helper, which calls _openCallback on create,
    // upgrade and open.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so only room_fastapp_plugin_db is watched for change
    // notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "room_fastapp_plugin_db");
  }

  @Override
  public void clearAllTables() {
    // Fails fast on the main thread because the delete, checkpoint and vacuum all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction so it commits as one unit.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `room_fastapp_plugin_db`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full checkpoint copies pending write-ahead-log pages into
      // the main file. The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an enclosing transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PluginEntryDao getDao() {
    // Once the DAO exists, this path returns it without taking the lock.
    if (pluginDao != null) {
      return pluginDao;
    } else {
      synchronized(this) {
        // Checking again under the lock means two threads that both passed the first check still
        // create only one DAO.
        if(pluginDao == null) {
          pluginDao = new PluginEntryDao_Impl(this);
        }
        return pluginDao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Returns an empty list because no automatic migrations are declared.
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
    // Maps the DAO interface to the type converters that its implementation reports needing.
    _typeConvertersMap.put(PluginEntryDao.class, PluginEntryDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
