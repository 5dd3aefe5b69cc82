package com.huawei.fastapp;

import com.cocos.game.JNI;

import org.cocos2dx.lib.Cocos2dxDownloader;

/**
 * Hands one finished download's result to nativeOnFinish, but only while JNI.nativeReady allows native
 * calls.
 */
public final class DownloadFinishTask implements Runnable {
    public final Cocos2dxDownloader downloader;
    public final int index;
    public final int errorCode;
    public final String errorMessage;
    public final byte[] data;

    public DownloadFinishTask(Cocos2dxDownloader downloader, int index, String errorMessage, byte[] data)
    {
        this.downloader = downloader;
        this.index = index;
        // This constructor always sets errorCode to 0.
        this.errorCode = 0;
        this.errorMessage = errorMessage;
        this.data = data;
    }

    @Override
    public final void run() {
        // skip the callback while native calls are not allowed
        if (!JNI.nativeReady) {
            return;
        }
        // downloader.downloaderId is read when the task runs, not when it is built.
        this.downloader.nativeOnFinish(downloader.downloaderId, this.index, this.errorCode, this.errorMessage, this.data);
    }
}
