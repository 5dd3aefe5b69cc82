/*
 * Builds an invisible row that holds a CapsuleView at navigation bar height, so the capsule's
 * buttons can be measured and reported. It also reports the navigation bar height in dp or in
 * pixels. The height comes from the UI config, or from a dimension resource when the config gives
 * none.
 */
package com.syvonix.lib.applet.main

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.ui.ButtonContainerInfoBuilder
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.ext.dp2pixels
import com.syvonix.lib.applet.modules.ext.dpToPx
import com.syvonix.lib.applet.modules.ext.pxToDp
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.CapsuleView
import org.json.JSONObject

class MeasureManager(private val host: Host) {

    private val activity = host.activity
    /**
     * The resource is read in pixels and converted to dp, so it matches the dp unit of the
     * configured navigation bar height.
     */
    private val defaultNavigationBarHeight = activity.pxToDp(activity.resources.getDimensionPixelSize(R.dimen.fin_app_navigation_bar_content_height))

    val layout = LinearLayout(activity).apply {
        orientation = LinearLayout.VERTICAL
        // INVISIBLE views, unlike GONE ones, are still measured and laid out, so the capsule keeps
        // real sizes.
        visibility = View.INVISIBLE
    }

    val capsuleView = CapsuleView(activity)

    init {
        buildLayout()
    }

    private fun buildLayout() {
        val capsuleLayout = FrameLayout(activity)
        val lastParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        lastParams.apply {
            // The navigation bar height is in dp and is converted to pixels for the layout params.
            height = capsuleLayout.dpToPx(getNavigationBarHeight())
            gravity = Gravity.END
        }
        layout.addView(capsuleLayout, lastParams)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        capsuleLayout.addView(capsuleView, params)
    }

    fun getButtonContainerInfo(): JSONObject? {
        // The result is null when the capsule has no button container.
        val buttonContainer = capsuleView.buttonContainer ?: return null
        return ButtonContainerInfoBuilder(host).build(buttonContainer)
    }

    fun getNavigationBarHeight(): Float {
        val navigationBarHeight = host.finAppConfig.uiConfig.navigationBarHeight ?: defaultNavigationBarHeight
        FLog.d("MeasureManager", "getNavigationBarHeight : $navigationBarHeight")
        return navigationBarHeight
    }

    fun getNavigationBarHeightInPixel(): Int {
        // Both height getters call getNavigationBarHeight, so they always agree on the source
        // value.
        val pixels = host.activity.dp2pixels(getNavigationBarHeight())
        FLog.d("MeasureManager", "getNavigationBarHeightInPixel : $pixels")
        return pixels
    }
}
