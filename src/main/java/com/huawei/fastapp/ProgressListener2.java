/*
 * Two callbacks: onProgress carries a file name, rpk path and int progress; onComplete carries
 * package and app names, a length and a ValueHolder2.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * ProgressListener.
 */
public interface ProgressListener2 {
    void onProgress(@NonNull Context context, String fileName, String rpkFilePath, int progress);

    void onComplete(Context context, String packageName, String appName, long executedLength,
        ValueHolder2 value);
}
