// Stand-in for the ads kit's download manager of advertised apps: no ad app is ever downloaded here,
// so the status is empty, the progress 0, start and resume answer -1 (not started), pause and cancel
// do nothing, and the listener is kept but never called.
package com.huawei.hms.ads.nativead;

import android.content.Context;

public final class NativeAppDownloadManager {
    private static NativeAppDownloadManager instance;

    private AppDownloadListener listener;

    private NativeAppDownloadManager() {
    }

    public static synchronized NativeAppDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAppDownloadManager();
        }
        return instance;
    }

    public void setAppDownloadListener(AppDownloadListener listener) {
        this.listener = listener;
    }

    public String getAppStatus(Context context, NativeAd ad) {
        return "";
    }

    public int getDownloadProgress(Context context, NativeAd ad) {
        return 0;
    }

    public int startDownload(Context context, NativeAd ad) {
        return -1;
    }

    public int resumeDownload(Context context, NativeAd ad) {
        return -1;
    }

    public void pauseDownload(Context context, NativeAd ad) {
    }

    public void cancelDownload(Context context, NativeAd ad) {
    }

    public interface AppDownloadListener {
        void onAppOpen(String packageName, String uniqueId);

        void onDownloadProgress(int progress, String uniqueId);

        void onStatusChanged(String status, String uniqueId);

        void onUserCancel(String packageName, String uniqueId);
    }
}
