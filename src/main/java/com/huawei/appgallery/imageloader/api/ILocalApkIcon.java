package com.huawei.appgallery.imageloader.api;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 应用图标处理接口
 *
 */
public interface
        ILocalApkIcon {

    /**
     * 加载图片前缀
     */
    String PRE_LOCAL_APP_ICON_URL = "GetLocalAppIcon_PackageName_";

    /**
     * 从缓存中获取图标
     * @param key 缓存key .
     * @return 缓存图标 .
     */
    Bitmap getCacheBitmap(String key);

    /**
     * 根据包名获取图标图片
     * @param   packageName ： 安装应用包名 .
     */
    Bitmap getAppBitmap(String packageName, boolean usedDefalutIcon);

    /**
     * 加载本地应用图标
     * @param iconImageView : 加载图标的ImageView .
     * @param packageName : 安装应用包名 .
     */
    void loadLocalAppIcon(ImageView iconImageView, String packageName);

    /**
     * 获取本地apk文件的图标
     * @param packName 包名 .
     * @param apkPath apk文件路径 .
     * @return Bitmap : Bitmap实例 .
     */
    @Nullable
    Bitmap getLocalApkBitmap(String packName, String apkPath);

    /**
     * 加载已下载apk的图标
     * @param iconImageView : 加载图标的ImageView .
     * @param packageName : 应用包名 .
     * @param apkPath : 已下载到本地的apk文件的路径 .
     */
    void loadLocalApkImage(ImageView iconImageView, String packageName, String apkPath);

    /**
     * 设置本地图标加载任务的暂停与恢复
     * @param pauseflag 暂停与恢复标识 .
     */
    void setLocalIconWorkPause(boolean pauseflag);
}
