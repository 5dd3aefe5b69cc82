/*
 * Keeps one shared gateway to the HMS native-ad download manager and fans its download callbacks
 * out to ad modules. The first getAppStatus or getDownloadProgress call fetches the SDK manager
 * and installs a single listener on it. That listener passes each progress and status event to
 * every listener held in two maps keyed by NativeAdModule. Modules add or remove their listeners
 * by key, but events reach them only after one of those two getters has run.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

import android.content.Context;

import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAppDownloadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 原生下载管理
 */
public class NativeAdDownloadManager {
    private static final String TAG = NativeAdDownloadManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static NativeAdDownloadManager nativeAdDownloadManager = new NativeAdDownloadManager();

    /**
     * Stays null until the first status or progress query; being non-null is what stops the SDK
     * listener from being installed twice.
     */
    private NativeAppDownloadManager appDownloadManager;

    /**
     * Keyed by module, so each module holds at most one listener here; adding again for the same
     * module replaces the earlier one.
     */
    private Map<NativeAdModule, StatusChangedListener> statusChangedListenerMap = new HashMap<>();

    private Map<NativeAdModule, DownloadProgressListener> downloadProgressListenerMap = new HashMap<>();

    public static NativeAdDownloadManager getInstance() {
        return nativeAdDownloadManager;
    }

    /**
     * Only the first call does any work, so the context from that call is the one used to obtain
     * the SDK manager.
     */
    private void setAppDownloadListener(Context context) {
        if (appDownloadManager != null) {
            return;
        }

        // Get an instance of the NativeAppDownloadManager object.
        appDownloadManager = NativeAppDownloadManager.getInstance(context);
        // process download status and callback.
        appDownloadManager.setAppDownloadListener(
                new NativeAppDownloadManager.AppDownloadListener() {
                    @Override
                    public void onAppOpen(String packageName, String oaid) {
                        new StringBuilder().append("onAppOpen packageName = ").append(packageName)
                                .append("; uniqueId").append(oaid);
                    }

                    @Override
                    public void onDownloadProgress(int progress, String oaid) {
                        // Every registered listener gets every event; matching the oaid to its own
                        // ad is left to each listener.
                        for (DownloadProgressListener l : NativeAdDownloadManager.this
                                .downloadProgressListenerMap
                                .values()) {
                            l.onDownloadProgress(progress, oaid);
                        }
                    }

                    @Override
                    public void onStatusChanged(String buttonText, String oaid) {
                        for (StatusChangedListener l : NativeAdDownloadManager.this
                                .statusChangedListenerMap
                                .values()) {
                            l.onStatusChanged(buttonText, oaid);
                        }
                    }

                    @Override
                    public void onUserCancel(String packageName, String oaid) {
                        new StringBuilder().append("onUserCancel packageName = ").append(packageName)
                                .append("; uniqueId").append(oaid);
                    }
                });
    }

    public void addDownloadProgressListener(NativeAdModule module,
                                            DownloadProgressListener downloadProgressListener) {
        this.downloadProgressListenerMap.put(module, downloadProgressListener);
    }

    public void addStatusChangedListener(NativeAdModule module, StatusChangedListener statusChangedListener) {
        this.statusChangedListenerMap.put(module, statusChangedListener);
    }

    /**
     * Ensures appDownloadManager exists before it is used.
     */
    public String getAppStatus(Context context, NativeAd ad) {
        setAppDownloadListener(context);
        return appDownloadManager.getAppStatus(context, ad);
    }

    public int getDownloadProgress(Context context, NativeAd ad) {
        setAppDownloadListener(context);
        return appDownloadManager.getDownloadProgress(context, ad);
    }

    /**
     * Removing a module that has no listener leaves the map unchanged.
     */
    public void removeDownloadProgressListener(NativeAdModule module) {
        this.downloadProgressListenerMap.remove(module);
    }

    public void removeStatusChangedListener(NativeAdModule module) {
        this.statusChangedListenerMap.remove(module);
    }

    public interface DownloadProgressListener {
        /**
         * uniqueId receives the oaid the SDK passes to its callback.
         */
        void onDownloadProgress(int progress, String uniqueId);
    }

    public interface StatusChangedListener {
        void onStatusChanged(String buttonText, String uniqueId);
    }
}
