/*
 * Creates and upgrades a SQLite database that holds nine tables about plugins, Wi-Fi scans, steps,
 * locations, shops, footprints and discovery scenes. onCreate builds every table in its current
 * schema, and onUpgrade applies column and table additions keyed on the stored version. Each table
 * is built by its own helper. Each CREATE uses IF NOT EXISTS, so running a helper again on an
 * existing table changes nothing, and the upgrade path relies on this.
 */
package com.huawei.fastapp.app.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.fastapp.utils.Logger2;

/**
 * 插件信息数据库.
 *
 */
public class PluginDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "PluginDBHelper";

    // 当前数据库的版本
    private static final int DB_VERSION = 3;

    // 当前数据库的名字
    private static final String DB_NAME = "engine.com.huawei.fastapp.plugin.db";

    public PluginDBHelper(Context context) {
        // A null factory means cursors come from SQLite's default cursor factory.
        super(context, DB_NAME, null, DB_VERSION);
    }

    private void createFootPrintTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS foot_print (shop_link TEXT,create_time INTEGER,"
                + "card_type INTEGER,scene_info TEXT)";
        db.execSQL(sql);
    }

    private void createLocationTable(SQLiteDatabase db) {
        // location_type is the primary key, so the table holds at most one row per location type.
        String sql = "CREATE TABLE IF NOT EXISTS location (location_type TEXT PRIMARY KEY,"
                + "process_id INTEGER,"
                + "package_name TEXT,"
                + "location_state INTEGER DEFAULT -1,"
                + "location_step_count INTEGER,"
                + "location_start_time LONG NOT NULL,"
                + "location_end_time LONG,location_result TEXT)";

        db.execSQL(sql);
    }

    private void createDiscoveryPluginsTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS discovery_plugins (package_name TEXT,"
                + "plugin_name TEXT,"
                + "plugin_icon TEXT,"
                + "plugin_one_sentence TEXT,"
                + "plugin_desc TEXT,"
                + "service_provider_package_name TEXT,"
                + "weight INTEGER,"
                + "support_page_area TEXT,"
                + "plugin_type TEXT,"
                + "today_remain INTEGER)";

        db.execSQL(sql);
    }

    private void createReportLocationRecordTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS report_location_record (shop_link TEXT)";

        db.execSQL(sql);
    }

    private void createDiscoverScenesTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS discover_scenes (dp_package_name TEXT,"
                + "service_link TEXT,"
                + "scene_json TEXT)";

        db.execSQL(sql);
    }

    private void createShopBadRecordTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS shop_bad_record (shop_link TEXT)";

        db.execSQL(sql);
    }

    private void createShopGoodRecordTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS shop_good_record (shop_link TEXT)";

        db.execSQL(sql);
    }

    private void createStepTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS step (step_count INTEGER,update_time LONG)";

        db.execSQL(sql);
    }

    private void createWifiScanTable(SQLiteDatabase db) {
        // process_id is the primary key, so the table holds at most one scan row per process.
        String sql = "CREATE TABLE IF NOT EXISTS wifi_scan (process_id INTEGER PRIMARY KEY,"
                + "package_name TEXT,"
                + "scan_state INTEGER DEFAULT -1,"
                + "scan_step_count INTEGER,"
                + "scan_start_time LONG NOT NULL,"
                + "scan_end_time LONG,wifi_result TEXT)";

        db.execSQL(sql);
    }

    /**
     * These ALTER statements add the three columns that createDiscoveryPluginsTable already
     * includes. SQLite rejects adding a column that already exists, so this may only run on a
     * table that lacks them.
     */
    private void upgradeDiscoveryPluginsTable(SQLiteDatabase db) {
        String addSql = "alter table discovery_plugins add plugin_name TEXT";
        db.execSQL(addSql);
        addSql = "alter table discovery_plugins add plugin_icon TEXT";
        db.execSQL(addSql);
        addSql = "alter table discovery_plugins add plugin_one_sentence TEXT";
        db.execSQL(addSql);
    }

    /**
     * This reuses the create statement, which is a no-op if the table is already there.
     */
    private void upgradeDiscoverScenesTable(SQLiteDatabase db) {
        createDiscoverScenesTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createWifiScanTable(db);
        createStepTable(db);
        createLocationTable(db);
        createDiscoveryPluginsTable(db);
        createShopGoodRecordTable(db);
        createShopBadRecordTable(db);
        createFootPrintTable(db);
        createReportLocationRecordTable(db);
        createDiscoverScenesTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.d(TAG, "onUpgrade()," + "oldVersion = " + oldVersion + "," + "newVersion = " + newVersion);

        // The checks are cumulative rather than exclusive. For example, oldVersion 1 runs both
        // steps and oldVersion 2 runs only the scenes step.
        if (oldVersion <= 1) {
            upgradeDiscoveryPluginsTable(db);
        }
        // The else branch only logs, and it is reached when oldVersion is above 2.
        if (oldVersion <= 2) {
            upgradeDiscoverScenesTable(db);
        } else {
            Logger2.d(TAG, "Other cases.");
        }
    }
}
