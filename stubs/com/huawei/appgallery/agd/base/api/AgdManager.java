// Stand-in for the ad kit's link to the app store's download service (start, pause, resume and
// cancel the download of an app an ad offers): the store is not part of this app, so no task is
// started; each call is logged and no status change follows (AppStatusManager keeps the initial
// status).
package com.huawei.appgallery.agd.base.api;

import android.app.Activity;

import com.huawei.appgallery.agd.base.BaseLog;
import com.huawei.appmarket.service.externalservice.distribution.download.request.CancelTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.PauseTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;

public final class AgdManager {
    private static final String TAG = "AgdManager";

    private AgdManager() {
    }

    public static void startDownloadTaskV2(Activity activity, StartDownloadV2IPCRequest request, String referrer,
        String reportParams) {
        notAvailable(request.getMethod(), referrer);
    }

    public static void pauseTask(Activity activity, PauseTaskIPCRequest request, String referrer, String reportParams) {
        notAvailable(request.getMethod(), referrer);
    }

    public static void resumeTask(Activity activity, ResumeTaskIPCRequest request, String referrer,
        String reportParams) {
        notAvailable(request.getMethod(), referrer);
    }

    public static void cancelTask(Activity activity, CancelTaskIPCRequest request, String referrer) {
        notAvailable(request.getMethod(), referrer);
    }

    private static void notAvailable(String method, String referrer) {
        BaseLog.LOG.w(TAG, method + " not sent, no store download service (referrer " + referrer + ")");
    }
}
