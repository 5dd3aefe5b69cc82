/*
 * Stores install-referrer records in the AppReferrerRecord table through a DBHandler obtained once
 * in the private constructor. Callers reach it through the lazily created shared instance. Each
 * lookup first purges rows whose install time is more than 90 days old, so reads return no expired
 * referrers. Inserts replace any row already held for the same package.
 */
package com.huawei.appgallery.channelmanager.impl.storage;

import androidx.annotation.Nullable;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.foundation.storage.db.DBHandler;
import com.huawei.fastapp.DbHelper2;

import java.util.List;

public class AppReferrerDAO {
    private static AppReferrerDAO instance;
    private static final Object LOCK = new byte[0];
    private static final String TAG = "AppReferrerDAO";
    private DBHandler appReferrerHandler;

    /**
     * 90 days × 86,400 seconds = 7,776,000; this is compared with installTime_, so that column is
     * read as seconds.
     */
    private static final long SECONDS_OF_90_DAYS = 7776000;

    private AppReferrerDAO() {
        this.appReferrerHandler = DbHelper2.getInstance().getDBHanlder(AppReferrerRecord.TABLE_NAME);
    }

    // Removes records installed more than 90 days ago
    private int deleteTimeoutRecord() {
        // The cutoff is in seconds: at 1,700,000,000 s now, rows with installTime_ below
        // 1,692,224,000 are deleted.
        return this.appReferrerHandler.delete("installTime_<?", new String[]{String.valueOf(System.currentTimeMillis() / 1000 - SECONDS_OF_90_DAYS)});
    }

    public static AppReferrerDAO getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AppReferrerDAO();
            }
        }
        return instance;
    }

    @Nullable
    public List<AppReferrerRecord> getAppReferrer(String pkg, String mediaPkg) {
        if (pkg == null) {
            return null;
        }
        deleteTimeoutRecord();
        // A null mediaPkg drops the media filter and matches every row for pkg.
        return this.appReferrerHandler.query(AppReferrerRecord.class, mediaPkg == null ? "pkgName_=?" : "pkgName_=? and mediaPkg_=?", mediaPkg == null ? new String[]{pkg} : new String[]{pkg, mediaPkg}, null, null);
    }

    public long insert(AppReferrerRecord record) {
        // Only pkgName_ is matched, so an existing row for the package is overwritten whatever its
        // media package.
        if (this.appReferrerHandler.query(AppReferrerRecord.class, "pkgName_=?", new String[]{record.getPkgName()}, null, null).isEmpty()) {
            return this.appReferrerHandler.insert(record);
        }
        return this.appReferrerHandler.update(record, "pkgName_=?", new String[]{record.getPkgName()});
    }

    public int removeAppReferrer(String pkg) {
        if (pkg == null) {
            ChannelManagerLog.LOG.e(TAG, "removeAppReferrer: package name is null!");
            return 0;
        }
        return this.appReferrerHandler.delete("pkgName_=?", new String[]{pkg});
    }
}
