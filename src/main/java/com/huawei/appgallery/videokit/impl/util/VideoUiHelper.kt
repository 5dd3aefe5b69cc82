/*
 * Converts dp to pixels and reads screen size, orientation and system bar heights from the default
 * display and the framework's dimension resources. dp2px caches the first DisplayMetrics it reads,
 * while the screen-size methods read fresh metrics on each call. isEdge uses both to detect
 * touches within 40dp of any screen border.
 */
package com.huawei.appgallery.videokit.impl.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.WindowManager
import com.huawei.appgallery.videokit.R

object VideoUiHelper {
    /**
     * Filled once by dp2px and never refreshed, so later density changes are not picked up.
     */
    private var mDisplayMetrics: DisplayMetrics? = null

    /**
     * 获取屏幕的像素点
     */
    private fun getDisplayMetrics(context: Context?): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        // With a null context the metrics keep their zero defaults.
        context?.apply {
            (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)
        }
        return displayMetrics
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(context: Context?): Int {
        val statusBarHeight: Int?
        val statusBarHeightId: Int?
        statusBarHeightId = context?.resources?.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the framework has no such dimension, and that case yields a
        // height of 0.
        statusBarHeight = if (statusBarHeightId != null && statusBarHeightId > 0) {
            context?.resources?.getDimensionPixelSize(statusBarHeightId)
        } else {
            0
        }
        return statusBarHeight ?: 0
    }

    /**
     *  依据屏幕密度将dp转换成像素
     */
    fun dp2px(context: Context?, dp: Int?): Int? {
        if (mDisplayMetrics == null) {
            mDisplayMetrics = getDisplayMetrics(context)
        }
        // Result is rounded to the nearest pixel: e.g. density 2.75 gives 66 for 24dp.
        val scale = mDisplayMetrics?.density ?: 0f
        return dp?.let { (dp * scale + 0.5f).toInt() }
    }

    /**
     * 获取顶部导航栏+状态栏的高度
     */
    fun getNavHeight(context: Context?): Int? {
        val navHeight = context?.resources?.getDimensionPixelSize(R.dimen.hmos_vertical_navi_height)
        // Null when the context is null; otherwise the navigation dimension plus the status bar
        // height.
        return navHeight?.plus(getStatusBarHeight(context))
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(context: Context?): Int {
        if (context == null) {
            return 0
        }
        return getDisplayMetrics(context).widthPixels
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        return getDisplayMetrics(context).heightPixels
    }

    /**
     * 当前虚拟按键的高度
     *
     */
    fun getNavigationBarHeight(res : Resources): Int {
        // Same lookup as for the status bar height: the result is 0 if the dimension is missing.
        val dimen_s = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (dimen_s > 0) {
            res.getDimensionPixelSize(dimen_s)
        } else {
            0
        }
    }

    /**
     * 判断屏幕是否为横屏
     */
    fun isScreenLandscape(context: Context): Boolean {
        val orientation: Int = context.getResources().getConfiguration().orientation
        return orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun isEdge(context:Context?,e: MotionEvent): Boolean {
        if (context == null) {
            return false
        }

        // A 40dp margin, which at density 3 is 120px.
        val edgePoint = VideoUiHelper.dp2px(context, 40) ?: 0
        val x = e.rawX
        val y = e.rawY
        // True when the raw screen point lies in the margin along any edge; for example, x of 100
        // on a 1080px-wide screen with a 120px margin is an edge touch.
        if (x < edgePoint || x > VideoUiHelper.getScreenWidth(context) - edgePoint || y < edgePoint || y > VideoUiHelper.getScreenHeight(context) - edgePoint) {
            return true
        }
        return false
    }
}
