/*
 * Carries one task's result from Cocos2dxUploader.onFinish to the GL thread. There it hands a
 * FinishCallback to CocosRunnableQueue.runOrDefer, which runs the native call now or later.
 */
package org.cocos2dx.lib;

import com.huawei.fastapp.CocosRunnableQueue;

public final class FinishNotifier implements Runnable {

    public final Cocos2dxUploader uploader;
    public final int taskId;
    public final int code;
    public final String message;
    public final byte[] body;

    public FinishNotifier(Cocos2dxUploader uploader, int taskId, int code, String message, byte[] body){
        this.uploader = uploader;
        this.taskId = taskId;
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public final void run() {
        CocosRunnableQueue.getInstance().runOrDefer(new FinishCallback(this));
    }
}
