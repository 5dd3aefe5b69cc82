/*
 * Carries one progress report from Cocos2dxUploader.onProgress to the GL thread, where it queues a
 * ProgressCallback through CocosRunnableQueue.runOrDefer.
 */
package org.cocos2dx.lib;

import com.huawei.fastapp.CocosRunnableQueue;

public final class ProgressNotifier implements Runnable {

    public final Cocos2dxUploader uploader;
    public final int taskId;
    /**
     * The three counts hold onProgress's dl, dlnow and dltotal in that order, whatever these names
     * suggest.
     */
    public final long bytesDone;
    public final long totalBytes;
    public final long bytesLeft;

    public ProgressNotifier(Cocos2dxUploader uploader, int taskId, long bytesDone, long totalBytes, long bytesLeft){
        this.uploader = uploader;
        this.taskId = taskId;
        this.bytesDone = bytesDone;
        this.totalBytes = totalBytes;
        this.bytesLeft = bytesLeft;
    }

    public final void run() {
        CocosRunnableQueue.getInstance().runOrDefer(new ProgressCallback(this));
    }
}
