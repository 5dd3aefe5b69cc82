/*
 * Builds the single Room database file AscfDB and hands out the service and repository objects
 * that wrap it. getInstance creates the manager once, from the framework context. Construction
 * builds the database with two schema migrations and then registers a launch listener on the
 * inherited EventEmitter. Each migration adds columns to older tables, and each ALTER is guarded
 * by a lookup so a column that already exists is skipped. Each getter builds its object on first
 * use from the shared database and returns that same object afterwards.
 */
package com.huawei.ascf.common.db;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.huawei.ascf.common.db.domaincontrol.blacklist.BlackListRepo;
import com.huawei.ascf.common.db.domaincontrol.whitelist.WhiteListRepo;
import com.huawei.ascf.common.db.history.HistoryService;
import com.huawei.ascf.common.db.permission.PermissionService;
import com.huawei.ascf.common.db.pkg.PkgService;
import com.huawei.ascf.common.db.protocol.ProtocolService;
import com.huawei.ascf.common.db.version.VersionService;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.entry.AscfFramework;

public class AscfDbServiceManager extends EventEmitter {
    public static final String TAG = "AscfDbServiceManager";
    /**
     * Moves schema version 3 to 4 by adding two nullable TEXT columns to t_version. Each ALTER
     * runs only when the lookup finds the column absent, because SQLite rejects ADD COLUMN for a
     * name that already exists. A table that already has app_identifier therefore still gets
     * finger_print.
     */
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            if (!isColumnExists(database, "t_version", "app_identifier")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `app_identifier` TEXT");
            }

            if (!isColumnExists(database, "t_version", "finger_print")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `finger_print` TEXT");
            }
        }
    };
    /**
     * Moves schema version 4 to 5 with one guarded ALTER per column, run in this order. Columns
     * added as INTEGER NOT NULL carry DEFAULT 0, because SQLite will not add a NOT NULL column
     * without a default to an existing table; old rows then read 0. The other columns are
     * nullable, so old rows read null there.
     */
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            if (!isColumnExists(database, "t_version", "profile_page_url")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `profile_page_url` TEXT");
            }

            if (!isColumnExists(database, "t_version", "sha256")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `sha256` TEXT");
            }

            if (!isColumnExists(database, "t_version", "download_url")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `download_url` TEXT");
            }

            if (!isColumnExists(database, "t_version", "compress_package_url")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `compress_package_url` TEXT");
            }

            if (!isColumnExists(database, "t_version", "compress_file_size")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `compress_file_size` TEXT");
            }

            if (!isColumnExists(database, "t_version", "compress_sha256")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `compress_sha256` TEXT");
            }

            if (!isColumnExists(database, "t_version", "size")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `size` INTEGER");
            }

            if (!isColumnExists(database, "t_version", "tag_name")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `tag_name` TEXT");
            }

            if (!isColumnExists(database, "t_version", "screen_shots")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `screen_shots` TEXT");
            }

            if (!isColumnExists(database, "t_version", "one_sentence")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `one_sentence` TEXT");
            }

            if (!isColumnExists(database, "t_version", "rpk_type")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `rpk_type` INTEGER NOT NULL DEFAULT 0");
            }

            if (!isColumnExists(database, "t_version", "sanp_shot")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `sanp_shot` TEXT");
            }

            if (!isColumnExists(database, "t_version", "meta_data")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `meta_data` TEXT");
            }

            if (!isColumnExists(database, "t_version", "developer")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `developer` TEXT");
            }

            if (!isColumnExists(database, "t_version", "app_intro")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `app_intro` TEXT");
            }

            if (!isColumnExists(database, "t_version", "detail_type")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `detail_type` INTEGER NOT NULL DEFAULT 0");
            }

            if (!isColumnExists(database, "t_version", "exemption_type")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `exemption_type` TEXT");
            }

            if (!isColumnExists(database, "t_version", "show_detail_url")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `show_detail_url` TEXT");
            }

            if (!isColumnExists(database, "t_version", "rpk_main_sha256")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `rpk_main_sha256` TEXT");
            }

            if (!isColumnExists(database, "t_version", "rpk_main_object_id")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `rpk_main_object_id` TEXT");
            }

            if (!isColumnExists(database, "t_version", "apptype")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `apptype` TEXT");
            }

            if (!isColumnExists(database, "t_version", "screen_direction")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `screen_direction` TEXT");
            }

            if (!isColumnExists(database, "t_version", "app_recordal_info")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `app_recordal_info` TEXT");
            }

            if (!isColumnExists(database, "t_version", "kind_info")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `kind_info` TEXT");
            }

            if (!isColumnExists(database, "t_version", "subpackage_info_list")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `subpackage_info_list` TEXT");
            }

            if (!isColumnExists(database, "t_version", "protocol_version")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `protocol_version` TEXT");
            }

            if (!isColumnExists(database, "t_version", "review_status")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `review_status` INTEGER NOT NULL DEFAULT 0");
            }

            if (!isColumnExists(database, "t_version", "min_platform_version")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `min_platform_version` TEXT");
            }

            if (!isColumnExists(database, "t_version", "update_strategy")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `update_strategy` TEXT");
            }

            if (!isColumnExists(database, "t_version", "alliance_app_id")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `alliance_app_id` TEXT");
            }

            if (!isColumnExists(database, "t_version", "release_method")) {
                database.execSQL("ALTER TABLE `t_version` ADD COLUMN `release_method` INTEGER NOT NULL DEFAULT 0");
            }

            // The last step targets t_u_history rather than t_version; the schema version covers
            // the whole database, so new columns for any table belong in a migration like this
            // one.
            if (!isColumnExists(database, "t_u_history", "version_name")) {
                database.execSQL("ALTER TABLE `t_u_history` ADD COLUMN `version_name` TEXT");
            }
        }
    };
    /**
     * Volatile so that a thread which sees a non-null instance outside the lock also sees a fully
     * built manager, as the double-checked locking in getInstance needs.
     */
    private static volatile AscfDbServiceManager instance;
    /**
     * Used only as the monitor that guards creation of the instance.
     */
    private static final Object LOCK = new byte[0];
    /**
     * Built once in init and shared by every service and repository the getters create.
     */
    private AppDatabase mAppDatabase;
    private PkgService pkgService;
    private VersionService versionService;
    private ProtocolService protocolService;
    private PermissionService permissionService;
    private WhiteListRepo whiteListRepo;
    private BlackListRepo blackListRepo;
    private HistoryService historyService;

    /**
     * Double-checked locking: the unlocked check skips synchronization once the manager exists.
     * The second check inside the lock stops two threads that both saw null from each building a
     * database. The first call takes its context from AscfFramework.getContext(), so that context
     * must be available by then.
     */
    public static AscfDbServiceManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AscfDbServiceManager(AscfFramework.getContext());
                }
            }
        }
        return instance;
    }

    private AscfDbServiceManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        // Room applies the registered migrations in sequence when the file on disk is older. For
        // example, a version 3 file runs MIGRATION_3_4 and then MIGRATION_4_5 to reach version 5.
        mAppDatabase = Room.databaseBuilder(context, AppDatabase.class, "AscfDB")
                .addMigrations(MIGRATION_3_4, MIGRATION_4_5)
                .build();
        // Registering here means the launch handler exists as soon as the singleton does.
        initEvents();
    }

    private void initEvents() {
        // record the launched app in the usage history
        on("launch", o -> {
            // The payload passed to emit is ignored; the app comes from AppInstanceManager's
            // current instance. When there is no current instance, the event is dropped.
            AppInstance instance = AppInstanceManager.getCurrentInstance();
            if (instance == null) {
                return;
            }
            // getHistoryService creates the history service on first use, so this handler works
            // even if no other getter has run.
            getHistoryService().insertOrUpdate(instance.getPkgInfo());
        });
    }

    private static boolean isColumnExists(SupportSQLiteDatabase database, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = database.query("PRAGMA table_info(`" + tableName + "`)", new Object[0]);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int nameIndex = cursor.getColumnIndex("name");
                    if (nameIndex != -1 && columnName.equalsIgnoreCase(cursor.getString(nameIndex))) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            // a failed query counts as a missing column
        } finally {
            // The finally block closes the cursor on every path, including the early return on a
            // match.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Lazy creation: the first call builds the service over the shared database, and later calls
     * return the same object. The other getters below follow the same pattern.
     */
    public PkgService getPkgService() {
        if (pkgService == null) {
            pkgService = new PkgService(mAppDatabase);
        }
        return pkgService;
    }

    public PermissionService getPermService() {
        if (permissionService == null) {
            permissionService = new PermissionService(mAppDatabase);
        }
        return permissionService;
    }

    public VersionService getVersionService() {
        if (versionService == null) {
            versionService = new VersionService(mAppDatabase);
        }
        return versionService;
    }

    public ProtocolService getProtocolService() {
        if (protocolService == null) {
            protocolService = new ProtocolService(mAppDatabase);
        }
        return protocolService;
    }

    public HistoryService getHistoryService() {
        if (historyService == null) {
            historyService = new HistoryService(mAppDatabase);
        }
        return historyService;
    }

    public WhiteListRepo getWhiteListRepo() {
        if (whiteListRepo == null) {
            whiteListRepo = new WhiteListRepo(mAppDatabase);
        }
        return whiteListRepo;
    }

    /**
     * Same lazy creation as the other getters; the black list and white list repositories share
     * the one database.
     */
    public BlackListRepo getBlackListRepo() {
        if (blackListRepo == null) {
            blackListRepo = new BlackListRepo(mAppDatabase);
        }
        return blackListRepo;
    }
}
