package com.huawei.appgallery.imageloader.api;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 图片加载接口
 *
 */
public interface IImageLoader {

    /**
     * 根据图片的url返回图片的缓存路径
     * @param   url 图片url .
     */
    File getCacheFileByToken(String url);

    /**
     * 根据图片的url返回缓存token
     * @param   url 图片url .
     */
    String getCacheFileKey(String url);

    /**
     * 根据图片的url下载图片至本地cache（同步方式）.
     * @param   url 图片url .
     * @return  本地文件 .
     */
    File loadImageFile(String url);

    /**
     * 根据图片的url加载图片.
     * @param   url 图片url .
     */
    Bitmap loadImage(String url);

    /***
     * 根据图片的url加载图片.
     * @param url 图片url .
     * @param imageBuilder 绑定信息 .
     */
    void asyncLoad(String url, ImageBuilder imageBuilder);

    /**
     * 上报耗时
     */
    void reportCostTime(int costTime);
}
