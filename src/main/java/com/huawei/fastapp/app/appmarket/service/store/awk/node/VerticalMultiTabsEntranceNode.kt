package com.huawei.fastapp.app.appmarket.service.store.awk.node

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil
import com.huawei.fastapp.AppVersionStore

/**
 * 多入口竖形Node(大图标卡片)
 *
 */
abstract class VerticalMultiTabsEntranceNode(context: Context) : BaseDistNode(context, 1) {

    val orientation: Orientation

    /**
     * Orientation is fixed once, at construction. A later rotation or fold change does not update
     * it for this node.
     */
    init {
        orientation = if (AppVersionStore.getInstance().isEnabled) {
            if (ScreenUiHelper.isScreenLandscape(context)) {
                Orientation.Landscape
            } else {
                Orientation.Portrait
            }
        }else {
            // When the version store is disabled, a foldable in full-screen display mode gets the
            // landscape layout even if the screen reports portrait.
            if (DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
                Orientation.Landscape
            } else if (ScreenUiHelper.isScreenLandscape(context)) {
                Orientation.Landscape
            } else {
                Orientation.Portrait
            }
        }
    }

    override fun createChildNode(rootLayout: ViewGroup, parent: ViewGroup): Boolean {
        // With no context no children are created, and false is returned.
        val context = context ?: return false
        val inflater = LayoutInflater.from(context)

        // Exactly one of the two subclass builders runs, chosen by the orientation fixed at
        // construction.
        when (orientation) {
            Orientation.Landscape -> createLandscapeLayout(inflater, context, rootLayout)
            Orientation.Portrait -> createPortraitLayout(inflater, context, rootLayout)
        }

        return true
    }

    /**
     * Create landscape layout.
     *
     * @param inflater the layout inflater
     * @param context the context
     * @param rootLayout the root layout
     */
    abstract fun createLandscapeLayout(
        inflater: LayoutInflater,
        context: Context,
        rootLayout: ViewGroup
    )

    /**
     * Create portrait layout.
     *
     * @param inflater the layout inflater
     * @param context the context
     * @param rootLayout the root layout
     */
    abstract fun createPortraitLayout(
        inflater: LayoutInflater,
        context: Context,
        rootLayout: ViewGroup
    )

    /**
     * Allow card layout to differentiate between portrait and landscape orientation.
     */
    enum class Orientation {
        /**
         * Portrait orientation.
         */
        Portrait,

        /**
         * Landscape orientation.
         */
        Landscape
    }

    /**
     * Banner style
     */
    enum class BannerStyle {
        NewBanner,
        TwoLeafGrass
    }
}
