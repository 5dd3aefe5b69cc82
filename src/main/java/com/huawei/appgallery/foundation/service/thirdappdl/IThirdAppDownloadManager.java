/*
 * Declares the calls that start download, update and update-prompt screens for another app; each
 * takes a Context and returns nothing, so callers get no result back from any of them.
 */
package com.huawei.appgallery.foundation.service.thirdappdl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Names ThirdAppDlManagerDefaultIml as the default implementation, and that class gives all four
 * methods empty bodies, so calls that reach it have no effect.
 */
@DefaultImpl(ThirdAppDlManagerDefaultIml.class)
public interface IThirdAppDownloadManager extends IApi {
    void jumpShowUpdateActivity(@NonNull Context context, int localVersion, int targetVersion, String pushMsgType);

    void startDownloadActivity(@NonNull Context context, int targetVersion, @NonNull String packageName, @NonNull String dialogMessage, int i2);

    void startDownloadActivityNoFilter(@NonNull Context context, int targetVersion, @NonNull String packageName, @NonNull String dialogMessage, int i2);

    void startUpdateActivity(@NonNull Context context, int targetVersion, @NonNull String packageName, @NonNull String dialogMessage);
}
