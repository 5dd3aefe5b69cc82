package com.huawei.appgallery.extendchannelkit.api;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 扩展渠道：将渠道等信息保存到apk文件内，并可从apk文件中读取保存的信息。
 */
public interface IExtendChannelAgent {

    /**
     * 从apk文件信息读取扩展渠道信息.
     *
     * @param context   上下文
     * @param versionCode 版本号
     * @param apkPath  apk路径
     * @return 扩展渠道信息
     */
    String readInjectInfoByApkPath(Context context, int versionCode, @NonNull String apkPath);


    /**
     * 从指定的packageName的apk文件信息读取扩展渠道信息.
     *
     * @param context   上下文
     * @param versionCode 版本号
     * @param packageName 包名
     * @return 扩展渠道信息
     */
    String readInjectInfoFromPackage(Context context, int versionCode, @NonNull String packageName);


    /**
     * 从AndroidManifest读取扩展渠道信息.
     *
     * @param context   上下文
     * @param packageName 包名
     * @return 扩展渠道信息
     */
    String readInjectInfoFromManifest(Context context, @NonNull String packageName);

    /**
     * 向指定的packageName的apk文件写入扩展渠道信息.
     *
     * @param context   上下文
     * @param versionCode 版本号
     * @param packageName   指定的packageName
     * @param channel  渠道信息
     * @return 返回对应在ExtendChannelConstants定义的写入结果的常量 <br/>
     * ExtendChannelConstants.WriteExtendChannel.SUCCESS 写入成功 <br/>
     * ExtendChannelConstants.WriteExtendChannel.FAIL 写入失败 <br/>
     * ExtendChannelConstants.WriteExtendChannel.DUPLICATE_ID 写入的id重复了
     */
    int writeInjectInfoToPackage(Context context, int versionCode, @NonNull String packageName,
        @NonNull String channel);

    /**
     * 删除指定的packageName的apk文件的渠道信息
     * @param context   上下文
     * @param versionCode 版本号
     * @param packageName 包名
     * @return 返回对应在ExtendChannelConstants定义的写入结果的常量 <br/>
     * ExtendChannelConstants.WriteExtendChannel.SUCCESS 成功 <br/>
     * ExtendChannelConstants.WriteExtendChannel.FAIL 失败 <br/>
     */
    int removeInjectInfoFromPackage(Context context, int versionCode, @NonNull String packageName);
}
