// Stand-in for the store download of an advertised app (the app store's download service is not on
// this machine): no download ever starts. Requests answer "not started", a start answers failed (1,
// which the ad banner shows and reverts), and the status callbacks that the menu and the banner
// register are kept but never called.
package com.huawei.fastapp;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadManager2 {
    private static final DownloadManager2 INSTANCE = new DownloadManager2();

    private static final int START_FAILED = 1;

    private final List<DownloadStatusCallback> statusCallbacks = new CopyOnWriteArrayList<>();

    private volatile String source;

    private volatile ResultCallback<Integer> startDownloadCallback;

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * A change of an app's download (appStatusType 1: install; status 2: done) and its progress.
     */
    public interface DownloadStatusCallback {
        void onStatusChanged(String packageName, int appStatusType, int status, int progress);
    }

    public void registerStatusCallback(DownloadStatusCallback callback) {
        if (!statusCallbacks.contains(callback)) {
            statusCallbacks.add(callback);
        }
    }

    public void unregisterStatusCallback(DownloadStatusCallback callback) {
        statusCallbacks.remove(callback);
    }

    public void registerDownloadStatusCallback(DownloadStatusCallback callback) {
        registerStatusCallback(callback);
    }

    public void unregisterDownloadStatusCallback(DownloadStatusCallback callback) {
        unregisterStatusCallback(callback);
    }

    /**
     * The scene the next download is reported under ("1200" menu, "0110" banner).
     */
    public void setSource(String source) {
        this.source = source;
    }

    public void setDownloadScene(String scene) {
        setSource(scene);
    }

    public void setStartDownloadCallback(ResultCallback<Integer> callback) {
        this.startDownloadCallback = callback;
    }

    public void requestDownload(Activity activity, AdInfo adInfo, ResultCallback<Boolean> callback) {
        callback.onResult(false);
    }

    public void initDownload(Activity activity, AdInfo adInfo, ResultCallback<Boolean> callback) {
        callback.onResult(false);
    }

    public void startDownload(ResultCallback<Integer> callback) {
        callback.onResult(START_FAILED);
    }

    public void pauseDownload(ResultCallback<Boolean> callback) {
        callback.onResult(false);
    }

    public void cancelDownload(ResultCallback<Boolean> callback) {
        callback.onResult(false);
    }

    public void resumeDownload(ResultCallback<Boolean> callback) {
        callback.onResult(false);
    }

    /**
     * Reports the advertised app's download, if any: none is ever running here, so nothing is
     * reported and the banner keeps its download state.
     */
    public void queryDownload(DownloadStatusCallback callback) {
    }

    public void release() {
        startDownloadCallback = null;
    }
}
