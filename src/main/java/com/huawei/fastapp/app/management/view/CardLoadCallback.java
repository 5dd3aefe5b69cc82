/*
 * Receives card download events and passes their outcome to the owning SceneCardView on the main
 * thread: a nonzero error code posts a FailureTask, and a ready file posts a FileRenderTask that
 * renders it. Both paths are skipped once the view's context is destroyed, and the three fields
 * are read later by those tasks.
 */
package com.huawei.fastapp.app.management.view;

import com.huawei.fastapp.CardLoadListener;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.utils.ActivityUtils;

import java.io.File;

class CardLoadCallback implements CardLoadListener {

    final SceneCardView sceneCardView;
    final SceneInfo info;
    final int minPlatformVersion;

    CardLoadCallback(SceneCardView sceneCardView, SceneInfo info, int minPlatformVersion) {
        this.sceneCardView = sceneCardView;
        this.info = info;
        this.minPlatformVersion = minPlatformVersion;
    }

    @Override
    public void onError(int code) {
        if (ActivityUtils.isDestroyed(sceneCardView.getContext())) {
            return;
        }
        // success
        if (code == 0) {
            return;
        }
        MainThreadPoster.post(new FailureTask(this));
    }

    @Override
    public void onProgress(int processed, int total) {
    }

    @Override
    public void onFileReady(File file) {
        if (ActivityUtils.isDestroyed(sceneCardView.getContext())) {
            return;
        }
        // A null file is dropped, so this call leads to neither a render nor an error.
        if (file != null) {
            MainThreadPoster.post(new FileRenderTask(this, file));
        }
    }
}
