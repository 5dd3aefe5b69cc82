/*
 * Turns pause, start, resume and cancel actions on a native ad into IPC request objects and hands
 * each one to AgdManager. Every request carries the ad's package name and its slot id. A
 * process-wide singleton also holds an auto-download flag, which NativeAdImpl.triggerClick reads
 * to decide whether a click also starts a download. Pause, resume and cancel take the media
 * package name from AgdAdManager's shared config. startDownload uses the name and signature its
 * caller passes in.
 */
package com.huawei.appgallery.agd.nativead.impl;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.base.api.AgdManager;
import com.huawei.appgallery.agd.core.impl.AgdAdManager;
import com.huawei.appmarket.service.externalservice.distribution.download.request.CancelTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.PauseTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.ResumeTaskIPCRequest;
import com.huawei.appmarket.service.externalservice.distribution.download.request.StartDownloadV2IPCRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdDownloadManager {

    private static final String TAG = "NativeAdAppDownloadManager";

    /**
     * Raw value stored by setAutoDownload. Only 1 counts as enabled, so 0, 2 or any negative value
     * reads as off in isAutoDownload.
     */
    private int autoDownload;

    private static NativeAdDownloadManager instance;

    /**
     * Creates the single instance lazily. The method is synchronized so that two threads calling
     * it at once cannot each build their own instance.
     */
    public static synchronized NativeAdDownloadManager getInstance() {
        if (instance == null) {
            instance = new NativeAdDownloadManager();
        }
        return instance;
    }

    public void setAutoDownload(int autoDownload) {
        NativeAdLogger.instance.d(TAG, "setNativeAdAutoDownload :" + autoDownload);
        this.autoDownload = autoDownload;
    }

    public boolean isAutoDownload() {
        NativeAdLogger.instance.d(TAG, "isNativeAdAutoDownload :" + autoDownload);
        // For example, setAutoDownload(1) makes this true, and setAutoDownload(2) makes it false.
        return autoDownload == 1;
    }

    public void pauseDownload(Activity activity, @NonNull NativeAdImpl nativeAd) {
        PauseTaskIPCRequest pauseDownloadRequest = new PauseTaskIPCRequest();
        pauseDownloadRequest.setPackageName(nativeAd.getPackageName());
        pauseDownloadRequest.setMediaPkg(AgdAdManager.getConfig().getMediaPkgName());

        AgdManager.pauseTask(activity, pauseDownloadRequest, nativeAd.getSlotId(), "native");
    }

    public void startDownload(@NonNull Activity activity, String mediaPkgName, String mediaPkgSign, @NonNull NativeAdImpl nativeAd) {
        StartDownloadV2IPCRequest startDownloadRequest = new StartDownloadV2IPCRequest();
        startDownloadRequest.setPackageName(nativeAd.getPackageName());
        startDownloadRequest.setMediaPkg(mediaPkgName);
        startDownloadRequest.setSupportFunction(1);
        startDownloadRequest.setInstallType("0110");
        startDownloadRequest.setDownloadFlag(1);
        startDownloadRequest.setDownloadParams(nativeAd.getDownloadParams());
        // The media signature travels as a JSON string in the request's json data, in the form
        // {"mediaPkgSign": value}. If put throws, the error is only logged and the empty object
        // "{}" is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mediaPkgSign", mediaPkgSign);
        } catch (JSONException e) {
            NativeAdLogger.instance.e(TAG, "input json data failed! JSONException");
        }
        startDownloadRequest.setJsonData(jsonObject.toString());

        AgdManager.startDownloadTaskV2(activity, startDownloadRequest, nativeAd.getSlotId(), "native");
    }

    public void resumeDownload(Activity activity, @NonNull NativeAdImpl nativeAd, String mediaPkgName) {
        ResumeTaskIPCRequest resumeDownloadRequest = new ResumeTaskIPCRequest();
        resumeDownloadRequest.setPackageName(nativeAd.getPackageName());
        resumeDownloadRequest.setSupportFunction(1);
        resumeDownloadRequest.setMediaPkg(AgdAdManager.getConfig().getMediaPkgName());

        AgdManager.resumeTask(activity, resumeDownloadRequest, nativeAd.getSlotId(), "native");
    }

    public void cancelDownload(Activity activity, @NonNull NativeAdImpl nativeAd) {
        CancelTaskIPCRequest cancelTaskIPCRequest = new CancelTaskIPCRequest();
        cancelTaskIPCRequest.setPackageName(nativeAd.getPackageName());
        cancelTaskIPCRequest.setMediaPkg(AgdAdManager.getConfig().getMediaPkgName());

        // Unlike pause, start and resume, cancel passes no "native" source tag to AgdManager.
        AgdManager.cancelTask(activity, cancelTaskIPCRequest, nativeAd.getSlotId());
    }

}
