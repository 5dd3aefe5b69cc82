/*
 * A TopBanner variant that keeps the base view setup, then passes the large vertical element
 * margin, resolved to whole pixels, to setPromotionSignView. It also reports a bottom margin of
 * zero.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.widget.topbanner

import android.content.Context
import android.util.AttributeSet
import com.huawei.appmarket.framework.widget.uxwidget.topbanner.TopBanner
import com.huawei.fastapp.R

class TwoLeafGrassCardTopBanner : TopBanner {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun initView(context: Context?, attrs: AttributeSet?) {
        super.initView(context, attrs)
        setPromotionSignView(mContext.resources.getDimensionPixelSize(R.dimen.appgallery_elements_margin_vertical_l))
    }

    /**
     * Fixed at 0 on every call; no resource or state is consulted.
     */
    override fun getBottomMargin(): Int {
        return 0
    }
}
