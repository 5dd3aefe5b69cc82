package com.huawei.fastapp;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.Cocos2dxDownloader;

/**
 * Carries one finished download to the game on the GL thread (through CocosRunnableQueue, as the
 * uploader's notifier does). An error message means the task failed; the code is 0 either way,
 * as the uploader sends when it has no response code.
 */
public final class FinishNotifier implements Runnable {
    public final Cocos2dxDownloader downloader;

    public final int taskId;

    public final String errorMsg;

    public final byte[] data;

    public FinishNotifier(Cocos2dxDownloader downloader, int taskId, String errorMsg, byte[] data) {
        this.downloader = downloader;
        this.taskId = taskId;
        this.errorMsg = errorMsg;
        this.data = data;
    }

    @Override
    public void run() {
        CocosRunnableQueue.getInstance().runOrDefer(() -> {
            if (!JNI.nativeReady) {
                FastLogUtils.eF("Cocos2dxDownloader", "detect game not running before call nativeOnFinish");
                return;
            }
            downloader.nativeOnFinish(downloader.downloaderId, taskId, 0, errorMsg, data);
        });
    }
}
