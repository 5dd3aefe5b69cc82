/*
 * Worker-thread step of a background image preview: it logs the call, then passes the image object
 * and JS callback held by the PreviewCheckCallback to that callback's module through
 * proPreviewImage.
 */
package com.huawei.fastapp.api.module.media;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 调用成功，在后台调用 previewImage 任务
 */
public class PreviewImageTask implements Runnable {

    /**
     * 回调函数
     */
    public final PreviewCheckCallback checkCallback;

    /**
     * 构造函数
     *
     * @param callback 传递回调函数
     */
    public PreviewImageTask(PreviewCheckCallback callback) {
        this.checkCallback = callback;
    }

    @Override
    public void run() {
        // 调用previewImage
        FastLogUtils.iF("MediaModule", "call previewImage in background");
        checkCallback.module.proPreviewImage(checkCallback.object, checkCallback.callback);
    }
}
