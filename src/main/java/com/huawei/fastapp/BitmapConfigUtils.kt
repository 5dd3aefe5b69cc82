/*
 * Returns the bitmap's config, falling back to ARGB_8888 when the config is null.
 */
package com.huawei.fastapp

import android.graphics.Bitmap

object BitmapConfigUtils {
    @JvmStatic
    fun getBitmapConfig(bitmap: Bitmap): Bitmap.Config = bitmap.config ?: Bitmap.Config.ARGB_8888
}
