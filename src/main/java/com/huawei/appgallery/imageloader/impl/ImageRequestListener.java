/*
 * Glide listener attached to image requests that logs each failed load and passes it to
 * ImageReportHandler for an analytics event, while doing nothing on success.
 */
package com.huawei.appgallery.imageloader.impl;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.impl.bi.ImageReportHandler;
import com.huawei.appgallery.imageloader.impl.util.ImageCommonUtil;

/**
 * 图片加载异常通知
 *
 */
public class ImageRequestListener implements RequestListener {

    private static final String TAG = "ImageRequest";

    @Override
    public boolean onLoadFailed(@Nullable GlideException exception, Object model,
            Target target, boolean isFirstResource) {
        ImageLoaderLog.LOG.w(TAG, "ImageRequest onException: " + ImageCommonUtil
                .filterGlideException(exception) + " , model : " + model);
        ImageReportHandler.logImageFailedError(exception, model);
        // Returning false leaves the failure unhandled, so Glide still notifies the target, for
        // example to show an error drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
            DataSource dataSource, boolean isFirstResource) {
        // False lets Glide deliver the resource to the target as usual.
        return false;
    }
}
