/*
 * Inflates a banner card layout into the root layout, picking the landscape or portrait layout by
 * which inflate method is called. It then builds a NewBannerCard from the node's card parameters,
 * adds it to the node and binds it to the layout. Only the last card built is kept in card, so
 * exposure details are null until an inflate method has run.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.node

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.weex.R
import com.huawei.fastapp.NewBannerCard

class NewBannerNode(context: Context) : VerticalMultiTabsEntranceNode(context) {
    companion object {
        @JvmStatic
        fun createCard(context: Context, node: NewBannerNode, layout: View): NewBannerCard {
            val card = NewBannerCard(context, node.getCardParam())
            node.addCard(card)
            card.bindCard(layout)
            return card
        }
    }

    @JvmField
    var card: NewBannerCard? = null

    override fun getExposureDetail(): ArrayList<String>? {
        return card?.getExposureDetail()
    }

    override fun isCompositeComponent(): Boolean {
        return true
    }

    override fun inflateLandscapeCard(
        layoutInf: LayoutInflater,
        context: Context,
        rootLayout: ViewGroup
    ) {
        inflateCard(layoutInf, context, rootLayout, R.layout.wisedist_new_banner_landscape_card)
    }

    override fun inflatePortraitCard(
        layoutInf: LayoutInflater,
        context: Context,
        rootLayout: ViewGroup
    ) {
        inflateCard(layoutInf, context, rootLayout, R.layout.wisedist_new_banner_portrait_card)
    }

    private fun inflateCard(
        inflater: LayoutInflater,
        context: Context,
        group: ViewGroup,
        layoutId: Int
    ) {
        // 创建卡片
        val layout = inflater.inflate(layoutId, group)
        // With a non-null root, the inflate call above attaches the layout to group and returns
        // group itself, so the card is bound to the root view.
        card = createCard(context, this, layout)
    }
}
