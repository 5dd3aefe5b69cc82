/*
 * Builds one row of small app icon cards inside an inflated container and shows or hides an
 * indicator view for each data chunk. createChildNode inflates the row layout and then fills
 * cardNumberPreLine slots. Each slot gets a spacer first unless it is the first slot, and then
 * gets a SmallCloverCard that is inflated, bound, registered with addCard and added with equal
 * weight. setData shows the indicator only when the chunk's current item is 0, and then hands off
 * to the base class.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.node

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk
import com.huawei.appgallery.foundation.ui.framework.widget.SpaceEx
import com.huawei.fastapp.CardLayoutConfig
import com.huawei.fastapp.R
import com.huawei.fastapp.app.appmarket.service.store.awk.card.SmallCloverCard

/**
 * SmallCloveTab卡片容器
 *
 */
class SmallCloverNode(context: Context) : BaseDistNode(context, 1) {

    private var indicatorView: View? = null

    override fun createChildNode(rootLayout: ViewGroup, parent: ViewGroup): Boolean {
        val cardNumberPreLine = cardNumberPreLine
        // A weight of 1 on every card splits the row width equally among the cards. The same
        // params object is also used when the row layout itself is added to rootLayout.
        val cardParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply { weight = 1.0f }
        // use to add space between cards
        val horizontalSpaceWidth = context.resources.getDimensionPixelSize(R.dimen.module_appcomm_normal_padding_space)
        val horizontalSpaceParams = LinearLayout.LayoutParams(horizontalSpaceWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        val inflater = LayoutInflater.from(context)
        val smallCloverLayout = inflater.inflate(R.layout.small_clover_tab_node_layout, null)
        rootLayout.addView(smallCloverLayout, cardParams)
        // 大图标题右边距运行时适配
        ScreenUiHelper.setViewLayoutPaddingEnd(smallCloverLayout)

        // indicatorView stays null until createChildNode runs, so a setData call made before then
        // skips the visibility update through the safe call.
        indicatorView = smallCloverLayout.findViewById(R.id.indicator)
        val cardContainerLayout = smallCloverLayout.findViewById<LinearLayout>(R.id.small_clover_layout)
        // With 4 cards per line this loop adds three spacers, giving card, space, card, space,
        // card, space, card, and every spacer has the fixed padding width.
        for (i in 0 until cardNumberPreLine) {
            // 水平间距, add space between cards
            if (i != 0) {
                cardContainerLayout.addView(SpaceEx(context), horizontalSpaceParams)
            }
            val cardNode = inflater.inflate(R.layout.small_clover_tab_node_card, null) as ConstraintLayout
            val card = SmallCloverCard(context)
            card.bindCard(cardNode)
            addCard(card)
            cardContainerLayout.addView(cardNode, cardParams)
        }
        return true
    }

    override fun getCardNumberPreLine(): Int {
        // 如果是折叠屏全面屏模式下，每行两个tab，否则实现每行4个tab
        return if (CardLayoutConfig.isFoldableFullScreen()) {
            2
        } else {
            4
        }
    }

    /**
     * 重写卡片绑定方法，在第一页绑定指示是第一点
     *
     */
    override fun setData(dataItem: CardChunk, parent: ViewGroup): Boolean {
        indicatorView?.visibility = if (dataItem.currentItem == 0) View.VISIBLE else View.GONE
        return super.setData(dataItem, parent)
    }
}
