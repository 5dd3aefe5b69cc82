package com.huawei.fastapp;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Callback
 *
 */
public interface BundleCallback {
    /**
     * When obtain data complete, it is call.
     *
     * @param keyName key
     * @param resultData data
     */
    void onResult(@NonNull String keyName, @NonNull Bundle resultData);
}
