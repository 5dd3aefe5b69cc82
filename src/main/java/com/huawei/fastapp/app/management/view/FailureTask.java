/*
 * Runs on the main thread and reports error code 4 for the callback's scene to its SceneCardView.
 */
package com.huawei.fastapp.app.management.view;

class FailureTask implements Runnable {

    final CardLoadCallback callback;

    FailureTask(CardLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.sceneCardView.reportError(4, callback.info);
    }
}
