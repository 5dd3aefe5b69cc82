/*
 * Defines the concrete Room database for eight SQLite tables: app versions, packages, signed
 * protocols, permissions, permission history, usage history, and domain whitelist and blacklist
 * entries. createOpenHelper wraps a schema delegate in a RoomOpenHelper. Room uses that delegate
 * to create, drop, migrate-check and open the file at schema version 5. The same table names recur
 * in createAllTables, dropAllTables, onValidateSchema, clearAllTables and
 * createInvalidationTracker, so any schema change must touch every one of those lists. DAO
 * implementations are built lazily, one per type, and share this database object for transactions
 * and change notifications.
 */
package com.huawei.ascf.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.ascf.common.db.domaincontrol.blacklist.BlackListDao;
import com.huawei.ascf.common.db.domaincontrol.blacklist.BlackListDao_Impl;
import com.huawei.ascf.common.db.domaincontrol.whitelist.WhiteListDao;
import com.huawei.ascf.common.db.domaincontrol.whitelist.WhiteListDao_Impl;
import com.huawei.ascf.common.db.history.HistoryDao;
import com.huawei.ascf.common.db.history.HistoryDao_Impl;
import com.huawei.ascf.common.db.permission.PermDao;
import com.huawei.ascf.common.db.permission.PermDao_Impl;
import com.huawei.ascf.common.db.pkg.PkgDao;
import com.huawei.ascf.common.db.pkg.PkgDao_Impl;
import com.huawei.ascf.common.db.protocol.ProtocolDao;
import com.huawei.ascf.common.db.protocol.ProtocolDao_Impl;
import com.huawei.ascf.common.db.version.VersionDao;
import com.huawei.ascf.common.db.version.VersionDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seven DAO getters share one lazy, lock-guarded construction pattern, and the schema delegate
 * built in createOpenHelper is the only place table definitions live; the SQL strings there and
 * the TableInfo expectations in onValidateSchema must describe exactly the same columns, keys and
 * indices.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each of the seven DAO fields starts null and is set at most once under the lock on this;
  // volatile makes that write visible to the unlocked fast-path read in the getter, so a thread
  // never sees a stale null after another thread has assigned the instance.
  private volatile VersionDao _versionDao;

  private volatile PkgDao _pkgDao;

  private volatile HistoryDao _historyDao;

  private volatile ProtocolDao _protocolDao;

  private volatile PermDao _permDao;

  private volatile WhiteListDao _whiteListDao;

  private volatile BlackListDao _blackListDao;

  // Room calls this once while building the database; the returned helper owns the SQLite
  // connection, and the delegate callbacks below run from it when the file is first opened,
  // created or upgraded.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 is the schema version; when the file on disk records a different version,
    // RoomOpenHelper looks for migrations and, if destructive fallback is allowed, calls
    // dropAllTables then createAllTables instead.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Forty-six columns; the NOT NULL flags here must match the notNull argument of each
        // TableInfo.Column in onValidateSchema, or a freshly created database would fail its own
        // validation after a migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_version` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version_id` TEXT NOT NULL, `pkg_name` TEXT NOT NULL, `pkg_type` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `last_start_time` INTEGER NOT NULL, `version_name` TEXT, `name` TEXT, `icon` TEXT, `version_status` INTEGER NOT NULL, `install_status` INTEGER NOT NULL, `user_agreement_url` TEXT, `privacy_policy` TEXT, `app_identifier` TEXT, `finger_print` TEXT, `sha256` TEXT, `download_url` TEXT, `compress_package_url` TEXT, `compress_file_size` TEXT, `compress_sha256` TEXT, `size` INTEGER, `tag_name` TEXT, `screen_shots` TEXT, `one_sentence` TEXT, `rpk_type` INTEGER NOT NULL, `sanp_shot` TEXT, `meta_data` TEXT, `developer` TEXT, `app_intro` TEXT, `detail_type` INTEGER NOT NULL, `exemption_type` TEXT, `show_detail_url` TEXT, `rpk_main_sha256` TEXT, `rpk_main_object_id` TEXT, `apptype` TEXT, `screen_direction` TEXT, `app_recordal_info` TEXT, `kind_info` TEXT, `subpackage_info_list` TEXT, `protocol_version` TEXT, `review_status` INTEGER NOT NULL, `min_platform_version` TEXT, `update_strategy` TEXT, `alliance_app_id` TEXT, `release_method` INTEGER NOT NULL, `profile_page_url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_package` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version_id` TEXT NOT NULL, `pkg_name` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `sub_pkg_name` TEXT NOT NULL, `pkg_type` TEXT NOT NULL)");
        // The column pkg_Version has a capital V both here and in the validation map, and the two
        // spellings must stay identical because the expected columns are looked up by exact name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_u_protocol` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `device_id` TEXT NOT NULL, `pkg_name` TEXT NOT NULL, `pkg_type` TEXT NOT NULL, `protocol_url` TEXT, `sign_time` INTEGER NOT NULL, `protocol_version` INTEGER NOT NULL, `pkg_Version` TEXT, `sign_result` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_u_permission` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `pkg_name` TEXT NOT NULL, `permission` TEXT NOT NULL, `apply_time` INTEGER NOT NULL, `apply_result` TEXT)");
        // Unique over the triple (user_id, pkg_name, permission), so a second row for the same
        // user, package and permission fails unless the insert uses a conflict strategy; the index
        // name and column order must match the TableInfo.Index built in validation.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_u_permission_user_id_pkg_name_permission` ON `t_u_permission` (`user_id`, `pkg_name`, `permission`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_u_permission_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `pkg_name` TEXT NOT NULL, `permission` TEXT NOT NULL, `request_time` INTEGER NOT NULL, `times` INTEGER NOT NULL)");
        // No id column; the composite primary key makes (user_id, pkg_name) one row per user and
        // package.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_u_history` (`user_id` TEXT NOT NULL, `pkg_name` TEXT NOT NULL, `app_name` TEXT, `icon` TEXT, `atomic_type` TEXT, `timestamp` INTEGER NOT NULL, `version_name` TEXT, PRIMARY KEY(`user_id`, `pkg_name`))");
        // Nothing enforces uniqueness on appId, so several whitelist rows can share one appId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_whitelist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT NOT NULL, `scenario` TEXT, `version` TEXT, `domain_config` TEXT)");
        // The key is a caller-supplied text id, so inserting an existing id conflicts instead of
        // producing a new row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_blacklist` (`id` TEXT NOT NULL, `domainPostfix` TEXT, `protocolList` TEXT, `scope` TEXT, `bundleList` TEXT, `status` TEXT, `excludeAppIds` TEXT, PRIMARY KEY(`id`))");
        // Room keeps a single row in this bookkeeping table holding the schema identity hash,
        // which it reads on every open to detect a schema that does not belong to this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the one row instead of adding another, and the value must
        // equal the first hash string passed to RoomOpenHelper below, otherwise opening the
        // database fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '31ec7e31d4824177aba2c3e2a93a191e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_version`");
        _db.execSQL("DROP TABLE IF EXISTS `t_package`");
        _db.execSQL("DROP TABLE IF EXISTS `t_u_protocol`");
        _db.execSQL("DROP TABLE IF EXISTS `t_u_permission`");
        _db.execSQL("DROP TABLE IF EXISTS `t_u_permission_history`");
        _db.execSQL("DROP TABLE IF EXISTS `t_u_history`");
        _db.execSQL("DROP TABLE IF EXISTS `t_whitelist`");
        _db.execSQL("DROP TABLE IF EXISTS `t_blacklist`");
        // Registered callbacks are told after the drop, so by the time they run every row of the
        // old schema is already gone.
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
        // mDatabase is assigned before the invalidation tracker and user callbacks run, because
        // both may query through this database during onOpen.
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
        // Removes Room's FTS synchronisation triggers before migrations alter tables; no FTS
        // tables are declared in this schema, so there are none of its own to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 46 matches the column count; in each Column the arguments are name, declared
        // type, notNull, primary-key position (1 for the sole key column, 0 for ordinary ones) and
        // a null default value.
        final HashMap<String, TableInfo.Column> _columnsTVersion = new HashMap<String, TableInfo.Column>(46);
        _columnsTVersion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("version_id", new TableInfo.Column("version_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("pkg_type", new TableInfo.Column("pkg_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("last_start_time", new TableInfo.Column("last_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("version_status", new TableInfo.Column("version_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("install_status", new TableInfo.Column("install_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("user_agreement_url", new TableInfo.Column("user_agreement_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("privacy_policy", new TableInfo.Column("privacy_policy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("app_identifier", new TableInfo.Column("app_identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("finger_print", new TableInfo.Column("finger_print", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("sha256", new TableInfo.Column("sha256", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("download_url", new TableInfo.Column("download_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("compress_package_url", new TableInfo.Column("compress_package_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("compress_file_size", new TableInfo.Column("compress_file_size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("compress_sha256", new TableInfo.Column("compress_sha256", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // size is the one nullable INTEGER column in t_version, which matches the missing NOT NULL
        // on size in the CREATE statement.
        _columnsTVersion.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("tag_name", new TableInfo.Column("tag_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("screen_shots", new TableInfo.Column("screen_shots", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("one_sentence", new TableInfo.Column("one_sentence", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("rpk_type", new TableInfo.Column("rpk_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("sanp_shot", new TableInfo.Column("sanp_shot", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("meta_data", new TableInfo.Column("meta_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("developer", new TableInfo.Column("developer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("app_intro", new TableInfo.Column("app_intro", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("detail_type", new TableInfo.Column("detail_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("exemption_type", new TableInfo.Column("exemption_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("show_detail_url", new TableInfo.Column("show_detail_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("rpk_main_sha256", new TableInfo.Column("rpk_main_sha256", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("rpk_main_object_id", new TableInfo.Column("rpk_main_object_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("apptype", new TableInfo.Column("apptype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("screen_direction", new TableInfo.Column("screen_direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("app_recordal_info", new TableInfo.Column("app_recordal_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("kind_info", new TableInfo.Column("kind_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("subpackage_info_list", new TableInfo.Column("subpackage_info_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("protocol_version", new TableInfo.Column("protocol_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("review_status", new TableInfo.Column("review_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("min_platform_version", new TableInfo.Column("min_platform_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("update_strategy", new TableInfo.Column("update_strategy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("alliance_app_id", new TableInfo.Column("alliance_app_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("release_method", new TableInfo.Column("release_method", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTVersion.put("profile_page_url", new TableInfo.Column("profile_page_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the table on disk must have none either, so adding
        // an index only in SQL would make validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTVersion = new TableInfo("t_version", _columnsTVersion, _foreignKeysTVersion, _indicesTVersion);
        // Reads the live table's structure from SQLite; if a migration never created the table,
        // the result has no columns and the equals check below fails.
        final TableInfo _existingTVersion = TableInfo.read(_db, "t_version");
        // The failure text carries the entity class name plus both structures printed in full,
        // which is what a developer sees when a migration is wrong.
        if (! _infoTVersion.equals(_existingTVersion)) {
          return new RoomOpenHelper.ValidationResult(false, "t_version(com.huawei.ascf.common.db.version.VersionEntity).\n"
                  + " Expected:\n" + _infoTVersion + "\n"
                  + " Found:\n" + _existingTVersion);
        }
        // Six columns, all NOT NULL, with id as the autoincrement key, mirroring the t_package
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTPackage = new HashMap<String, TableInfo.Column>(6);
        _columnsTPackage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPackage.put("version_id", new TableInfo.Column("version_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPackage.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPackage.put("version_code", new TableInfo.Column("version_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPackage.put("sub_pkg_name", new TableInfo.Column("sub_pkg_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTPackage.put("pkg_type", new TableInfo.Column("pkg_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTPackage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTPackage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTPackage = new TableInfo("t_package", _columnsTPackage, _foreignKeysTPackage, _indicesTPackage);
        final TableInfo _existingTPackage = TableInfo.read(_db, "t_package");
        if (! _infoTPackage.equals(_existingTPackage)) {
          return new RoomOpenHelper.ValidationResult(false, "t_package(com.huawei.ascf.common.db.pkg.PkgEntity).\n"
                  + " Expected:\n" + _infoTPackage + "\n"
                  + " Found:\n" + _existingTPackage);
        }
        // Ten expected columns; protocol_version is an INTEGER here, while t_version has a TEXT
        // column of the same name, so the two must not be confused when editing migrations.
        final HashMap<String, TableInfo.Column> _columnsTUProtocol = new HashMap<String, TableInfo.Column>(10);
        _columnsTUProtocol.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUProtocol.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUProtocol.put("device_id", new TableInfo.Column("device_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUProtocol.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUProtocol.put("pkg_type", new TableInfo.Column("pkg_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUProtocol.put("protocol_url", new TableInfo.Column("protocol_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUProtocol.put("sign_time", new TableInfo.Column("sign_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUProtocol.put("protocol_version", new TableInfo.Column("protocol_version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUProtocol.put("pkg_Version", new TableInfo.Column("pkg_Version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUProtocol.put("sign_result", new TableInfo.Column("sign_result", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTUProtocol = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTUProtocol = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTUProtocol = new TableInfo("t_u_protocol", _columnsTUProtocol, _foreignKeysTUProtocol, _indicesTUProtocol);
        final TableInfo _existingTUProtocol = TableInfo.read(_db, "t_u_protocol");
        if (! _infoTUProtocol.equals(_existingTUProtocol)) {
          return new RoomOpenHelper.ValidationResult(false, "t_u_protocol(com.huawei.ascf.common.db.protocol.ProtocolEntity).\n"
                  + " Expected:\n" + _infoTUProtocol + "\n"
                  + " Found:\n" + _existingTUProtocol);
        }
        // Same layout checks as above, plus the unique index below, which is the only index any
        // table here declares.
        final HashMap<String, TableInfo.Column> _columnsTUPermission = new HashMap<String, TableInfo.Column>(6);
        _columnsTUPermission.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUPermission.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUPermission.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUPermission.put("permission", new TableInfo.Column("permission", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUPermission.put("apply_time", new TableInfo.Column("apply_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUPermission.put("apply_result", new TableInfo.Column("apply_result", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTUPermission = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTUPermission = new HashSet<TableInfo.Index>(1);
        // The index must match by name, unique flag, column list in order and ASC sort orders;
        // reordering the columns in either place breaks validation.
        _indicesTUPermission.add(new TableInfo.Index("index_t_u_permission_user_id_pkg_name_permission", true, Arrays.asList("user_id","pkg_name","permission"), Arrays.asList("ASC","ASC","ASC")));
        final TableInfo _infoTUPermission = new TableInfo("t_u_permission", _columnsTUPermission, _foreignKeysTUPermission, _indicesTUPermission);
        final TableInfo _existingTUPermission = TableInfo.read(_db, "t_u_permission");
        if (! _infoTUPermission.equals(_existingTUPermission)) {
          return new RoomOpenHelper.ValidationResult(false, "t_u_permission(com.huawei.ascf.common.db.permission.PermEntity).\n"
                  + " Expected:\n" + _infoTUPermission + "\n"
                  + " Found:\n" + _existingTUPermission);
        }
        // Permission history has no unique index, so repeated requests for the same permission can
        // each add a row.
        final HashMap<String, TableInfo.Column> _columnsTUPermissionHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsTUPermissionHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUPermissionHistory.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUPermissionHistory.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUPermissionHistory.put("permission", new TableInfo.Column("permission", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUPermissionHistory.put("request_time", new TableInfo.Column("request_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUPermissionHistory.put("times", new TableInfo.Column("times", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTUPermissionHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTUPermissionHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTUPermissionHistory = new TableInfo("t_u_permission_history", _columnsTUPermissionHistory, _foreignKeysTUPermissionHistory, _indicesTUPermissionHistory);
        final TableInfo _existingTUPermissionHistory = TableInfo.read(_db, "t_u_permission_history");
        if (! _infoTUPermissionHistory.equals(_existingTUPermissionHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "t_u_permission_history(com.huawei.ascf.common.db.permission.PermHistoryEntity).\n"
                  + " Expected:\n" + _infoTUPermissionHistory + "\n"
                  + " Found:\n" + _existingTUPermissionHistory);
        }
        // Capacity 7 for seven columns; there is no id column in this table.
        final HashMap<String, TableInfo.Column> _columnsTUHistory = new HashMap<String, TableInfo.Column>(7);
        // Positions 1 and 2 encode the composite key order user_id then pkg_name, so swapping the
        // order in PRIMARY KEY(...) would make the stored table differ from this expectation.
        _columnsTUHistory.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUHistory.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUHistory.put("app_name", new TableInfo.Column("app_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUHistory.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUHistory.put("atomic_type", new TableInfo.Column("atomic_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUHistory.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUHistory.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTUHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTUHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTUHistory = new TableInfo("t_u_history", _columnsTUHistory, _foreignKeysTUHistory, _indicesTUHistory);
        final TableInfo _existingTUHistory = TableInfo.read(_db, "t_u_history");
        if (! _infoTUHistory.equals(_existingTUHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "t_u_history(com.huawei.ascf.common.db.history.HistoryEntity).\n"
                  + " Expected:\n" + _infoTUHistory + "\n"
                  + " Found:\n" + _existingTUHistory);
        }
        // appId is the only required text column; the other four whitelist columns may be null.
        final HashMap<String, TableInfo.Column> _columnsTWhitelist = new HashMap<String, TableInfo.Column>(5);
        _columnsTWhitelist.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTWhitelist.put("appId", new TableInfo.Column("appId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTWhitelist.put("scenario", new TableInfo.Column("scenario", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTWhitelist.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTWhitelist.put("domain_config", new TableInfo.Column("domain_config", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTWhitelist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTWhitelist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTWhitelist = new TableInfo("t_whitelist", _columnsTWhitelist, _foreignKeysTWhitelist, _indicesTWhitelist);
        final TableInfo _existingTWhitelist = TableInfo.read(_db, "t_whitelist");
        if (! _infoTWhitelist.equals(_existingTWhitelist)) {
          return new RoomOpenHelper.ValidationResult(false, "t_whitelist(com.huawei.ascf.common.db.domaincontrol.whitelist.WhiteListEntity).\n"
                  + " Expected:\n" + _infoTWhitelist + "\n"
                  + " Found:\n" + _existingTWhitelist);
        }
        final HashMap<String, TableInfo.Column> _columnsTBlacklist = new HashMap<String, TableInfo.Column>(7);
        // A TEXT column with key position 1, matching PRIMARY KEY(`id`) in the CREATE statement,
        // rather than the autoincrement INTEGER id used elsewhere.
        _columnsTBlacklist.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBlacklist.put("domainPostfix", new TableInfo.Column("domainPostfix", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBlacklist.put("protocolList", new TableInfo.Column("protocolList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBlacklist.put("scope", new TableInfo.Column("scope", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBlacklist.put("bundleList", new TableInfo.Column("bundleList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBlacklist.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBlacklist.put("excludeAppIds", new TableInfo.Column("excludeAppIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTBlacklist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTBlacklist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTBlacklist = new TableInfo("t_blacklist", _columnsTBlacklist, _foreignKeysTBlacklist, _indicesTBlacklist);
        final TableInfo _existingTBlacklist = TableInfo.read(_db, "t_blacklist");
        if (! _infoTBlacklist.equals(_existingTBlacklist)) {
          return new RoomOpenHelper.ValidationResult(false, "t_blacklist(com.huawei.ascf.common.db.domaincontrol.blacklist.BlackListEntity).\n"
                  + " Expected:\n" + _infoTBlacklist + "\n"
                  + " Found:\n" + _existingTBlacklist);
        }
        // Reached only when all eight tables matched, so the migrated database is accepted.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "31ec7e31d4824177aba2c3e2a93a191e", "f42cacf44087bbc05451e15df1c31abb");
    // The database file name comes from the Room configuration; a null name yields an in-memory
    // database, and openHelper is registered as the callback that drives the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(openHelper)
        .build();
    // The factory also comes from the configuration, so the builder can swap the SQLite
    // implementation without touching this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(VersionDao.class, VersionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PkgDao.class, PkgDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HistoryDao.class, HistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProtocolDao.class, ProtocolDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PermDao.class, PermDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WhiteListDao.class, WhiteListDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BlackListDao.class, BlackListDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public VersionDao versionDao() {
    if (_versionDao != null) {
      return _versionDao;
    } else {
      synchronized(this) {
        if(_versionDao == null) {
          _versionDao = new VersionDao_Impl(this);
        }
        return _versionDao;
      }
    }
  }

  @Override
  public PkgDao pkgDao() {
    if (_pkgDao != null) {
      return _pkgDao;
    } else {
      synchronized(this) {
        if(_pkgDao == null) {
          _pkgDao = new PkgDao_Impl(this);
        }
        return _pkgDao;
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }

  @Override
  public ProtocolDao protocolDao() {
    if (_protocolDao != null) {
      return _protocolDao;
    } else {
      synchronized(this) {
        if(_protocolDao == null) {
          _protocolDao = new ProtocolDao_Impl(this);
        }
        return _protocolDao;
      }
    }
  }

  @Override
  public PermDao permDao() {
    if (_permDao != null) {
      return _permDao;
    } else {
      synchronized(this) {
        if(_permDao == null) {
          _permDao = new PermDao_Impl(this);
        }
        return _permDao;
      }
    }
  }

  @Override
  public WhiteListDao whiteListDao() {
    if (_whiteListDao != null) {
      return _whiteListDao;
    } else {
      synchronized(this) {
        if(_whiteListDao == null) {
          _whiteListDao = new WhiteListDao_Impl(this);
        }
        return _whiteListDao;
      }
    }
  }

  @Override
  public BlackListDao blackListDao() {
    if (_blackListDao != null) {
      return _blackListDao;
    } else {
      synchronized(this) {
        if(_blackListDao == null) {
          _blackListDao = new BlackListDao_Impl(this);
        }
        return _blackListDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM below can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Going through the database's own beginTransaction keeps Room's invalidation tracking in
      // step with the deletes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_version`");
      _db.execSQL("DELETE FROM `t_package`");
      _db.execSQL("DELETE FROM `t_u_protocol`");
      _db.execSQL("DELETE FROM `t_u_permission`");
      _db.execSQL("DELETE FROM `t_u_permission_history`");
      _db.execSQL("DELETE FROM `t_u_history`");
      _db.execSQL("DELETE FROM `t_whitelist`");
      _db.execSQL("DELETE FROM `t_blacklist`");
      // If any DELETE throws, this line is skipped and endTransaction rolls every table back, so
      // the clear is all or nothing.
      super.setTransactionSuccessful();
    } finally {
      // The cleanup in finally runs even when a DELETE failed.
      super.endTransaction();
      // A full WAL checkpoint copies pending changes into the main file; the cursor is closed
      // immediately because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // Compact the file only when no outer transaction is still open
      if (!_db.inTransaction()) {
        // SQLite rejects VACUUM inside an open transaction, which is why the check above guards
        // it; it rebuilds the file to release the space freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema defines no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_version","t_package","t_u_protocol","t_u_permission","t_u_permission_history","t_u_history","t_whitelist","t_blacklist");
  }
}
