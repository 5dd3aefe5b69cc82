/*
 * Decides once, when the object loads, whether the device brand or manufacturer matches
 * HUAWEI_BRAND and whether StatusBarColor reports the new hint properties. It then uses these
 * results to switch the status and navigation bar text between dark and light. VideoDialogUtil
 * reads isHwBrand to pick its dialog style.
 */
package com.huawei.appgallery.videokit.impl.util

import android.os.Build
import android.view.View
import android.view.Window
import com.huawei.appgallery.aguikit.device.StatusBarColor
import com.huawei.appgallery.log.Log

object VideoStatusBarColor {
    const val DARKTEXT = 0 // 顶部状态栏暗文字
    const val LIGHTTEXT = 1 // 顶部状态栏亮文字
    private const val TAG = "StatusBarColor"
    private const val HUAWEI_BRAND = "huawei"
    private val isNewHwHint = StatusBarColor.getInstance().newHwHintProperties
    /**
     * Computed a single time when the object initializes and reused for every later call.
     */
    internal val isHwBrand = checkHwBrand()
    /**
     * 步骤一：判断是否是华为品牌
     */
    private fun checkHwBrand(): Boolean {
        var isHwBranded = false
        val deviceBrand = Build.BRAND
        if (deviceBrand.equals(HUAWEI_BRAND, ignoreCase = true)) {
            isHwBranded = true
        }
        Log.i(TAG, "Brand: $deviceBrand")
        if (isHwBranded) {
            return true
        }
        // The manufacturer is checked only if the brand did not match; both comparisons ignore
        // case.
        val deviceManufacturer = Build.MANUFACTURER
        if (deviceManufacturer.equals(HUAWEI_BRAND, ignoreCase = true)) {
            isHwBranded = true
        }
        Log.i(TAG, "Manufacturer: $deviceManufacturer")
        return isHwBranded
    }

    /**
     * 步骤二：判断是否华为新顶部导航栏框架
     */
    fun isNewHwHint(): Boolean {
        // 非华为手机默认按新框架处理
        return isNewHwHint || !isHwBrand
    }

    /**
     * 华为新版状态栏
     * @param window 需要设置的窗口
     * @param textColor 文字颜色
     */
    fun setTextColor(window: Window, textColor: Int) {
        // Does nothing before Android O, where the light navigation bar flag is unavailable, or on
        // brand devices without the new hint framework.
        if (!isNewHwHint() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        when (textColor) {
            // DARKTEXT sets both light-bar flags so that the system draws dark icons, LIGHTTEXT
            // clears both flags, and any other value is ignored.
            DARKTEXT -> window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            LIGHTTEXT -> window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
            else -> {
            }
        }
    }
}
