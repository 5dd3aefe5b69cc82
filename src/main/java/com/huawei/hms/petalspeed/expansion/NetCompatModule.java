package com.huawei.hms.petalspeed.expansion;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.util.Log;

import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.fastapp.InvokeCallback;
import com.huawei.hms.petalspeed.speedtest.common.utils.ContextHolder;
import com.taobao.weex.annotation.JSMethod;

import java.util.List;

/**
 * Exposes network helpers to script code. One DownloadTask and one UploadTask live for the life of
 * the module, so a cancel call reaches the same instance whose request is running. Both start
 * methods store the SDK instance's context in ContextHolder before delegating. The module also
 * reports per-uid traffic counters and finds this app's uid by matching running process names.
 */
public class NetCompatModule extends HmsModuleBase {
    public static final String TAG = "NetUtils";
    public final DownloadTask downloadTask = new DownloadTask();
    public final UploadTask uploadTask = new UploadTask();

    @JSMethod(promise = false, uiThread = false)
    public void startUpload(Object object, InvokeCallback callback) {
        // The context is stored before delegating so it is already set when the upload runs.
        ContextHolder.setContext(mQASDKInstance.getContext());
        this.uploadTask.uploadFile(object, callback);
    }

    @JSMethod(promise = false, uiThread = false)
    public void startDownload(Object object, InvokeCallback callback) {
        ContextHolder.setContext(mQASDKInstance.getContext());
        this.downloadTask.downloadFile(object, callback);
    }

    @JSMethod(promise = false, uiThread = false)
    public String getTotalRxBytes(int uid) {
        // TrafficStats returns -1 when per-uid counters are unsupported; that is reported as "0",
        // so -1 gives "0" while 12345 gives "12345".
        long bytes = TrafficStats.getUidRxBytes(uid);
        return bytes == -1 ? String.valueOf(0) : String.valueOf(bytes);
    }

    @JSMethod(promise = false, uiThread = false)
    public String getTotalTxBytes(int uid) {
        // Same mapping as for received bytes: -1 becomes "0".
        long bytes = TrafficStats.getUidTxBytes(uid);
        return bytes == -1 ? String.valueOf(0) : String.valueOf(bytes);
    }

    /**
     * Returns the uid of the first running process whose name equals this app's process name. A
     * missing ActivityManager, a null or empty process list, no match or a RuntimeException all
     * give -1.
     */
    @JSMethod(promise = false, uiThread = false)
    public int getUid() {
        Context context = mQASDKInstance.getContext();
        // "activity" is the Context.ACTIVITY_SERVICE name.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager != null) {
            try {
                ApplicationInfo appInfo = context.getApplicationInfo();
                List<ActivityManager.RunningAppProcessInfo> process = activityManager.getRunningAppProcesses();
                if (process != null && process.size() != 0) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : process) {
                        if (processInfo.processName != null) {
                            if (processInfo.processName.equals(appInfo.processName)) {
                                return processInfo.uid;
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "RuntimeException: " + e.getMessage());
            }
        }
        return -1;
    }

    @JSMethod(promise = false, uiThread = false)
    public void cancelUpload() {
        this.uploadTask.cancel();
    }

    @JSMethod(promise = false, uiThread = false)
    public void cancelDownload() {
        // Aborts the running download only if one has been submitted; the task then skips later
        // downloads as well.
        this.downloadTask.cancel();
    }
}
