/*
 * Static facade that forwards referrer record lookup, insertion, removal and the PPS referrer
 * hand-off to ReferrerImpl, keeping no state of its own.
 */
package com.huawei.appgallery.channelmanager.api;

import com.huawei.appgallery.channelmanager.impl.ReferrerImpl;
import com.huawei.appgallery.channelmanager.impl.storage.AppReferrerRecord;
import com.huawei.appgallery.downloadengine.api.SessionDownloadTask;

import java.util.List;

public abstract class IReferrer {
    /**
     * The lookup takes both the target package and the caller's SHA-256 signature hash.
     */
    public static List<AppReferrerRecord> getAppReferrer(String targetPkg, String callerSignSHA256) {
        return ReferrerImpl.getAppReferrer(targetPkg, callerSignSHA256);
    }

    public static long insert(AppReferrerRecord record) {
        return ReferrerImpl.insert(record);
    }

    public static void removeAppReferrer(String pkgName) {
        ReferrerImpl.removeAppReferrer(pkgName);
    }

    public static void setAppReferrer2Pps(String pkgName, String referrer) {
        ReferrerImpl.setAppReferrer2Pps(pkgName, referrer);
    }

    /**
     * The three insert overloads differ only in their input: a ready record, a download task with
     * referrer data, or referrer data alone.
     */
    public static long insert(SessionDownloadTask task, ReferrerBean refBean) {
        return ReferrerImpl.insert(task, refBean);
    }

    public static long insert(ReferrerBean referrerBean) {
        return ReferrerImpl.insert(referrerBean);
    }
}
