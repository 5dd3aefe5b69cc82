package com.huawei.fastapp;

import android.os.RemoteException;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.Cocos2dxDownloader;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Carries one download progress step to the game on the GL thread: the native side takes the
 * bytes of this step, the bytes so far and the expected total, in that order.
 * The shared instance (getInstance) is the distribute service's rpk download progress notifier: it hands
 * each step of a package's download to the subpackage callback that package registered (LoadSubPackageBinder).
 */
public final class ProgressNotifier implements Runnable {
    private static final ProgressNotifier INSTANCE = new ProgressNotifier(null, 0, 0L, 0L, 0L);

    private static final ConcurrentHashMap<String, SubPackageUpdaterCallback> CALLBACKS = new ConcurrentHashMap<>();

    public final Cocos2dxDownloader downloader;

    public final int taskId;

    public final long totalBytes;

    public final long writtenBytes;

    public final long increment;

    public ProgressNotifier(Cocos2dxDownloader downloader, int taskId, long totalBytes, long writtenBytes,
        long increment) {
        this.downloader = downloader;
        this.taskId = taskId;
        this.totalBytes = totalBytes;
        this.writtenBytes = writtenBytes;
        this.increment = increment;
    }

    @Override
    public void run() {
        CocosRunnableQueue.getInstance().runOrDefer(() -> {
            if (!JNI.nativeReady) {
                FastLogUtils.eF("Cocos2dxDownloader", "detect game not running before call nativeOnProgress");
                return;
            }
            downloader.nativeOnProgress(downloader.downloaderId, taskId, increment, writtenBytes, totalBytes);
        });
    }

    public static ProgressNotifier getInstance() {
        return INSTANCE;
    }

    public void registerCallback(String packageName, SubPackageUpdaterCallback callback) {
        CALLBACKS.put(packageName, callback);
    }

    public void unregisterCallback(String packageName) {
        CALLBACKS.remove(packageName);
    }

    public SubPackageUpdaterCallback getCallback(String packageName) {
        return packageName == null ? null : CALLBACKS.get(packageName);
    }

    /**
     * One progress step of the download of a package (or one of its subpackages) to that package's callback.
     */
    public void notifyProgress(String packageName, String subpackageName, int progress, long loadSize,
        long totalSize) {
        SubPackageUpdaterCallback callback = getCallback(packageName);
        if (callback == null) {
            return;
        }
        try {
            callback.onProgress(subpackageName, progress, (int) loadSize, (int) totalSize);
        } catch (RemoteException e) {
            FastLogUtils.eF("ProgressNotifier", "subpackage progress callback failed: " + e.getMessage());
        }
    }
}
