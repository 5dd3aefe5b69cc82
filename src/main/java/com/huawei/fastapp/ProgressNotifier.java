package com.huawei.fastapp;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.Cocos2dxDownloader;

/**
 * Carries one download progress step to the game on the GL thread: the native side takes the
 * bytes of this step, the bytes so far and the expected total, in that order.
 */
public final class ProgressNotifier implements Runnable {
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
}
