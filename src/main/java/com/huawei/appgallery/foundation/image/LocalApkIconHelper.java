/*
 * Static front over the LocalApkIconLoader singleton for icons of installed apps and APK files. It
 * sets a loading image, loads icons into views, returns a bitmap, and pauses or resumes decoding.
 * getAssetManager instead calls a static method of the loader and passes its reflection exceptions
 * on to the caller.
 */
package com.huawei.appgallery.foundation.image;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.huawei.fastapp.LocalApkIconLoader;

import java.lang.reflect.InvocationTargetException;

/**
 * 加载安装包icon
 */
public final class LocalApkIconHelper {
    public static void setLoadingImage(int imageId) {
        // Sets the image shown while loading on the shared singleton, so it applies to every later
        // load made through this class.
        LocalApkIconLoader.getInstance().setLoadingImage(imageId);
    }

    public static void loadLocalApkImage(String url, ImageView imageView) {
        LocalApkIconLoader.getInstance().loadImage(url, imageView);
    }

    public static void loadLocalAppIcon(ImageView imageView, String pkgName) {
        LocalApkIconLoader.getInstance().loadAppIcon(imageView, pkgName);
    }

    /**
     * Throws each reflection exception unchanged, so the caller has to handle failure to build an
     * AssetManager for the path.
     */
    public static AssetManager getAssetManager(String apkPath)
            throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException {
        return LocalApkIconLoader.getAssetManager(apkPath);
    }

    /**
     * 获取应用的bitmap
     *
     * @param packageName 应用的包名
     * @param flag 加载标志
     * @return bitmap 图像的bitmap
     */
    public static Bitmap getAppBitmap(String packageName, boolean flag) {
        return LocalApkIconLoader.getInstance().getBitmap(packageName, flag);
    }

    /**
     * ImageDecode的时候设置暂停、恢复的标志
     *
     * @param pause true:暂停；false:恢复加载
     */
    public static void setPauseWork(boolean pause) {
        LocalApkIconLoader.getInstance().setPauseWork(pause);
    }
}
