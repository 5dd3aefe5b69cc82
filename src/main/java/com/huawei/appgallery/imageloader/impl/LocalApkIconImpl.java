/*
 * Exposes local app and APK icon loading through ILocalApkIcon by forwarding every call unchanged
 * to the LocalApkIcon singleton. That singleton holds whatever cache and pause state exist, and
 * this class keeps no state of its own.
 */
package com.huawei.appgallery.imageloader.impl;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.imageloader.api.ILocalApkIcon;
import com.huawei.appgallery.imageloader.impl.localimage.LocalApkIcon;
import com.huawei.hmf.annotation.ApiDefine;

@ApiDefine(uri = ILocalApkIcon.class)
public class LocalApkIconImpl implements ILocalApkIcon {

    @Override
    public Bitmap getAppBitmap(String pkgName, boolean isCache) {
        return LocalApkIcon.getInstance().getAppBitmap(pkgName, isCache);
    }

    @Override
    public Bitmap getCacheBitmap(String pkgName) {
        return LocalApkIcon.getInstance().getCacheBitmap(pkgName);
    }

    @Override
    @Nullable
    public Bitmap getLocalApkBitmap(String packageName, String sha256) {
        // Unlike getAppBitmap, the middle argument is fixed to true here, and the sha256 is passed
        // along with the package name.
        return LocalApkIcon.getInstance().getBitmap(packageName, true, sha256);
    }

    @Override
    public void loadLocalApkImage(ImageView imageView, String packageName, String sha256) {
        LocalApkIcon.getInstance().loadLocalApkImage(imageView, packageName, sha256);
    }

    @Override
    public void loadLocalAppIcon(ImageView imageView, String packageName) {
        LocalApkIcon.getInstance().loadLocalAppIcon(imageView, packageName);
    }

    @Override
    public void setLocalIconWorkPause(boolean isPause) {
        // The pause flag is set on the shared singleton, so it affects every caller that goes
        // through LocalApkIcon.
        LocalApkIcon.getInstance().setPauseWork(isPause);
    }
}
