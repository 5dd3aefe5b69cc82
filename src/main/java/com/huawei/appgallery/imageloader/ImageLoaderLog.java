/*
 * Single shared logger; the private constructor fixes the tag and passes the number 1 to
 * LogAdaptor, so callers use LOG.
 */
package com.huawei.appgallery.imageloader;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * 图片加载日志
 */
public class ImageLoaderLog extends LogAdaptor {

    /**
     * 日志实例，Tag名称 AGImageLoader
     */
    public static final ImageLoaderLog LOG = new ImageLoaderLog();

    /**
     * 构造函数
     */
    private ImageLoaderLog() {
        super("AGImageLoader", 1);
    }
}
