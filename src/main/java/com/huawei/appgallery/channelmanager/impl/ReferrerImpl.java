/*
 * Keeps per-package install attribution (referrer) records in local storage and sends an analytics
 * report for each save or delete. Reads and record-level inserts go straight to the AppReferrerDAO
 * singleton. The two higher-level insert overloads build an AppReferrerRecord, one from a download
 * task's extend parameters and detail ID and one from an attribution callback bean. Each then
 * stores the record through the record-level insert and emits a ReferrerReportBean through
 * BiReportUtil. Both return -1 when they skip storing.
 */
package com.huawei.appgallery.channelmanager.impl;

import android.text.TextUtils;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.channelmanager.api.ReferrerBean;
import com.huawei.appgallery.channelmanager.impl.bireport.BiReportUtil;
import com.huawei.appgallery.channelmanager.impl.bireport.ReferrerReportBean;
import com.huawei.appgallery.channelmanager.impl.remote.ServiceConnectionController;
import com.huawei.appgallery.channelmanager.impl.storage.AppReferrerDAO;
import com.huawei.appgallery.channelmanager.impl.storage.AppReferrerRecord;
import com.huawei.appgallery.channelmanager.impl.utils.ChannelUtil;
import com.huawei.appgallery.downloadengine.api.SessionDownloadTask;

import java.util.List;

/**
 * 应用推荐器插入类
 */
public class ReferrerImpl {

    private static final String TAG = "ReferrerImpl";
    /**
     * Error code sent to the referrer report when an add-install task has a trackId but no
     * attribution value.
     */
    private static final int ATTRIBUTION_EMPTY = 5;

    /**
     * Get the attribution information associated with the application distribution
     * platform through the packageName.
     */
    public static List<AppReferrerRecord> getAppReferrer(String packageName, String mediaPkg) {
        return AppReferrerDAO.getInstance().getAppReferrer(packageName, mediaPkg);
    }

    public static long insert(AppReferrerRecord record) {
        // Returns the DAO's row ID unchanged; both higher-level insert overloads store their
        // records through this method.
        return AppReferrerDAO.getInstance().insert(record);
    }

    /**
     * Delete database information through the given packageName.
     */
    public static void removeAppReferrer(String packageName) {
        // Deletes first, then records a DELETE report that carries only the package name.
        AppReferrerDAO.getInstance().removeAppReferrer(packageName);
        BiReportUtil.saveReferrerReport(new ReferrerReportBean.Builder()
                .setPackageName(packageName)
                .setType(ReferrerReportBean.ActionType.DELETE)
                .build());
    }

    public static void setAppReferrer2Pps(String parameters, String packageName) {
        // Passes the raw parameter string to the remote service connection singleton; nothing is
        // stored locally.
        ServiceConnectionController.getInstance().setAppReferrer2Pps(parameters, packageName);
    }

    /**
     * Insert the parameters after parsing into the local database.
     */
    public static long insert(SessionDownloadTask task, ReferrerBean responseBean) {
        long clickTime = ChannelParams.getClickTime(task);
        String trackId = null;
        String ads = null;
        String attribution = null;

        // Detail-ID parameters are read only when the response marks the task as add-install
        // (value 1); otherwise trackId, ads and attribution stay null.
        if (responseBean.getIsAddInstall() == 1) {
            trackId = ChannelUtil.getParameter(task.getDetailID(), "trackId", false);
            ads = ChannelUtil.getParameter(task.getDetailID(), "adsAttribution", true);
            attribution = ChannelUtil.getParameter(task.getDetailID(), "attribution", true);
            // A trackId without an attribution is reported with code 5, but the insert still goes
            // on.
            if (TextUtils.isEmpty(attribution) && !TextUtils.isEmpty(trackId)) {
                BiReportUtil.referrerReport(responseBean.getPkgName(), task.getDetailID(), ATTRIBUTION_EMPTY);
            }
        }

        String referrer = task.getExtendParamByKey("referrer");
        String deepLink = task.getExtendParamByKey("deepLinkOther");
        String provide = task.getExtendParamByKey("provide");
        // The corrected referrer is built from referrer, deepLinkOther and provide; appReferrer is
        // then derived from trackId and that value.
        String referrerEx = ChannelParams.correctReferrer(referrer, deepLink, provide);
        String appReferrer = ChannelParams.parseAppReferrer(trackId, referrerEx);

        // There is nothing to store when both sources are empty; the channel ID is still saved on
        // this path, and -1 tells the caller that no row was written.
        if (appReferrer == null && TextUtils.isEmpty(attribution)) {
            ChannelManagerLog.LOG.w(TAG, "referrer info is not exist");
            PkgChannelIdImpl.savePkgChannelId(task);
            return -1;
        }

        String packageName = responseBean.getPkgName();
        long currentTime = System.currentTimeMillis() / 1000;
        String mediaPkg = task.getExtendParamByKey("mediaPkg");
        AppReferrerRecord appReferrerRecord = new AppReferrerRecord(packageName, mediaPkg, appReferrer, clickTime, currentTime);
        // The task submit time is divided by 1000, the same scaling used on the millisecond clock
        // above.
        appReferrerRecord.setDownloadClickTime(task.getTaskSubmitTime() / 1000);
        // The track-id field receives the attribution value, not trackId.
        appReferrerRecord.setTrackId(attribution);
        appReferrerRecord.setReferrerEx(referrerEx);
        // A non-empty ads attribution replaces the corrected referrer set just above; the report
        // below still carries both values separately.
        if (!TextUtils.isEmpty(ads)) {
            appReferrerRecord.setReferrerEx(ads);
        }

        long rowID = insert(appReferrerRecord);
        // The report carries the raw referrer extend parameter, not the corrected one.
        BiReportUtil.saveReferrerReport(new ReferrerReportBean.Builder()
                .setPackageName(packageName)
                .setReferrer(referrer)
                .setAttribution(attribution)
                .setAdsAttribution(ads)
                .setSaveReferrer(referrerEx)
                .setType(ReferrerReportBean.ActionType.INSTALL)
                .build());

        ChannelManagerLog.LOG.i(TAG, "insert AppReferrerRecord: " +
                packageName + ", attribution: " + attribution + ", adsAttr: " + ads);

        // 保存应用的渠道号
        PkgChannelIdImpl.savePkgChannelId(task);

        return rowID;
    }

    /**
     * Insert the parameters after parsing into the local database.
     */
    public static long insert(ReferrerBean responseBean) {
        if (null == responseBean) {
            ChannelManagerLog.LOG.w(TAG, "saveAttribution: responseBean is null.");
            return -1;
        }
        String attribution = responseBean.getAttribution();
        String adsAttribution = responseBean.getAdsAttribution();
        // A record needs a package name and at least one of the two attributions; for example, an
        // empty attribution with a non-empty adsAttribution still passes.
        if ((TextUtils.isEmpty(attribution) && TextUtils.isEmpty(adsAttribution))
                || TextUtils.isEmpty(responseBean.getPkgName())) {
            ChannelManagerLog.LOG.w(TAG,
                    "saveAttribution: attribution and adsAttribution is empty. or packageName is empty.");
            return -1;
        }

        long currentTime = System.currentTimeMillis() / 1000;
        // Callback records have an empty referrer and use the same current time in seconds for
        // click, install and download click times.
        AppReferrerRecord appReferrerRecord = new AppReferrerRecord(responseBean.getPkgName(),
                responseBean.getMediaPkg(), "", currentTime, currentTime);
        appReferrerRecord.setDownloadClickTime(currentTime);
        appReferrerRecord.setTrackId(attribution);
        appReferrerRecord.setReferrerEx(adsAttribution);
        long rowID = insert(appReferrerRecord);
        // Reported as INSTALL_CALLBACK with the same timestamp that is stored in the record, which
        // sets it apart from the task-based INSTALL report.
        BiReportUtil.saveReferrerReport(new ReferrerReportBean.Builder()
                .setPackageName(responseBean.getPkgName())
                .setAttribution(attribution)
                .setAdsAttribution(adsAttribution)
                .setCurrentTime(currentTime)
                .setType(ReferrerReportBean.ActionType.INSTALL_CALLBACK)
                .build());
        return rowID;
    }
}
