/*
 * Extends the banner pager adapter so its item layout and item spacing depend on the orientation
 * and banner style given at construction. Both are read-only values, so getLayoutId and
 * getItemMargin return the same result on every call to one adapter.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.widget.topbanner

import android.content.Context
import com.huawei.fastapp.R
import com.huawei.fastapp.app.appmarket.service.store.awk.node.VerticalMultiTabsEntranceNode
import com.huawei.fastapp.app.card.bean.BannerV9CardBean
import com.huawei.fastapp.app.card.widget.topbanner.BannerPagerAdapter

class VerticalMultiTabsBannerPagerAdapter(
    private val orientation: VerticalMultiTabsEntranceNode.Orientation,
    private val style: VerticalMultiTabsEntranceNode.BannerStyle,
    context: Context,
    beans: List<BannerV9CardBean>,
    bannerListener: BannerPagerAdapter.BannerListener
) : BannerPagerAdapter(context, beans, bannerListener) {

    /**
     * Orientation is checked first, and style only matters in portrait. For example, Landscape
     * with TwoLeafGrass still yields the landscape new-banner layout, while Portrait with
     * TwoLeafGrass yields the two-leaf-grass portrait layout.
     */
    override fun getLayoutId(): Int {
        return when (orientation) {
            VerticalMultiTabsEntranceNode.Orientation.Portrait ->
                when (style) {
                    VerticalMultiTabsEntranceNode.BannerStyle.NewBanner -> R.layout.wisedist_new_banner_portrait_item_view
                    VerticalMultiTabsEntranceNode.BannerStyle.TwoLeafGrass ->  R.layout.wisedist_two_leaf_grass_portrait_item_view
                }
            VerticalMultiTabsEntranceNode.Orientation.Landscape ->  R.layout.wisedist_new_banner_landscape_item_view
        }
    }

    /**
     * Spacing in pixels: the medium card margin in portrait and the small one in landscape; style
     * plays no part.
     */
    fun getItemMargin(): Int {
        val resources = mContext.resources
        // getDimension returns a float, and toInt truncates it toward zero, so 12.75 px becomes
        // 12.
        return resources.getDimension(
            when (orientation) {
                VerticalMultiTabsEntranceNode.Orientation.Portrait ->  R.dimen.appgallery_card_elements_margin_m
                VerticalMultiTabsEntranceNode.Orientation.Landscape -> R.dimen.appgallery_card_elements_margin_s
            }
        ).toInt()
    }
}
