/*
 * Last step in reporting progress: run through CocosRunnableQueue, it passes the stored counts to
 * nativeOnProgress, or logs and drops them if native code is not ready.
 */
package org.cocos2dx.lib;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastLogUtils;

public final class ProgressCallback implements Runnable {

    public final ProgressNotifier notifier;

    public ProgressCallback(ProgressNotifier notifier){
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        if (!JNI.nativeReady) {
            FastLogUtils.eF("Cocos2dxUploader", "detect game not running before call onKeyboardComplete");
            return ;
        }

        // The field names differ from the native parameter names, but the order is kept, so
        // onProgress's dl, dlnow and dltotal arrive in the same places.
        notifier.uploader.nativeOnProgress(notifier.uploader.uploaderId, notifier.taskId, notifier.bytesDone, notifier.totalBytes, notifier.bytesLeft);
    }
}
