/*
 * Last step in reporting a finished task: run through CocosRunnableQueue, it passes the stored
 * result and the uploader's id to nativeOnFinish. If native code is not ready, it logs and drops
 * the result.
 */
package org.cocos2dx.lib;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

public final class FinishCallback implements Runnable {

    public final FinishNotifier notifier;

    public FinishCallback(FinishNotifier notifier){
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) {
            FastLogUtils.eF("Cocos2dxUploader", "detect game not running before call nativeOnFinish");
            return ;
        }

        notifier.uploader.nativeOnFinish(notifier.uploader.uploaderId, notifier.taskId, notifier.code, notifier.message, notifier.body);
    }
}
