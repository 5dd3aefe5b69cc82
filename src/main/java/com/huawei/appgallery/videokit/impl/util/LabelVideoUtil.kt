/*
 * Hands out rotating string keys from one lazily built, synchronized shared instance, and each
 * read of videoKey advances the counter.
 */
package com.huawei.appgallery.videokit.impl.util

/**
 * 标签页定制共享单例类
 */
class LabelVideoUtil {
    private var key = 0
    val videoKey: String
        get() {
            // Keys cycle through suffixes 1 to 2001, then restart at 1.
            if (key > 2000) {
                key = 0
            }
            key++
            return WISE_VIDEO_KEY + key
        }

    companion object {
        private const val WISE_VIDEO_KEY = "wisevideo"

        val instance: LabelVideoUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            LabelVideoUtil()
        }
    }
}
