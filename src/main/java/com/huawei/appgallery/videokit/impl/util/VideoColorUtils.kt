/*
 * Classifies a packed RGB color as dark when its weighted gray level is below 192. Alpha bits are
 * masked off.
 */
package com.huawei.appgallery.videokit.impl.util

/**
 * 颜色相关 util
 */
object VideoColorUtils {
    /**
     * 根据 RGB 判断颜色是暗色还是亮色
     */
    fun isDarkRGB(rgbColor: Int): Boolean {
        val red = rgbColor and 0xff0000 shr 16
        val green = rgbColor and 0x00ff00 shr 8
        val blue = rgbColor and 0x0000ff
        // For example, 0x808080 gives exactly 128, so it counts as dark.
        val grayLevel = red * 0.299 + green * 0.587 + blue * 0.114
        return grayLevel < DARK_COLOR_LEVEL
    }

    private const val DARK_COLOR_LEVEL = 192
}
