/*
 * Lazily created singleton that wraps the database handler for the table of cached bundle install
 * result reports. Each method delegates directly to that handler: insert adds a record, delete
 * removes rows by task ID, clear empties the table, and the two query methods map rows back to
 * BundleInstallResultCache objects.
 */
package com.huawei.appgallery.foundation.store.bean.splitinstall;

import com.huawei.appgallery.foundation.storage.db.DBHandler;
import com.huawei.fastapp.DbHelper2;

import java.util.List;

public class BundleInstallReportDAO {
    public static final Object LOCK = new Object();
    public static final String TAG = "BundleInstallReportDAO";
    public static BundleInstallReportDAO instance;
    /**
     * Obtained once when the singleton is constructed, so every caller shares this handler.
     */
    public DBHandler bundleInstallReportHandler = DbHelper2.getInstance().getDBHanlder("BundleInstallResults");

    public static BundleInstallReportDAO getInstance() {
        BundleInstallReportDAO bundleInstallReportDAO;
        // The lock makes the null check and creation atomic, so concurrent first calls all receive
        // the same instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BundleInstallReportDAO();
            }
            bundleInstallReportDAO = instance;
        }
        return bundleInstallReportDAO;
    }

    public void clear() {
        // A null where clause and null arguments delete every row.
        this.bundleInstallReportHandler.delete(null, null);
    }

    public int delete(String taskId) {
        // Removes the rows whose task ID column (tid, the cache cuts the underline) equals the ID.
        // The ID is bound as an argument, not built into the SQL.
        return this.bundleInstallReportHandler.delete("tid=?", new String[]{taskId});
    }

    public List<BundleInstallResultCache> getCacheList() {
        return this.bundleInstallReportHandler.query(BundleInstallResultCache.class, null, null, null, null);
    }

    public long insert(BundleInstallResultCache bundleInstallResultCache) {
        return this.bundleInstallReportHandler.insert(bundleInstallResultCache);
    }

    public List<BundleInstallResultCache> query(String selection, String[] selectionArgs) {
        // The selection is passed on as written, so callers should bind values through
        // selectionArgs as delete does.
        return this.bundleInstallReportHandler.query(BundleInstallResultCache.class, selection, selectionArgs, null, null);
    }

    public int update(BundleInstallResultCache bundleInstallResultCache, String whereClause, String[] whereArgs) {
        return this.bundleInstallReportHandler.update(bundleInstallResultCache, whereClause, whereArgs);
    }
}
