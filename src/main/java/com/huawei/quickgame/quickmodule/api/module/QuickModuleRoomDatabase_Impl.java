/*
 * Sets up the Room database that stores eight tables. createOpenHelper gives Room a delegate that
 * creates, drops, validates and opens the schema at version 7, then builds the SQLite open helper
 * from the supplied configuration. When the file opens, onOpen keeps the database handle and
 * starts the invalidation tracker, which watches the tables named in createInvalidationTracker.
 * Each DAO getter builds its implementation lazily under the instance lock and caches it in a
 * volatile field, so all callers share one DAO per database instance. clearAllTables empties every
 * table in one transaction, then checkpoints the write-ahead log and compacts the file.
 */
package com.huawei.quickgame.quickmodule.api.module;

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

import com.huawei.quickgame.quickmodule.api.module.coupon.storage.CouponInfoDao;
import com.huawei.quickgame.quickmodule.api.module.coupon.storage.CouponInfoDao_Impl;
import com.huawei.quickgame.quickmodule.api.module.cover.storage.CoverInfoDao;
import com.huawei.quickgame.quickmodule.api.module.cover.storage.CoverInfoDao_Impl;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.AccountInfoDao;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.AccountInfoDao_Impl;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.NetworkLessWhiteListDao;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.NetworkLessWhiteListDao_Impl;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.OfflineReportInfoDao;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.OfflineReportInfoDao_Impl;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.PlayerInfoDao;
import com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.PlayerInfoDao_Impl;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDao;
import com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyDao_Impl;
import com.huawei.quickgame.quickmodule.api.module.space.GameSpaceDao;
import com.huawei.quickgame.quickmodule.api.module.space.GameSpaceDao_QuickModuleRoomDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database implementation for eight tables at schema version 7. The table list appears in five
 * places that must stay in step: createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables.
 */
@SuppressWarnings( {"unchecked", "deprecation"})
public final class QuickModuleRoomDatabase_Impl extends QuickModuleRoomDatabase {
  // Each DAO field starts null and is written at most once, inside synchronized(this) in its
  // getter; volatile lets the unlocked first check in the getter see a fully built instance.
  private volatile PlayerInfoDao _playerInfoDao;

  private volatile OfflineReportInfoDao _offlineReportInfoDao;

  private volatile AccountInfoDao _accountInfoDao;

  private volatile NetworkLessWhiteListDao _networkLessWhiteListDao;

  private volatile GameSpaceDao _gameSpaceDao;

  private volatile CouponInfoDao _couponInfoDao;

  private volatile ClientPropertyDao _clientPropertyDao;

  private volatile CoverInfoDao _coverInfoDao;

  // Room calls this while building the database; the helper it returns opens the file only on
  // first access, and that is when the delegate's callbacks below run.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares the stored version with 7 on open. When the stored version is lower,
    // migrations run, or dropAllTables and createAllTables are used as a destructive fallback. Any
    // change to a table statement or its validation block needs a version bump and a matching
    // migration path.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Runs when the file has no schema yet, or after dropAllTables during a destructive
      // fallback. IF NOT EXISTS makes a repeated run harmless. Every column type, nullability, key
      // and index here must match what onValidateSchema expects, or the first open after creation
      // fails validation.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT stops SQLite from reusing the ID of a deleted row; app_id and player_info
        // may both be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `player_info_db` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `app_id` TEXT, `player_info` TEXT)");
        // Allows at most one row per non-null app_id. SQLite treats NULLs as distinct, so several
        // rows with a NULL app_id can still coexist.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_player_info_db_app_id` ON `player_info_db` (`app_id`)");
        // appId is a NOT NULL text key, so each app has at most one report row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `offline_report_info_db` (`appId` TEXT NOT NULL, `report_info` TEXT, PRIMARY KEY(`appId`))");
        // type is an INTEGER PRIMARY KEY without NOT NULL. In SQLite such a column is an alias of
        // the rowid, so inserting NULL gives a fresh integer rather than a NULL key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `account_info_db` (`type` INTEGER, `info` TEXT, PRIMARY KEY(`type`))");
        // This index covers the same column as the primary key. onValidateSchema lists it, so
        // removing it here without changing the validation block would fail the next open.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_account_info_db_type` ON `account_info_db` (`type`)");
        // Same shape as account_info_db: one integer key per type and one text payload, plus the
        // matching unique index on the next line.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `network_less_white_db` (`type` INTEGER, `whiteList` TEXT, PRIMARY KEY(`type`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_network_less_white_db_type` ON `network_less_white_db` (`type`)");
        // All three columns are NOT NULL, and packageName keys exactly one row per package.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `game_space_db` (`packageName` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, `gameSpace` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
        // Composite key: one row per (couponType, packageName, userId) triple, with key positions
        // 1, 2 and 3 in that order. An insert that omits showTimes stores 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `coupon_info_db` (`couponType` TEXT NOT NULL, `packageName` TEXT NOT NULL, `userId` TEXT NOT NULL, `lastShowDate` TEXT NOT NULL, `showTimes` INTEGER NOT NULL DEFAULT 0, `extraInfo` TEXT NOT NULL, PRIMARY KEY(`couponType`, `packageName`, `userId`))");
        // A string key-value store: one NOT NULL value per client_property name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `client_property_db` (`client_property` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`client_property`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cover_info_db` (`packageName` TEXT NOT NULL, `coverUrl` TEXT NOT NULL, `lastUpdateTime` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        // Room's bookkeeping table; it is not in the entity list, so dropAllTables and
        // clearAllTables leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads this row (id 42) on open and compares its hash with the identity hash passed
        // to RoomOpenHelper; a mismatch stops the open instead of running against an unknown
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c86ad0739ff8d21449ee852556b8614')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table declares foreign keys, so the drop order does not matter.
        _db.execSQL("DROP TABLE IF EXISTS `player_info_db`");
        _db.execSQL("DROP TABLE IF EXISTS `offline_report_info_db`");
        _db.execSQL("DROP TABLE IF EXISTS `account_info_db`");
        _db.execSQL("DROP TABLE IF EXISTS `network_less_white_db`");
        _db.execSQL("DROP TABLE IF EXISTS `game_space_db`");
        _db.execSQL("DROP TABLE IF EXISTS `coupon_info_db`");
        _db.execSQL("DROP TABLE IF EXISTS `client_property_db`");
        _db.execSQL("DROP TABLE IF EXISTS `cover_info_db`");
        // mCallbacks comes from the base class and is null when no callbacks were registered. The
        // callbacks run only after all eight tables are gone, so each one sees the emptied file.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Reached after createAllTables on a brand-new file, so registered callbacks can seed rows
        // into tables that already exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored first because the invalidation tracker and any callback that
        // queries through this database need it.
        mDatabase = _db;
        // Installs the tracker's bookkeeping on this connection before user callbacks run, so
        // writes they make are already observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes the triggers Room uses to keep FTS tables in sync before any migration changes
        // tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPlayerInfoDb = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, declared type, notNull, position in the primary key (0 when
        // the column is not in the key), default value and origin. Here ID is NOT NULL and is key
        // column 1.
        _columnsPlayerInfoDb.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerInfoDb.put("app_id", new TableInfo.Column("app_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerInfoDb.put("player_info", new TableInfo.Column("player_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayerInfoDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayerInfoDb = new HashSet<TableInfo.Index>(1);
        _indicesPlayerInfoDb.add(new TableInfo.Index("index_player_info_db_app_id", true, Arrays.asList("app_id"), Arrays.asList("ASC")));
        final TableInfo _infoPlayerInfoDb = new TableInfo("player_info_db", _columnsPlayerInfoDb, _foreignKeysPlayerInfoDb, _indicesPlayerInfoDb);
        final TableInfo _existingPlayerInfoDb = TableInfo.read(_db, "player_info_db");
        if (! _infoPlayerInfoDb.equals(_existingPlayerInfoDb)) {
          // The message names the table and its entity class and prints both descriptions, so a
          // mismatch can be diffed by eye.
          return new RoomOpenHelper.ValidationResult(false, "player_info_db(com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.PlayerInfoEntity).\n"
                  + " Expected:\n" + _infoPlayerInfoDb + "\n"
                  + " Found:\n" + _existingPlayerInfoDb);
        }
        final HashMap<String, TableInfo.Column> _columnsOfflineReportInfoDb = new HashMap<String, TableInfo.Column>(2);
        _columnsOfflineReportInfoDb.put("appId", new TableInfo.Column("appId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOfflineReportInfoDb.put("report_info", new TableInfo.Column("report_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineReportInfoDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineReportInfoDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineReportInfoDb = new TableInfo("offline_report_info_db", _columnsOfflineReportInfoDb, _foreignKeysOfflineReportInfoDb, _indicesOfflineReportInfoDb);
        final TableInfo _existingOfflineReportInfoDb = TableInfo.read(_db, "offline_report_info_db");
        if (! _infoOfflineReportInfoDb.equals(_existingOfflineReportInfoDb)) {
          return new RoomOpenHelper.ValidationResult(false, "offline_report_info_db(com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.OfflineReportInfoEntity).\n"
                  + " Expected:\n" + _infoOfflineReportInfoDb + "\n"
                  + " Found:\n" + _existingOfflineReportInfoDb);
        }
        final HashMap<String, TableInfo.Column> _columnsAccountInfoDb = new HashMap<String, TableInfo.Column>(2);
        _columnsAccountInfoDb.put("type", new TableInfo.Column("type", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAccountInfoDb.put("info", new TableInfo.Column("info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccountInfoDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccountInfoDb = new HashSet<TableInfo.Index>(1);
        _indicesAccountInfoDb.add(new TableInfo.Index("index_account_info_db_type", true, Arrays.asList("type"), Arrays.asList("ASC")));
        final TableInfo _infoAccountInfoDb = new TableInfo("account_info_db", _columnsAccountInfoDb, _foreignKeysAccountInfoDb, _indicesAccountInfoDb);
        final TableInfo _existingAccountInfoDb = TableInfo.read(_db, "account_info_db");
        if (! _infoAccountInfoDb.equals(_existingAccountInfoDb)) {
          return new RoomOpenHelper.ValidationResult(false, "account_info_db(com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.AccountInfoEntity).\n"
                  + " Expected:\n" + _infoAccountInfoDb + "\n"
                  + " Found:\n" + _existingAccountInfoDb);
        }
        final HashMap<String, TableInfo.Column> _columnsNetworkLessWhiteDb = new HashMap<String, TableInfo.Column>(2);
        // Mirrors the account_info_db column layout; a change to one table does not change the
        // other.
        _columnsNetworkLessWhiteDb.put("type", new TableInfo.Column("type", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkLessWhiteDb.put("whiteList", new TableInfo.Column("whiteList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetworkLessWhiteDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetworkLessWhiteDb = new HashSet<TableInfo.Index>(1);
        _indicesNetworkLessWhiteDb.add(new TableInfo.Index("index_network_less_white_db_type", true, Arrays.asList("type"), Arrays.asList("ASC")));
        final TableInfo _infoNetworkLessWhiteDb = new TableInfo("network_less_white_db", _columnsNetworkLessWhiteDb, _foreignKeysNetworkLessWhiteDb, _indicesNetworkLessWhiteDb);
        final TableInfo _existingNetworkLessWhiteDb = TableInfo.read(_db, "network_less_white_db");
        if (! _infoNetworkLessWhiteDb.equals(_existingNetworkLessWhiteDb)) {
          return new RoomOpenHelper.ValidationResult(false, "network_less_white_db(com.huawei.quickgame.quickmodule.api.module.offlineplay.storage.NetworkLessWhiteListEntity).\n"
                  + " Expected:\n" + _infoNetworkLessWhiteDb + "\n"
                  + " Found:\n" + _existingNetworkLessWhiteDb);
        }
        final HashMap<String, TableInfo.Column> _columnsGameSpaceDb = new HashMap<String, TableInfo.Column>(3);
        _columnsGameSpaceDb.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // updateTime is NOT NULL with no default, so every insert must supply it.
        _columnsGameSpaceDb.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameSpaceDb.put("gameSpace", new TableInfo.Column("gameSpace", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameSpaceDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameSpaceDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameSpaceDb = new TableInfo("game_space_db", _columnsGameSpaceDb, _foreignKeysGameSpaceDb, _indicesGameSpaceDb);
        final TableInfo _existingGameSpaceDb = TableInfo.read(_db, "game_space_db");
        if (! _infoGameSpaceDb.equals(_existingGameSpaceDb)) {
          return new RoomOpenHelper.ValidationResult(false, "game_space_db(com.huawei.quickgame.quickmodule.api.module.space.GameSpaceEntity).\n"
                  + " Expected:\n" + _infoGameSpaceDb + "\n"
                  + " Found:\n" + _existingGameSpaceDb);
        }
        final HashMap<String, TableInfo.Column> _columnsCouponInfoDb = new HashMap<String, TableInfo.Column>(6);
        _columnsCouponInfoDb.put("couponType", new TableInfo.Column("couponType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCouponInfoDb.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCouponInfoDb.put("userId", new TableInfo.Column("userId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCouponInfoDb.put("lastShowDate", new TableInfo.Column("lastShowDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCouponInfoDb.put("showTimes", new TableInfo.Column("showTimes", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsCouponInfoDb.put("extraInfo", new TableInfo.Column("extraInfo", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCouponInfoDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCouponInfoDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCouponInfoDb = new TableInfo("coupon_info_db", _columnsCouponInfoDb, _foreignKeysCouponInfoDb, _indicesCouponInfoDb);
        final TableInfo _existingCouponInfoDb = TableInfo.read(_db, "coupon_info_db");
        if (! _infoCouponInfoDb.equals(_existingCouponInfoDb)) {
          return new RoomOpenHelper.ValidationResult(false, "coupon_info_db(com.huawei.quickgame.quickmodule.api.module.coupon.storage.CouponInfoEntity).\n"
                  + " Expected:\n" + _infoCouponInfoDb + "\n"
                  + " Found:\n" + _existingCouponInfoDb);
        }
        final HashMap<String, TableInfo.Column> _columnsClientPropertyDb = new HashMap<String, TableInfo.Column>(2);
        // client_property is key column 1; value is required.
        _columnsClientPropertyDb.put("client_property", new TableInfo.Column("client_property", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsClientPropertyDb.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysClientPropertyDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesClientPropertyDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoClientPropertyDb = new TableInfo("client_property_db", _columnsClientPropertyDb, _foreignKeysClientPropertyDb, _indicesClientPropertyDb);
        final TableInfo _existingClientPropertyDb = TableInfo.read(_db, "client_property_db");
        if (! _infoClientPropertyDb.equals(_existingClientPropertyDb)) {
          return new RoomOpenHelper.ValidationResult(false, "client_property_db(com.huawei.quickgame.quickmodule.api.module.property.ClientPropertyEntity).\n"
                  + " Expected:\n" + _infoClientPropertyDb + "\n"
                  + " Found:\n" + _existingClientPropertyDb);
        }
        final HashMap<String, TableInfo.Column> _columnsCoverInfoDb = new HashMap<String, TableInfo.Column>(3);
        _columnsCoverInfoDb.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverInfoDb.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverInfoDb.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Passes empty foreign-key and index sets inline, which compares the same as the named
        // empty sets used in the other blocks.
        final TableInfo _infoCoverInfoDb = new TableInfo("cover_info_db", _columnsCoverInfoDb, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCoverInfoDb = TableInfo.read(_db, "cover_info_db");
        if (! _infoCoverInfoDb.equals(_existingCoverInfoDb)) {
          return new RoomOpenHelper.ValidationResult(false, "cover_info_db(com.huawei.quickgame.quickmodule.api.module.cover.storage.CoverInfoEntity).\n"
                  + " Expected:\n" + _infoCoverInfoDb + "\n"
                  + " Found:\n" + _existingCoverInfoDb);
        }
        // Reached only when all eight tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3c86ad0739ff8d21449ee852556b8614", "289e9bcd7fe39d61d6c755b8a945196b");
    // configuration.name can be null, which Room uses for an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder; by default it wraps the platform SQLite helper, and a
    // custom factory can change where the file lives.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // There are no auto-migrations, so moving up from an older version depends on migrations added
    // to the builder or on destructive fallback.
    return Arrays.asList();
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are keyed by these names. A table left out here would never notify observers of
    // writes to it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "player_info_db","offline_report_info_db","account_info_db","network_less_white_db","game_space_db","coupon_info_db","client_property_db","cover_info_db");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Opens the file if needed, which can run creation or migration first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes commit together or not at all.
      super.beginTransaction();
      // DELETE keeps each table's schema and its indices and removes only the rows.
      _db.execSQL("DELETE FROM `player_info_db`");
      _db.execSQL("DELETE FROM `offline_report_info_db`");
      _db.execSQL("DELETE FROM `account_info_db`");
      _db.execSQL("DELETE FROM `network_less_white_db`");
      _db.execSQL("DELETE FROM `game_space_db`");
      _db.execSQL("DELETE FROM `coupon_info_db`");
      _db.execSQL("DELETE FROM `client_property_db`");
      _db.execSQL("DELETE FROM `cover_info_db`");
      // If any DELETE throws, this line is skipped and endTransaction rolls all of them back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in finally, so the lock is released even when a DELETE fails.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log pages into the main file, so the rows removed
      // above do not linger in the log.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller already had an outer transaction
      // open, the file is left uncompacted.
      if (!_db.inTransaction()) {
        // Rebuilds the file to release the pages freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migration specs are declared; a fresh mutable set is returned on each
    // call.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converters its implementation needs; Room checks these
    // against the converters given to the builder.
    _typeConvertersMap.put(PlayerInfoDao.class, PlayerInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AccountInfoDao.class, AccountInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NetworkLessWhiteListDao.class, NetworkLessWhiteListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineReportInfoDao.class, OfflineReportInfoDao_Impl.getRequiredConverters());
    // The game-space DAO's implementation class has a different name from the other seven, and the
    // getter below builds that same class.
    _typeConvertersMap.put(GameSpaceDao.class, GameSpaceDao_QuickModuleRoomDatabase_Impl.getRequiredConverters());
    _typeConvertersMap.put(CouponInfoDao.class, CouponInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ClientPropertyDao.class, ClientPropertyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CoverInfoDao.class, CoverInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Lazy double-checked creation: the unlocked read covers the common path; the second check under
  // the lock stops two threads that both saw null from building two instances.
  @Override
  public PlayerInfoDao getPlayerInfoDao() {
    if (_playerInfoDao != null) {
      return _playerInfoDao;
    } else {
      // Locks the whole database object, which the other seven getters share, so first creations
      // of different DAOs take turns.
      synchronized(this) {
        if(_playerInfoDao == null) {
          _playerInfoDao = new PlayerInfoDao_Impl(this);
        }
        // Returns from inside the lock so the caller gets the instance that this thread or an
        // earlier one stored.
        return _playerInfoDao;
      }
    }
  }

  // Same lazy, locked creation as getPlayerInfoDao, caching in _offlineReportInfoDao.
  @Override
  public OfflineReportInfoDao getOfflineReportInfoDao() {
    if (_offlineReportInfoDao != null) {
      return _offlineReportInfoDao;
    } else {
      synchronized(this) {
        if(_offlineReportInfoDao == null) {
          _offlineReportInfoDao = new OfflineReportInfoDao_Impl(this);
        }
        return _offlineReportInfoDao;
      }
    }
  }

  // Same lazy, locked creation, caching in _accountInfoDao.
  @Override
  public AccountInfoDao getAccountInfoDao() {
    if (_accountInfoDao != null) {
      return _accountInfoDao;
    } else {
      synchronized(this) {
        if(_accountInfoDao == null) {
          _accountInfoDao = new AccountInfoDao_Impl(this);
        }
        return _accountInfoDao;
      }
    }
  }

  // The getter's name differs from its field and type, but it returns the NetworkLessWhiteListDao
  // cached in _networkLessWhiteListDao.
  @Override
  public NetworkLessWhiteListDao getNetworkLessWhiteDao() {
    if (_networkLessWhiteListDao != null) {
      return _networkLessWhiteListDao;
    } else {
      synchronized(this) {
        if(_networkLessWhiteListDao == null) {
          _networkLessWhiteListDao = new NetworkLessWhiteListDao_Impl(this);
        }
        return _networkLessWhiteListDao;
      }
    }
  }

  // Same lazy, locked creation, building the differently named implementation seen in
  // getRequiredTypeConverters.
  @Override
  public GameSpaceDao getGameSpaceDao() {
    if (_gameSpaceDao != null) {
      return _gameSpaceDao;
    } else {
      synchronized(this) {
        if(_gameSpaceDao == null) {
          _gameSpaceDao = new GameSpaceDao_QuickModuleRoomDatabase_Impl(this);
        }
        return _gameSpaceDao;
      }
    }
  }

  // Same lazy, locked creation, caching in _couponInfoDao.
  @Override
  public CouponInfoDao getCouponInfoDao() {
    if (_couponInfoDao != null) {
      return _couponInfoDao;
    } else {
      synchronized(this) {
        if(_couponInfoDao == null) {
          _couponInfoDao = new CouponInfoDao_Impl(this);
        }
        return _couponInfoDao;
      }
    }
  }

  // Same lazy, locked creation, caching in _clientPropertyDao.
  @Override
  public ClientPropertyDao getClientPropertyDao() {
    if (_clientPropertyDao != null) {
      return _clientPropertyDao;
    } else {
      synchronized(this) {
        if(_clientPropertyDao == null) {
          _clientPropertyDao = new ClientPropertyDao_Impl(this);
        }
        return _clientPropertyDao;
      }
    }
  }

  // Same lazy, locked creation, caching in _coverInfoDao; each implementation receives this
  // database as its constructor argument.
  @Override
  public CoverInfoDao getCoverInfoDao() {
    if (_coverInfoDao != null) {
      return _coverInfoDao;
    } else {
      synchronized(this) {
        if(_coverInfoDao == null) {
          _coverInfoDao = new CoverInfoDao_Impl(this);
        }
        return _coverInfoDao;
      }
    }
  }
}
