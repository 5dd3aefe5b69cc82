/*
 * Builds layer content for a Lottie drawable from a layer model and options; the result may be
 * null.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;

public interface LottieLayerFactory {
    @Nullable
    LayerContent create(LottieDrawable drawable, LayerModel layerModel,
            LayerOptions options);
}
