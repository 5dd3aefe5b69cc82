package com.huawei.appgallery.foundation.service.thirdappdl;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Every method is empty: nothing is started and no error is raised. A caller cannot tell this
 * no-op from a successful start.
 */
public class ThirdAppDlManagerDefaultIml implements IThirdAppDownloadManager {
    @Override
    public void jumpShowUpdateActivity(@NonNull Context context, int i, int i2, String str) {
    }

    @Override
    public void startDownloadActivity(@NonNull Context context, int i, @NonNull String str, @NonNull String str2, int i2) {
    }

    @Override
    public void startDownloadActivityNoFilter(@NonNull Context context, int i, @NonNull String str, @NonNull String str2, int i2) {
    }

    @Override
    public void startUpdateActivity(@NonNull Context context, int i, @NonNull String str, @NonNull String str2) {
    }
}
