/*
 * Writes the ad SDK's maintenance events to the info log under the "MaintBi" tag. Each method
 * builds one line of key=value pairs from its arguments. The three ad load reports share
 * reportLoad and differ only in the event name. A null argument prints as "null" through string
 * concatenation.
 */
package com.huawei.appgallery.agd.core.impl.report;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The ad SDK's maintenance reports (ad loads, media params, download and install failures). No
 * analytics service of the ad SDK runs here, so each event is written to the log under "MaintBi".
 */
public final class MaintBi {
    private static final String TAG = "MaintBi";

    private MaintBi() {
    }

    /**
     * A null event is skipped, not logged. Otherwise the line is MaintData.toString().
     */
    public static void report(MaintData data) {
        if (data != null) {
            FastLogUtils.iF(TAG, data.toString());
        }
    }

    /**
     * For example, reportLoadNativeAd("s1", 0, "ok", 120, 1) logs "loadNativeAd slotId=s1 code=0
     * msg=ok cost=120 type=1".
     */
    public static void reportLoadNativeAd(String slotId, int code, String msg, long cost, int type) {
        reportLoad("loadNativeAd", slotId, code, msg, cost, type);
    }

    public static void reportLoadAgNativeAd(String slotId, int code, String msg, long cost, int type) {
        reportLoad("loadAgNativeAd", slotId, code, msg, cost, type);
    }

    public static void reportLoadPpsNativeAd(String slotId, int code, String msg, long cost, int type) {
        reportLoad("loadPpsNativeAd", slotId, code, msg, cost, type);
    }

    public static void reportLoadMediaParams(int code, String msg, long cost) {
        FastLogUtils.iF(TAG, "loadMediaParams code=" + code + " msg=" + msg + " cost=" + cost);
    }

    /**
     * Keyed by the ad's unique id, while the download failure reports below are keyed by package
     * name.
     */
    public static void reportPPSStartDownloadError(int code, String uniqueId, String slotId) {
        FastLogUtils.iF(TAG, "ppsStartDownloadError code=" + code + " uniqueId=" + uniqueId + " slotId=" + slotId);
    }

    public static void reportPPSDownloadFail(int code, String packageName, String slotId) {
        FastLogUtils.iF(TAG, "ppsDownloadFail code=" + code + " package=" + packageName + " slotId=" + slotId);
    }

    public static void reportAgdDownloadFail(String msg, String packageName, String slotId) {
        FastLogUtils.iF(TAG, "agdDownloadFail msg=" + msg + " package=" + packageName + " slotId=" + slotId);
    }

    public static void reportAgdAppInstallFail(String msg, String packageName, String slotId) {
        FastLogUtils.iF(TAG, "agdAppInstallFail msg=" + msg + " package=" + packageName + " slotId=" + slotId);
    }

    /**
     * Keeps one field order for every load event, so their log lines can be compared.
     */
    private static void reportLoad(String event, String slotId, int code, String msg, long cost, int type) {
        FastLogUtils.iF(TAG, event + " slotId=" + slotId + " code=" + code + " msg=" + msg + " cost=" + cost
            + " type=" + type);
    }
}
