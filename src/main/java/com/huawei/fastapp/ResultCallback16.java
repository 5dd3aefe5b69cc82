package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

/**
 * Callback.
 */
@Deprecated
public interface ResultCallback16 {
    /**
     * Callback.
     *
     * @param str parse context result
     */

    void onResult(@Nullable LottieComposition str);
}
