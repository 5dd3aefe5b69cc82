/*
 * Renders a downloaded card file on the main thread by passing its canonical path to
 * SceneCardView.fillCardContent; if resolving the path or rendering throws, it logs and reports
 * error code 5 instead.
 */
package com.huawei.fastapp.app.management.view;

import com.huawei.fastapp.utils.Logger2;

import java.io.File;

class FileRenderTask implements Runnable {

    final CardLoadCallback callback;
    final File file;

    FileRenderTask(CardLoadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            callback.sceneCardView.fillCardContent(callback.info, file.getCanonicalPath(), callback.minPlatformVersion);
        } catch (Exception e) {
            Logger2.error("SceneCardView", "getCanonicalPath exception ");
            callback.sceneCardView.reportError(5, callback.info);
        }
    }
}
