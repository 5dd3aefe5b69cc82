/*
 * Creates and upgrades the engine's SQLite database. On a new install onCreate makes eight create
 * calls that build the tables at their current shape, so no upgrade step runs. When the stored
 * version is older, onUpgrade calls applyUpgradeSteps, which runs every numbered step from the old
 * version up to 37 in order, each one adding columns, creating tables or resetting app state. The
 * upgradeStep field holds the step being run, so a failure report can name where it stopped. A
 * SQLException that escapes a step ends the chain and is reported by onUpgrade; some steps catch
 * their own errors, log or report them, and let the chain go on.
 */
package com.huawei.fastapp.app.storage.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.HookManager;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.UpgradeResult;
import com.huawei.fastapp.RedDotProxy;
import com.huawei.fastapp.WhiteListUpdater;
import com.huawei.fastapp.ConfigStorage;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastsdk.quickcard.QuickCardRepositoryImpl;
import com.huawei.fastapp.InstalledAppInfoTable;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.OperationConfigUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

/**
 * The Android helper calls onCreate when the database file has no tables, and onUpgrade when the
 * stored version is lower than DB_VERSION; both run when the database is first opened.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static final String LOG_TAG = "DBHelper";

    public static final String DB_NAME = "engine.com.huawei.fastapp.db";
    /**
     * onUpgrade only runs for stored versions 1 to 37, and the last step checks oldVersion <= 37.
     * Raising this value needs a new step at the end of applyUpgradeSteps for the version being
     * left.
     */
    public static final int DB_VERSION = 38;
    public static final int DEFAULT_ZERO = 0;
    /**
     * Holds the application context, or null when the constructor got null; several steps return
     * early on null, while others pass it straight to managers.
     */
    public Context context;
    /**
     * Holds the number of the step now running in applyUpgradeSteps, or DEFAULT_ZERO when no step
     * is running; the failure reports read it to record where the upgrade broke.
     */
    public int upgradeStep;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public static boolean columnExists(SQLiteDatabase db, @NonNull String table, @NonNull String column) {
        Cursor c = null;
        boolean result = false;
        try {
            c = db.rawQuery("select count(*) as c from pragma_table_info('" + table
                + "') where name = '" + column + "'", null);
            // count(*) always returns one row, so the check only fails on a null cursor or a count
            // of zero.
            if (c != null && c.moveToFirst() && c.getInt(0) > 0) {
                result = true;
            }
            FastLogUtils.iF(LOG_TAG, "checkColumnExists :" + table + "_" + column + " result:" + result);
            return result;
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "checkColumnExists... exception");
            return result;
        } finally {
            // The finally block closes the cursor on both the normal return and the exception
            // return.
            if (null != c && !c.isClosed()) {
                c.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These tables already have every column the upgrade steps add, such as half_screen and
        // shell_apk_source, so a fresh database needs none of the steps.
        createInstalledAppTable(db);
        createAppProcessInfoTable(db);
        createRpkProcessHistoryTable(db);
        createMyAppInfoTable(db);
        createFloatMenuPositionTable(db);
        createPwaAppTable(db);
        createShortCutInfoTable(db);
        createRecommendAppTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuilder upgrade = new StringBuilder();
        upgrade.append("update db version from ");
        upgrade.append(oldVersion);
        upgrade.append(" to ");
        upgrade.append(newVersion);
        try {
            // A success report always carries DEFAULT_ZERO as its step. Only SQLException is
            // caught here, so any other exception from a step leaves onUpgrade.
            applyUpgradeSteps(db, oldVersion);
            MaintainDataReporter.getInstance().reportDatabaseUpgrade(
                context, new UpgradeResult("DBHelper", oldVersion, newVersion, DEFAULT_ZERO, "success", ""));
        } catch (SQLException e) {
            // upgradeStep still holds the failing step, because resetUpgradeStep only runs after
            // the last step. Since the exception is caught, onUpgrade returns normally and the
            // helper stores newVersion, so later steps are not run again on the next open.
            MaintainDataReporter.getInstance().reportDatabaseUpgrade(
                context, new UpgradeResult("DBHelper", oldVersion, newVersion, upgradeStep, "fail", e.getMessage()));
        }
    }

    /**
     * The checks have no else, so a database falls through every step from its own version on:
     * from 30, steps 30 to 37 run in this order. The order matters because later steps assume the
     * tables and columns that earlier steps made.
     */
    public final void applyUpgradeSteps(SQLiteDatabase db, int oldVersion) {
        // 第一次更新
        if (oldVersion <= 1) {
            upgradeStep = 1;
            addAppIconColumn(db);
        }

        // 第二次更新
        if (oldVersion <= 2) {
            upgradeStep = 2;
            addAppTopColumns(db);
        }

        // 第三次升级
        if (oldVersion <= 3) {
            upgradeStep = 3;
            updateAppVersionNameColumns(db);
        }

        // 第四次升级
        if (oldVersion <= 4) {
            upgradeStep = 4;
            addAppNeedUpdateColumn(db);
        }

        // 第五次升级
        if (oldVersion <= 5) {
            upgradeStep = 5;
            addShortcutUsedTimesColumn(db);
        }

        // 第六次升级
        if (oldVersion <= 6) {
            upgradeStep = 6;
            addRpkTypeColumn(db);
        }

        if (oldVersion <= 7) {
            upgradeStep = 7;
            addAppTypeColumn(db);
        }

        if (oldVersion <= 8) {
            upgradeStep = 8;
            addAppProcessColumns(db);
        }

        if (oldVersion <= 9) {
            upgradeStep = 9;
            upgradeRpkProcessHistory(db);
        }

        if (oldVersion <= 10) {
            upgradeStep = 10;
            addPluginSupport(db);
        }

        if (oldVersion <= 11) {
            upgradeStep = 11;
            addAppSignatureHashColumn(db);
        }

        if (oldVersion <= 12) {
            upgradeStep = 12;
            // Step 12 runs no SQL; it only asks the managers to restore icons and refresh
            // shortcuts.
            refreshAppManagers();
        }

        if (oldVersion <= 13) {
            upgradeStep = 13;
            createFloatMenuTableStep(db);
        }

        if (oldVersion <= 14) {
            upgradeStep = 14;
            addDetailColumns(db);
        }

        if (oldVersion <= 15) {
            upgradeStep = 15;
            createPwaAppTableForUpgrade(db);
        }

        if (oldVersion <= 16) {
            upgradeStep = 16;
            addMinPlatformVersionColumn(db);
        }

        if (oldVersion <= 17) {
            upgradeStep = 17;
            addIconUrlColumn(db);
        }

        if (oldVersion <= 18) {
            upgradeStep = 18;
            // Step 18 does nothing, so a database at version 18 just goes on to step 19.
            emptyUpgradeStep(db);
        }

        if (oldVersion <= 19) {
            upgradeStep = 19;
            addPermissionReasonsColumn(db);
        }
        // 第二十次升级
        if (oldVersion <= 20) {
            upgradeStep = 20;
            upgradeShortCutTable(db);
        }

        // 第二十一次升级
        if (oldVersion <= 21) {
            upgradeStep = 21;
            addServiceTypeColumns(db);
        }

        // 第二十二次升级
        if (oldVersion <= 22) {
            upgradeStep = 22;
            // This step and several after it take oldVersion because they act differently for the
            // exact starting version, not just for the step range.
            updateServiceTypeAndWhitelist(oldVersion, db);
        }

        // 第二十三次升级
        if (oldVersion <= 23) {
            upgradeStep = 23;
            resetAppManagerAndRecommend(db);
        }

        // 第二十四版本升级
        if (oldVersion <= 24) {
            upgradeStep = 24;
            resetWhitelistVersion();
        }

        // 第二十五版本升级
        if (oldVersion <= 25) {
            upgradeStep = 25;
            addCertificateValidityTimeColumn(db);
        }

        // 第二十六版本升级
        if (oldVersion <= 26) {
            upgradeStep = 26;
            addCertificateValidityIsFirstColumn(db);
        }

        // 第二十七版本升级
        if (oldVersion <= 27) {
            upgradeStep = 27;
            upgradeTo28(oldVersion, db);
        }

        // 第二十八版本升级
        if (oldVersion <= 28) {
            upgradeStep = 28;
            // For a database at 10 or lower, step 10 already created my_app_info with these
            // columns, so the method returns at once in that case.
            addMyAppChannelColumns(oldVersion, db);
        }

        // 第二十九版本升级
        if (oldVersion <= 29) {
            upgradeStep = 29;
            addLeagueAppIdColumns(db, oldVersion);
        }

        if (oldVersion <= 30) {
            upgradeStep = 30;
            // 重置白名单并重新检查
            resetAppWhitelist();
        }

        if (oldVersion <= 31) {
            upgradeStep = 31;
            addSplashAdSlotIdColumn(db);
        }

        if (oldVersion <= 32) {
            upgradeStep = 32;
            addUpdateWriteTimeColumn(db);
        }

        if (oldVersion <= 33) {
            upgradeStep = 33;
            upgradeTo34(db, oldVersion);
        }

        if (oldVersion <= 34) {
            upgradeStep = 34;
            // Step 34 starts background work and then adds three columns on this thread; each
            // column add catches its own SQLException, so a column that already exists does not
            // stop the chain.
            scheduleUpgradeTasks(db, oldVersion);
        }

        if (oldVersion <= 35) {
            upgradeStep = 35;
            // Runs only for a database stored at exactly 35. It adds whichever of the three step
            // 34 columns is still missing.
            repairColumnsForVersion35(db, oldVersion);
        }

        if (oldVersion <= 36) {
            upgradeStep = 36;
            addReportAGColumn(db, oldVersion);
        }

        if (oldVersion <= 37) {
            upgradeStep = 37;
            addTagIdColumns(db, oldVersion);
        }
        // Only reached when no step threw, so after a failure the field keeps the failing step
        // number.
        resetUpgradeStep();
    }

    public final void resetUpgradeStep() {
        upgradeStep = DEFAULT_ZERO;
    }

    public final void scheduleUpgradeTasks(SQLiteDatabase db, int oldVersion) {
        // The task runs on the shared executor after the upgrade has gone on. It uses only the
        // context field and never the db passed in, so it may run after onUpgrade has returned.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                // MMKV is initialized here only when it has no root directory yet.
                if (MMKV.getRootDir() == null) {
                    MMKV.initialize(context);
                }
                RedDotProxy pushReporter = new RedDotProxy();
                pushReporter.refreshWidgetRedDot(context);
                OperationConfigUtils.clearConfig(context);
                new QuickCardRepositoryImpl(context).removeAllCard();
                // Zeroing the whitelist check time, like the other whitelist resets, is followed
                // by a direct call to checkWhitelistUpdate at the end of the task.
                SettingsStore.getInstance(context).saveLong("checktime_withelist", 0L);
                String hsInfo = ConfigStorage.getString("halfScreenCallerConfig", "");
                JSONObject json = JSON.parseObject(hsInfo);
                // Only a parsed non-empty object is rewritten with version "1"; an empty or absent
                // config is left as it was.
                if (null != json && json.size() != 0) {
                    json.put("version", "1");
                    ConfigStorage.putString("halfScreenCallerConfig", json.toJSONString());
                }
                WhiteListUpdater.checkWhitelistUpdate(context, false, null);
            }
        });
        // These three calls run on the upgrade thread, not in the task, and each catches its own
        // SQLException. Because of that, a duplicate column gives a log line or a fail report but
        // the chain does not stop.
        addShellApkSourceColumn(db, oldVersion);
        addRecentlyVisibleColumn(db, oldVersion);
        addHalfScreenColumn(db, oldVersion);
    }

    public final void repairColumnsForVersion35(SQLiteDatabase db, int oldVersion) {
        // Any other version either ran step 34 itself or will not reach this step, so only a
        // database stored at 35 is checked.
        if (oldVersion == 35) {
            if (!columnExists(db, "short_cut_info", "shell_apk_source")) {
                addShellApkSourceColumn(db, oldVersion);
            }
            if (!columnExists(db, "installed_app_info", "app_recently_visible")) {
                addRecentlyVisibleColumn(db, oldVersion);
            }
            if (!columnExists(db, "app_process_info", "half_screen")) {
                addHalfScreenColumn(db, oldVersion);
            }
        }
    }

    public final void addReportAGColumn(SQLiteDatabase db, int oldVersion) {
        // The column is added only when absent, so running this step twice does not raise a
        // duplicate column error.
        boolean newState = !columnExists(db, "installed_app_info", "reportAG");
        if (newState) {
            StringBuilder store = new StringBuilder(64);
            store.setLength(0);
            db.execSQL(store.append("alter table ")
                .append("installed_app_info")
                .append(" add ")
                .append("reportAG")
                .append(" INTEGER default 0")
                .toString());
        }
    }

    /**
     * Kept as a numbered step, but it changes nothing.
     */
    public final void emptyUpgradeStep(SQLiteDatabase db) {
        /*空余升级*/
    }

    /**
     * 创建表方法
     *
     * @param db SQLiteDatabase
     */
    public final void createInstalledAppTable(SQLiteDatabase db) {
        InstalledAppInfoTable table = new InstalledAppInfoTable();
        String createInstalledTable = table.buildCreateTableSql();
        db.execSQL(createInstalledTable);
    }

    public final void createRecommendAppTable(SQLiteDatabase db) {
        // Same statement as the one in resetAppManagerAndRecommend. Both use IF NOT EXISTS, so
        // whichever runs first creates the table and the other does nothing; keep the two in step.
        String createRecommendTable = "CREATE TABLE IF NOT EXISTS recommend_app(package_name TEXT PRIMARY KEY NOT NULL,app_id TEXT,"
            + "app_name TEXT,memo TEXT,icon_url TEXT,icon_process_icon TEXT,comment TEXT,down_url TEXT,update_time TEXT);";

        db.execSQL(createRecommendTable);
    }

    /**
     * 创建表方法
     *
     * @param db SQLiteDatabase
     */
    public final void createAppProcessInfoTable(SQLiteDatabase db) {
        // There is no IF NOT EXISTS, and only onCreate calls this, so the table must not exist
        // yet. LONG has no INT in its name, which gives it NUMERIC affinity in SQLite; whole
        // numbers are still stored as integers.
        String createAppProcessInfoTable = "CREATE TABLE app_process_info ("
            + "app_process_name TEXT PRIMARY KEY NOT NULL,"
            + "app_process_id INTEGER,"
            + "app_process_create_time LONG,"
            + "app_package_name TEXT,"
            + "app_load_path TEXT,"
            + "app_type TEXT,"
            + "app_process_dirty INTEGER DEFAULT " + DEFAULT_ZERO + ","
            + "half_screen INTEGER DEFAULT " + DEFAULT_ZERO
            + ");";

        db.execSQL(createAppProcessInfoTable);
    }

    public final void createRpkProcessHistoryTable(SQLiteDatabase db) {
        // Step 9 also calls this. With no IF NOT EXISTS, that step expects the table to be absent.
        String createRpkProcessHistoryTable = "CREATE TABLE rpk_process_history ("
            + "rpk_package_name TEXT,"
            + "rpk_last_use_time LONG DEFAULT " + DEFAULT_ZERO + ","
            + "rpk_name TEXT,"
            + "rpk_isdeleted INTEGER DEFAULT " + DEFAULT_ZERO
            + ");";
        db.execSQL(createRpkProcessHistoryTable);
    }


    /**
     * The table already holds every column that later steps add to my_app_info. When step 10
     * creates it for a database at 10 or lower, those steps must skip the add, either through an
     * oldVersion > 10 check or through columnExists.
     */
    public final void createMyAppInfoTable(SQLiteDatabase db) {
        String createInstalledAppCenterTable = "CREATE TABLE IF NOT EXISTS my_app_info("
            + "app_package_name TEXT PRIMARY KEY NOT NULL,"
            + "from_type INTEGER DEFAULT " + DEFAULT_ZERO + ","
            + "app_id TEXT,"
            + "app_name TEXT,"
            + "app_certificate_hash TEXT,"
            + "app_icon TEXT,"
            + "app_icon_process TEXT,"
            + "rpk_type INTEGER DEFAULT " + DEFAULT_ZERO + ","
            + "notify_count INTEGER DEFAULT " + DEFAULT_ZERO + ","
            + "position INTEGER DEFAULT " + DEFAULT_ZERO + ","
            + "path TEXT,"
            + "path_hash TEXT,"
            + "icon_url TEXT,"
            + "url TEXT,"
            + "app_type TEXT,"
            + "app_detail_type INTEGER DEFAULT " + DEFAULT_ZERO + ","
            + "app_show_detail_url TEXT,"
            + "app_exemption_type INTEGER DEFAULT " + DEFAULT_ZERO + ","
            + "app_service_type INTEGER DEFAULT -1,"
            + "hw_fapp_channel_id TEXT,"
            + "callback TEXT,"
            + "league_app_id TEXT"
            + ");";
        db.execSQL(createInstalledAppCenterTable);
    }

    /**
     * The trailing space lets table names be appended directly after it.
     */
    private static final String ALTER_TABLE_STR = "alter table ";

    /**
     * Step 21. The installed_app_info column is added without a check. The my_app_info column is
     * checked first, because step 10 may have created the table with it: from version 5, step 10
     * makes my_app_info with app_service_type, so here only the installed_app_info column is
     * added.
     */
    public final void addServiceTypeColumns(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_service_type")
            .append(" INTEGER DEFAULT -1");
        db.execSQL(builder.toString());

        builder.setLength(DEFAULT_ZERO);
        builder.append(ALTER_TABLE_STR)
            .append("my_app_info")
            .append(" add ")
            .append("app_service_type")
            .append(" INTEGER DEFAULT -1");
        if (!columnExists(db, "my_app_info", "app_service_type")) {
            db.execSQL(builder.toString());
        }
    }

    /**
     * Used both by onCreate and, with IF NOT EXISTS, by step 13.
     */
    public final void createFloatMenuPositionTable(SQLiteDatabase db) {
        String createInstalledAppCenterTable = "CREATE TABLE IF NOT EXISTS float_menu_position("
            + "app_package_name TEXT PRIMARY KEY NOT NULL,"
            + "position_x TEXT,"
            + "position_y TEXT"
            + ");";
        db.execSQL(createInstalledAppCenterTable);
    }

    /**
     * Used both by onCreate and by step 15; IF NOT EXISTS makes the second call do nothing on a
     * database that already has the table.
     */
    public final void createPwaAppTable(SQLiteDatabase db) {
        String createPwaAppTable = "CREATE TABLE IF NOT EXISTS pwa_app("
            + "manifest_url TEXT PRIMARY KEY NOT NULL,"
            + "web_page_url TEXT,"
            + "manifest_json TEXT,"
            + "package_name TEXT,"
            + "app_name TEXT,"
            + "icon TEXT,"
            + "app_version TEXT,"
            + "host_apk_name TEXT,"
            + "host_apk_version TEXT,"
            + "update_time TEXT"
            + ");";
        db.execSQL(createPwaAppTable);
    }

    /**
     * Step 20 creates this table with is_shell_apk, shell_apk_source, hw_fapp_channel_id and
     * callback already in it. For that reason, the later steps that add these columns return at
     * once when oldVersion is 20 or lower.
     */
    public final void createShortCutInfoTable(SQLiteDatabase db) {
        String createShortCutTable = "CREATE TABLE IF NOT EXISTS short_cut_info("
            + "package_name TEXT PRIMARY KEY NOT NULL,"
            + "app_id TEXT,"
            + "app_name TEXT,"
            + "is_exsisted INTEGER DEFAULT " + DEFAULT_ZERO + ","
            + "hw_fapp_channel_id TEXT,"
            + "callback TEXT,"
            + "is_shell_apk INTEGER DEFAULT " + DEFAULT_ZERO + ","
            + "shell_apk_source TEXT"
            + ");";
        db.execSQL(createShortCutTable);
    }

    // 1-2升级
    public final void addAppIconColumn(SQLiteDatabase db) {
        // The column has no default, so existing rows read NULL until they are written.
        StringBuilder builder = new StringBuilder(64);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_icon")
            .append(" TEXT");
        db.execSQL(builder.toString());
    }

    // 8-9升级
    public final void addAppProcessColumns(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);

        builder.append(ALTER_TABLE_STR)
            .append("app_process_info")
            .append(" add ")
            .append("app_type")
            .append(" TEXT");
        db.execSQL(builder.toString());

        builder.setLength(DEFAULT_ZERO);  // clear

        builder.append(ALTER_TABLE_STR)
            .append("app_process_info")
            .append(" add ")
            .append("app_process_dirty")
            .append(" INTEGER DEFAULT " + DEFAULT_ZERO);
        db.execSQL(builder.toString());
    }

    // 3-4升级
    public final void updateAppVersionNameColumns(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_version_name")
            .append(" TEXT");
        db.execSQL(builder.toString());

        // Has the same effect as setLength(DEFAULT_ZERO) in the other steps; the builder must be
        // empty before the second statement is appended.
        clearBuilder(builder);

        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_icon_process")
            .append(" TEXT");
        db.execSQL(builder.toString());
    }

    // 4-5
    public final void addAppNeedUpdateColumn(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_need_update")
            .append(" INTEGER default ")
            .append(DEFAULT_ZERO);
        db.execSQL(builder.toString());
    }

    // 2-3
    public final void addAppTopColumns(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_top_exist")
            .append(" INTEGER default ")
            .append(DEFAULT_ZERO);
        db.execSQL(builder.toString());

        clearBuilder(builder);

        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_last_top_time")
            .append(" LONG default " + DEFAULT_ZERO);
        db.execSQL(builder.toString());
    }

    // 5-6
    public final void addShortcutUsedTimesColumn(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_shortcutused_times")
            .append(" INTEGER default " + DEFAULT_ZERO);
        db.execSQL(builder.toString());
    }

    // 6-7
    public final void addRpkTypeColumn(SQLiteDatabase db) {
        final String addRpkTypeSql = ALTER_TABLE_STR + "installed_app_info" +
            " add " + "rpk_type" + " INTEGER default " + DEFAULT_ZERO;
        db.execSQL(addRpkTypeSql);
    }

    /**
     * Step 37. Each column is checked on its own, so the step can run even if one of the two
     * columns already exists. After the columns, MMKV is initialized when needed before the
     * privacy check. Only when that check passes is a new FastAppDBManager given the two column
     * names to update.
     */
    public final void addTagIdColumns(SQLiteDatabase db, int oldVersion) {
        if (!columnExists(db, "installed_app_info", "tag_id_l2")) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(ALTER_TABLE_STR)
                .append("installed_app_info")
                .append(" add ")
                .append("tag_id_l2")
                .append(" TEXT");
            db.execSQL(builder.toString());
        }
        if (!columnExists(db, "installed_app_info", "tag_id_l3")) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(ALTER_TABLE_STR)
                .append("installed_app_info")
                .append(" add ")
                .append("tag_id_l3")
                .append(" TEXT");
            db.execSQL(builder.toString());
        }
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(context);
        }
        ProtocolUtils protocolUtils = ProtocolUtils.INSTANCE;
        if (protocolUtils.isPrivacyAccepted()) {
            FastAppDBManager instance = new FastAppDBManager(context);
            ArrayList<String> columnNames = new ArrayList<>();
            columnNames.add("tag_id_l2");
            columnNames.add("tag_id_l3");
            instance.updateInstalledAppInfos(context, columnNames);
        }
    }

    // 7-8
    public final void addAppTypeColumn(SQLiteDatabase db) {
        final String apType = ALTER_TABLE_STR + "installed_app_info" +
            " add " + "app_type" + " TEXT";
        db.execSQL(apType);
    }

    // 11-12
    public final void addAppSignatureHashColumn(SQLiteDatabase db) {
        final String addSignatureHash = ALTER_TABLE_STR + "installed_app_info" +
            " add " + "app_signature_hash" + " TEXT";
        db.execSQL(addSignatureHash);
    }

    /**
     * Step 12 runs no SQL. The shortcut hook is optional and is only used when HookManager returns
     * one.
     */
    public final void refreshAppManagers() {
        MyAppManager.getInstance().restoreAppIcons(context);
        FastAppDBManager.getInstance(context).refreshIconProcess(context);
        if (HookManager.getInstance().getShortcutHook() != null) {
            HookManager.getInstance().getShortcutHook().refreshShortcuts(context);
        }
    }

    // 9-10
    public final void upgradeRpkProcessHistory(SQLiteDatabase db) {
        // Step 9 just creates the history table.
        createRpkProcessHistoryTable(db);
    }

    /**
     * Step 10 creates my_app_info, if absent, before asking MyAppManager to load apps, and only
     * then adds is_plugin. That column has no default, so existing rows read NULL.
     */
    public final void addPluginSupport(SQLiteDatabase db){
        createMyAppInfoTable(db);
        MyAppManager.getInstance().loadAppsFromRemote(context);
        String addIsPlugin = ALTER_TABLE_STR + "installed_app_info"
            + " add " + "is_plugin" + " INTEGER";
        db.execSQL(addIsPlugin);
    }
    
    public final void createFloatMenuTableStep(SQLiteDatabase db) {
        createFloatMenuPositionTable(db);
    }

    /**
     * Step 14. The three installed_app_info columns are added without checks, so a SQLException
     * from any of them ends the chain. The three my_app_info columns are each checked first,
     * because step 10 may have created that table with them.
     */
    public final void addDetailColumns(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_detail_type")
            .append(" INTEGER DEFAULT " + DEFAULT_ZERO);
        db.execSQL(builder.toString());

        builder.setLength(DEFAULT_ZERO);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_show_detail_url")
            .append(" TEXT");
        db.execSQL(builder.toString());

        builder.setLength(DEFAULT_ZERO);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_exemption_type")
            .append(" INTEGER DEFAULT " + DEFAULT_ZERO);
        db.execSQL(builder.toString());

        builder.setLength(DEFAULT_ZERO);
        builder.append(ALTER_TABLE_STR)
            .append("my_app_info")
            .append(" add ")
            .append("app_detail_type")
            .append(" INTEGER DEFAULT " + DEFAULT_ZERO);
        if (!columnExists(db, "my_app_info", "app_detail_type")) {
            db.execSQL(builder.toString());
        }

        builder.setLength(DEFAULT_ZERO);
        builder.append(ALTER_TABLE_STR)
            .append("my_app_info")
            .append(" add ")
            .append("app_show_detail_url")
            .append(" TEXT");
        if (!columnExists(db, "my_app_info", "app_show_detail_url")) {
            db.execSQL(builder.toString());
        }

        builder.setLength(DEFAULT_ZERO);
        builder.append(ALTER_TABLE_STR)
            .append("my_app_info")
            .append(" add ")
            .append("app_exemption_type")
            .append(" INTEGER DEFAULT " + DEFAULT_ZERO);
        if (!columnExists(db, "my_app_info", "app_exemption_type")) {
            db.execSQL(builder.toString());
        }
    }

    /**
     * Step 15; with IF NOT EXISTS in the create, an existing pwa_app table is left as it is.
     */
    public final void createPwaAppTableForUpgrade(SQLiteDatabase db) {
        createPwaAppTable(db);
    }

    /**
     * Existing rows read zero because of the default.
     */
    public final void addMinPlatformVersionColumn(SQLiteDatabase db) {
        String addIsPlugin = ALTER_TABLE_STR + "installed_app_info"
            + " add " + "min_platform_version" + " INTEGER DEFAULT "+DEFAULT_ZERO;
        db.execSQL(addIsPlugin);
    }

    public final void addIconUrlColumn(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("icon_url")
            .append(" TEXT");
        db.execSQL(builder.toString());
    }

    public final void addPermissionReasonsColumn(SQLiteDatabase db) {
        String addIsPlugin = ALTER_TABLE_STR + "installed_app_info"
                + " add " + "permission_reasons" + " TEXT";
        db.execSQL(addIsPlugin);
    }

    /**
     * A SQLException is reported as "fail", with DB_VERSION as target and the current step, and is
     * not rethrown. The chain goes on, so onUpgrade may later send a success report as well.
     */
    public final void addHalfScreenColumn(@NonNull SQLiteDatabase db, int oldVersion) {
        try {
            StringBuilder builder = new StringBuilder(64);
            builder.setLength(DEFAULT_ZERO);
            builder.append(ALTER_TABLE_STR)
                .append("app_process_info")
                .append(" add ")
                .append("half_screen")
                .append(" INTEGER DEFAULT " + DEFAULT_ZERO);
            db.execSQL(builder.toString());
        } catch (SQLException e) {
            MaintainDataReporter.getInstance().reportDatabaseUpgrade(context,
                new UpgradeResult("DBHelper", oldVersion, DB_VERSION, upgradeStep, "fail", e.getMessage()));
        }
    }

    public final void addRecentlyVisibleColumn(@NonNull SQLiteDatabase db, int oldVersion) {
        try {
            final String addRecentVisibleSQL = ALTER_TABLE_STR + "installed_app_info" +
                " add " + "app_recently_visible" + " INTEGER DEFAULT 1";
            db.execSQL(addRecentVisibleSQL);
        } catch (SQLException e) {
            MaintainDataReporter.getInstance().reportDatabaseUpgrade(context,
                new UpgradeResult("DBHelper", oldVersion, DB_VERSION, upgradeStep, "fail", e.getMessage()));
        }
    }

    public final void addShellApkSourceColumn(@NonNull SQLiteDatabase db, int oldVersion) {
        // From 20 or lower, step 20 created short_cut_info with this column already, so adding it
        // would raise a duplicate column error.
        if (oldVersion <= 20) {
            return;
        }
        try {
            /*先确保short_cut_info表存在*/
            createShortCutInfoTable(db);
            final String addShellApkSourceSql = ALTER_TABLE_STR + "short_cut_info" +
                " add " + "shell_apk_source" + " TEXT";
            db.execSQL(addShellApkSourceSql);
        } catch (SQLException e) {
            FastLogUtils.eF(LOG_TAG, "addColumnsShortCutInfoSource ERROR");
        }
    }

    public final void addCertificateValidityTimeColumn(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_certificate_validity_time")
            .append(" LONG DEFAULT " + DEFAULT_ZERO);
        db.execSQL(builder.toString());
    }

    public final void addCertificateValidityIsFirstColumn(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder(64);
        builder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("app_certificate_validity_is_first")
            .append(" INTEGER DEFAULT " + DEFAULT_ZERO);
        db.execSQL(builder.toString());
    }

    /**
     * Step 20. Through IF NOT EXISTS this only creates the table when it is absent, and it then
     * already has every short_cut_info column.
     */
    public final void upgradeShortCutTable(SQLiteDatabase db) {
        createShortCutInfoTable(db);
    }

    /**
     * Step 33 adds is_shell_apk. The same oldVersion <= 20 return applies, because step 20 created
     * the table with this column. Errors are logged and reported but not rethrown, so the chain
     * goes on.
     */
    public final void upgradeTo34(SQLiteDatabase db, int oldVersion) {
        if (oldVersion <= 20) {
            return;
        }
        try {
            /*先确保short_cut_info表存在*/
            createShortCutInfoTable(db);
            StringBuilder addIsShellApk = new StringBuilder(64);
            addIsShellApk.append(ALTER_TABLE_STR)
                    .append("short_cut_info")
                    .append(" add ")
                    .append("is_shell_apk")
                    .append(" INTEGER DEFAULT " + DEFAULT_ZERO);
            db.execSQL(addIsShellApk.toString());
        } catch (SQLException e) {
            FastLogUtils.eF(LOG_TAG, "upgradeDBTo34 ERROR");
            MaintainDataReporter.getInstance().reportDatabaseUpgrade(context,
                new UpgradeResult("DBHelper", oldVersion, DB_VERSION, upgradeStep, "fail", e.getMessage()));
        }
    }

    public final void addSplashAdSlotIdColumn(SQLiteDatabase db) {
        StringBuilder addSpashAdSloJsdId = new StringBuilder(64);
        addSpashAdSloJsdId.append(ALTER_TABLE_STR)
                .append("installed_app_info")
                .append(" add ")
                .append("splash_ad_slotId")
                .append(" TEXT");
        db.execSQL(addSpashAdSloJsdId.toString());
    }

    public final void addUpdateWriteTimeColumn(SQLiteDatabase db) {
        StringBuilder addUpdateWriteTime = new StringBuilder(64);
        addUpdateWriteTime.append(ALTER_TABLE_STR)
                .append("installed_app_info")
                .append(" add ")
                .append("update_write_time")
                .append(" LONG DEFAULT " + DEFAULT_ZERO);
        db.execSQL(addUpdateWriteTime.toString());
    }

    /**
     * Step 29. For a database at exactly 29, step 28 did not run, so the channel columns are tried
     * again first and any error is ignored. league_app_id is then added to installed_app_info
     * without a check, and to my_app_info only above 10, because step 10 already gave that table
     * the column.
     */
    public final void addLeagueAppIdColumns(SQLiteDatabase db, int oldVersion) {
        addMyAppChannelColumnsIfNeeded(oldVersion, db);

        StringBuilder leagueAppIdColumsBuilder = new StringBuilder(64);
        leagueAppIdColumsBuilder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("league_app_id")
            .append(" TEXT");
        db.execSQL(leagueAppIdColumsBuilder.toString());

        if (oldVersion > 10) {
            leagueAppIdColumsBuilder.setLength(DEFAULT_ZERO);
            String addLeagueAppIdMyAppSql = ALTER_TABLE_STR + "my_app_info" +
                " add " + "league_app_id" + " TEXT";
            db.execSQL(addLeagueAppIdMyAppSql);
        }
        
        if (context == null) {
            return;
        }
        FastAppDBManager fastAppDBManager;
        // MMKV is made ready before ProtocolStorage is read, in the same way as the other steps
        // that read stored settings.
        ApplicationWrapper.f(context);
        fastAppDBManager = FastAppDBManager.getInstance(context);
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(context);
        }
        String agreementVersionNow =
            ProtocolStorage.getAgreementVersion(context);
        // The stored agreement version is compared with a string resource looked up by a literal
        // id. Only when the two are equal is the league_app_id column passed for syncing; when
        // they differ, the data stays as the upgrade left it.
        String agreementVersion =
            context.getResources().getString(1897005256);

        if (agreementVersion.equals(agreementVersionNow)) {
            ArrayList<String> synList = new ArrayList<>();
            synList.add("league_app_id");
            fastAppDBManager.updateInstalledAppInfos(context, synList);
        }
    }

    /**
     * Only runs for a database at exactly 29; for older ones, step 28 already ran
     * addMyAppChannelColumns.
     */
    public final void addMyAppChannelColumnsIfNeeded(int oldVersion, SQLiteDatabase db) {
        if (oldVersion != 29) {
            return;
        }
        try {
            addMyAppChannelColumns(oldVersion, db);
        } catch (Throwable e) {
            /*失败时忽略，不中断升级流程*/
        }
    }

    /**
     * Used by step 28, and through addMyAppChannelColumnsIfNeeded by step 29. For 10 or lower,
     * my_app_info was made by step 10 with these columns. There is no catch here, so when step 28
     * calls this, a failure ends the chain.
     */
    public final void addMyAppChannelColumns(int oldVersion, SQLiteDatabase db) {
        if (oldVersion <= 10) {
            return;
        }
        StringBuilder channelColumsBuilder = new StringBuilder(64);
        channelColumsBuilder.append(ALTER_TABLE_STR)
            .append("my_app_info")
            .append(" add ")
            .append("hw_fapp_channel_id")
            .append(" TEXT");
        db.execSQL(channelColumsBuilder.toString());
        
        channelColumsBuilder.setLength(DEFAULT_ZERO);  // clear
        channelColumsBuilder.append(ALTER_TABLE_STR)
            .append("my_app_info")
            .append(" add ")
            .append("callback")
            .append(" TEXT");
        db.execSQL(channelColumsBuilder.toString());
    }
    
    /**
     * Step 30. It zeroes the stored whitelist check time and sets version "1" in the stored
     * whitelist JSON when it is a non-empty object. A parse error is only logged, so the update
     * check at the end always runs.
     */
    public final void resetAppWhitelist() {
        SettingsStore.getInstance(context).saveLong("checktime_withelist", 0L);
        String appWhitelistStr = SettingsStore.getInstance(context)
            .getStringByProvider("key_fasy_app_whitelist", "");

        try {
            JSONObject json = JSON.parseObject(appWhitelistStr);
            if (json != null && json.size() != 0) {
                json.put("version", "1");
                SettingsStore.getInstance(context)
                    .putStringByProvider("key_fasy_app_whitelist", json.toJSONString());
            }
        }  catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "parse json exception");
        }
        WhiteListUpdater.checkWhitelistUpdate(context, false, null);
    }

    /**
     * Step 23. The service type reset goes through FastAppDBManager before the recommend table is
     * created; a failure in the create still ends the chain.
     */
    public final void resetAppManagerAndRecommend(SQLiteDatabase db) {
        FastAppDBManager.getInstance(context).resetAppServiceType(context);

        String createRecommendTable = "CREATE TABLE IF NOT EXISTS recommend_app("
            + "package_name TEXT PRIMARY KEY NOT NULL,"
            + "app_id TEXT,"
            + "app_name TEXT,"
            + "memo TEXT,"
            + "icon_url TEXT,"
            + "icon_process_icon TEXT,"
            + "comment TEXT,"
            + "down_url TEXT,"
            + "update_time TEXT);";
        db.execSQL(createRecommendTable);
    }

    /**
     * A null or empty builder is left as it is; otherwise all its text is deleted so it can be
     * reused.
     */
    public final void clearBuilder(StringBuilder builder) {
        if (builder != null && builder.length() != DEFAULT_ZERO) {
            builder.delete(0, builder.length());
        }
    }

    /**
     * Step 22. The my_app_info column is added only for a database at exactly 22: from 21 or
     * lower, step 21 added it already. The ALTER runs before the context check, so it happens even
     * without a context, while the icon download and the sync need one. Example: from 15 the sync
     * list is icon_url and app_service_type; from 20 it is app_service_type only, since step 17
     * added icon_url there.
     */
    public final void updateServiceTypeAndWhitelist(int oldVersion, SQLiteDatabase db) {
        // 我的应用表新增"app_service_type"字段
        if (oldVersion == 22) {
            db.execSQL("alter table my_app_info add app_service_type INTEGER DEFAULT -1");
        }
        FastAppDBManager fastAppDBManager;
        if (context == null) {
            return;
        }
        ApplicationWrapper.f(context);
        fastAppDBManager = FastAppDBManager.getInstance(context);
        if (oldVersion == 22) {
            fastAppDBManager.downloadMyAppIcons(context);
        }
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(context);
        }

        String agreementVersionNow =
                ProtocolStorage.getAgreementVersion(context);
        String agreementVersion =
                context.getResources().getString(1897005256);

        if (agreementVersion.equals(agreementVersionNow)) {
            ArrayList<String> synList = new ArrayList<>();
            if (oldVersion <= 17) {
                synList.add("icon_url");
            }
            synList.add("app_service_type");
            fastAppDBManager.updateInstalledAppInfos(context, synList);
        }
    }

    /**
     * Step 24. Same steps as resetAppWhitelist: zero the check time, set the stored whitelist JSON
     * version to "1" when non-empty, log any parse error, then ask for a whitelist update.
     */
    public final void resetWhitelistVersion() {
        SettingsStore.getInstance(context).saveLong("checktime_withelist", 0L);
        String appWhitelistStr = SettingsStore.getInstance(context)
                .getStringByProvider("key_fasy_app_whitelist", "");

        try {
            JSONObject json = JSON.parseObject(appWhitelistStr);
            if (json != null && json.size() != 0) {
                json.put("version", "1");
                SettingsStore.getInstance(context)
                        .putStringByProvider("key_fasy_app_whitelist", json.toJSONString());
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "parse json exception");
        }
        WhiteListUpdater.checkWhitelistUpdate(context, false, null);
    }

    /**
     * Step 27. The two installed_app_info columns are added with no catch, so a failure there ends
     * the chain. The short_cut_info columns are only added above 20, inside a catch that logs and
     * reports without stopping.
     */
    public final void upgradeTo28(int oldVersion, SQLiteDatabase db) {
        StringBuilder hwFappIdBuilder = new StringBuilder(64);
        hwFappIdBuilder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("hw_fapp_channel_id")
            .append(" TEXT");
        db.execSQL(hwFappIdBuilder.toString());
        
        hwFappIdBuilder.setLength(DEFAULT_ZERO);
        hwFappIdBuilder.append(ALTER_TABLE_STR)
            .append("installed_app_info")
            .append(" add ")
            .append("callback")
            .append(" TEXT");
        db.execSQL(hwFappIdBuilder.toString());
        
        // From 20 or lower, short_cut_info was created by step 20 with hw_fapp_channel_id and
        // callback already present.
        if (oldVersion <= 20) {
            return;
        }
        try {
            /*short_cut_info也需要新建*/
            createShortCutInfoTable(db);
            hwFappIdBuilder.setLength(DEFAULT_ZERO);
            hwFappIdBuilder.append(ALTER_TABLE_STR)
                .append("short_cut_info")
                .append(" add ")
                .append("hw_fapp_channel_id")
                .append(" TEXT");
            db.execSQL(hwFappIdBuilder.toString());

            hwFappIdBuilder.setLength(DEFAULT_ZERO);
            hwFappIdBuilder.append(ALTER_TABLE_STR)
                .append("short_cut_info")
                .append(" add ")
                .append("callback")
                .append(" TEXT");
            db.execSQL(hwFappIdBuilder.toString());
        } catch (SQLException e) {
            FastLogUtils.eF(LOG_TAG, "upgradeDBTo28 ERROR");
            MaintainDataReporter.getInstance().reportDatabaseUpgrade(context,
                new UpgradeResult("DBHelper", oldVersion, DB_VERSION, upgradeStep, "fail", e.getMessage()));
        }
    }
}
