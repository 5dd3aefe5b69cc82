/*
 * Top banner for the new banner card. It takes both its promotion sign spacing and its bottom
 * margin from one vertical margin dimension. Every constructor applies the spacing, so the banner
 * gets it however it is built. Child view lookups by id are cached until cleared.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.widget.topbanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.huawei.fastapp.R
import com.huawei.fastapp.app.card.widget.topbanner.TopBanner

open class NewBannerCardTopBanner: TopBanner {
    /**
     * 缓存
     */
    @JvmField
    var cachedViews = mutableMapOf<Int, View>()


    constructor(context: Context) : super(context) {
        applyMargins(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyMargins(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyMargins(context)
    }



    override fun getBottomMargin(): Int {
        return mContext.resources.getDimensionPixelSize(R.dimen.appgallery_elements_margin_vertical_m)
    }

    private fun applyMargins(context: Context) {
        setPromotionSignView(context.resources.getDimensionPixelSize(R.dimen.appgallery_elements_margin_vertical_m))
    }
    /**
     * 清除缓存
     */
    fun clearCachedViews() {
        cachedViews.clear()
    }

    /**
     * 查找View,使用缓存
     * @param id 视图ID
     * @return 视图对象
     */
    fun findCachedViewById(id: Int): View? {
        // Uses the cache first; only non-null results are stored, so an id that is not found is
        // searched again on every call.
        return cachedViews[id] ?: findViewById<View>(id)?.also { cachedViews[id] = it }
    }
}
