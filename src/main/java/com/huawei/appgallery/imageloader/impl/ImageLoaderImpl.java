/*
 * Implements IImageLoader by checking URLs and handing each request to ImageUtils or
 * CustomInternalCacheDiskCacheFactory. The lookups that take a URL all pass through verifyUrlLegal
 * first. When the check fails they return an empty key or null instead of calling the loader.
 * asyncLoad skips the check and forwards straight away. reportCostTime only arms the first-tab
 * image timing kept by ImageLoadBiReporter.
 */
package com.huawei.appgallery.imageloader.impl;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.bi.ImageLoadBiReporter;
import com.huawei.appgallery.imageloader.impl.configuration.CustomInternalCacheDiskCacheFactory;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hms.framework.common.NetworkUtil;

import java.io.File;

/**
 * ImageLoader管理器Impl
 *
 */
@ApiDefine(uri = IImageLoader.class)
public class ImageLoaderImpl implements IImageLoader {

    private static final String TAG = "ImageLoaderImpl";

    /**
     * url校验
     *
     * @param url url
     * @return url为空或http地址无host时返回false
     */
    private boolean verifyUrlLegal(String url) {
        // Null or empty input is rejected before any host parsing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("http")) {
            String host = NetworkUtil.getHost(url);
            return !TextUtils.isEmpty(host);
        }

        return true;
    }

    @Override
    public void asyncLoad(String url, ImageBuilder imageBuilder) {
        ImageUtils.asyncLoadImage(url, imageBuilder);
    }

    @Override
    public File getCacheFileByToken(String iconToken) {
        // A null token is logged and answered with null without touching the disk cache.
        if (iconToken == null) {
            ImageLoaderLog.LOG.w(TAG, "iconToken is null");
            return null;
        }

        return CustomInternalCacheDiskCacheFactory.getCacheFile(iconToken);
    }

    @Override
    public String getCacheFileKey(String url) {
        if (!verifyUrlLegal(url)) {
            ImageLoaderLog.LOG.e(TAG, "getCacheFileKey url is not Legal: " + url);
            // An illegal URL gives an empty key rather than null, so callers test for an empty
            // string.
            return "";
        }
        return CustomInternalCacheDiskCacheFactory.getCacheFileKey(url);
    }

    @Override
    public Bitmap loadImage(String url) {
        if (!verifyUrlLegal(url)) {
            ImageLoaderLog.LOG.e(TAG, "loadImage url is not Legal: " + url);
            return null;
        }
        return ImageUtils.loadImage(url);
    }

    @Override
    public File loadImageFile(String url) {
        if (!verifyUrlLegal(url)) {
            ImageLoaderLog.LOG.e(TAG, "loadImageFile url is not Legal: " + url);
            return null;
        }
        return ImageUtils.loadImageFile(url);
    }

    @Override
    public void reportCostTime(int count) {
        // The count becomes the number of images whose load is timed, and setStartCount also
        // clears any earlier round.
        ImageLoadBiReporter.getInstance().setStartCount(count);
    }
}
