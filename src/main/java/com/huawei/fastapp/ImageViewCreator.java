package com.huawei.fastapp;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes the image views the engine's components show pictures in (the host picks the image library).
 */
public interface ImageViewCreator {
    ImageView create(Context context);
}
