/*
 * Implements every IThirdAppDownloadManager method with an empty body, so each call ignores its
 * arguments, starts no screen and returns at once, and the @NonNull marks are never checked here.
 */
package com.huawei.appgallery.foundation.service.thirdappdl;

import android.content.Context;

import androidx.annotation.NonNull;

public class ThirdAppDlManagerDefaultIml implements IThirdAppDownloadManager {
    @Override
    public void jumpShowUpdateActivity(@NonNull Context context, int localVersion, int targetVersion, String pushMsgType) {
    }

    /**
     * In this class this method and startDownloadActivityNoFilter behave alike, since both do
     * nothing.
     */
    @Override
    public void startDownloadActivity(@NonNull Context context, int targetVersion, @NonNull String packageName, @NonNull String dialogMessage, int i2) {
    }

    @Override
    public void startDownloadActivityNoFilter(@NonNull Context context, int targetVersion, @NonNull String packageName, @NonNull String dialogMessage, int i2) {
    }

    @Override
    public void startUpdateActivity(@NonNull Context context, int targetVersion, @NonNull String packageName, @NonNull String dialogMessage) {
    }
}
