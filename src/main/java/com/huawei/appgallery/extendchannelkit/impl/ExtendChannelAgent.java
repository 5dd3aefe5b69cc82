/*
 * Exposes the extend channel operations as a singleton service: each method forwards its arguments
 * unchanged to the shared ExtendChannelManager instance and returns its result. All reading,
 * writing and removal logic therefore lives in the manager, and this class keeps no state of its
 * own.
 */
package com.huawei.appgallery.extendchannelkit.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.extendchannelkit.api.IExtendChannelAgent;
import com.huawei.appgallery.extendchannelkit.impl.manager.ExtendChannelManager;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

@ApiDefine(uri = IExtendChannelAgent.class)
@Singleton
public class ExtendChannelAgent implements IExtendChannelAgent {

    @Override
    public String readInjectInfoByApkPath(Context context, int versionCode, @NonNull String apkPath) {
        return ExtendChannelManager.getInstance().readInjectInfoByApkPath(context, versionCode, apkPath);
    }

    @Override
    public String readInjectInfoFromPackage(Context context, int versionCode, @NonNull String packageName) {
        return ExtendChannelManager.getInstance().readInjectInfoFromPackage(context, versionCode, packageName);
    }

    @Override
    public String readInjectInfoFromManifest(Context context, @NonNull String packageName) {
        return ExtendChannelManager.getInstance().readInjectInfoFromManifest(context, packageName);
    }

    @Override
    public int writeInjectInfoToPackage(Context context, int versionCode, String packageName, String channel) {
        return ExtendChannelManager.getInstance().writeInjectInfoToPackage(context, versionCode, packageName, channel);
    }

    @Override
    public int removeInjectInfoFromPackage(Context context, int versionCode, @NonNull String packageName) {
        return ExtendChannelManager.getInstance().removeInjectInfoFromPackage(context, versionCode, packageName);
    }
}
