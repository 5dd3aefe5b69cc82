package com.huawei.fastapp;

import android.content.Context;
import android.database.SQLException;

import com.huawei.appgallery.channelmanager.impl.storage.AppReferrerRecord;
import com.huawei.appgallery.foundation.storage.db.DataSourceBean;
import com.huawei.appgallery.foundation.store.bean.splitinstall.BundleInstallResultCache;

/**
 * The tables of the store's "app.db" (DbHelper2): one per record type that a DAO reads through DbHelper2's
 * getDBHanlder. initTables creates the tables that don't exist yet, so a new or upgraded database gets them all.
 */
public final class DbSchema {
    private static final String TAG = "DbSchema";

    private static final int DB_VERSION = 1;

    private final DbHelper2 helper;

    private final Context context;

    public DbSchema(DbHelper2 helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    public static int getDbVersion() {
        return DB_VERSION;
    }

    public void initTables() {
        DataSourceBean[] tables = {new AppReferrerRecord(), new BundleInstallResultCache()};
        for (DataSourceBean table : tables) {
            String name = table.getDefaultTableName();
            try {
                if (!helper.isTableExist(name)) {
                    helper.executeSql(table.getTableScheme());
                }
            } catch (SQLException e) {
                AppLogger.error(TAG, "create table failed: " + name);
            }
        }
    }
}
