/*
 * Hosts the two-leaf-grass entrance in a landscape or a portrait layout. Each layout is inflated
 * into the card container, given a fresh recommendation helper, and paired with a card registered
 * through addCard. The helper field keeps whichever layout was created last. Exposure of excluded
 * cards, child calculation and the CSS rule all go through that helper, while getExposureDetail
 * reads from the card that matches the current orientation.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.node

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk
import com.huawei.fastapp.InteractiveRecommendHelper
import com.huawei.fastapp.R
import com.huawei.fastapp.app.appmarket.service.store.awk.card.TwoLeafGrassLandscapeCard
import com.huawei.fastapp.app.appmarket.service.store.awk.card.TwoLeafGrassPortraitCard
import com.huawei.fastapp.app.card.bean.BannerV9ListCardBean

class TwoLeafGrassNode(context: Context) : VerticalMultiTabsEntranceNode(context) {

    private var landscapeCard: TwoLeafGrassLandscapeCard? = null
    private var portraitCard: TwoLeafGrassPortraitCard? = null
    private var helper: InteractiveRecommendHelper? = null

    /**
     * Only the start padding changes, set to the margin dimension while top, end and bottom are
     * kept. Relative padding mirrors in right-to-left layouts, and nothing happens if the helper
     * or its view is null.
     */
    private fun applyPaddingStart(helper: InteractiveRecommendHelper?) {
        helper?.getRecommendView()?.let { view ->
            context.resources.getDimension(R.dimen.appgallery_card_elements_margin_l).toInt().let {
                view.setPaddingRelative(it, view.paddingTop, view.paddingEnd, view.paddingBottom)
            }
        }
    }

    override fun createLandscapeLayout(inflater: LayoutInflater, context: Context, cardContext: ViewGroup) {
        // With a non-null root, inflate attaches the layout and returns the root, so view is
        // cardContext itself.
        val view = inflater.inflate(R.layout.wisedist_two_leaf_grass_landscape_card, cardContext)
        ScreenUiHelper.setViewLayoutPaddingEnd(view)
        helper = InteractiveRecommendHelper().apply {
            setParentView(view)
            initRecommendView(view)
        }
        applyPaddingStart(helper)
        // The helper is attached before bindCard so that later setCardData calls can refresh the
        // recommendation view.
        landscapeCard = TwoLeafGrassLandscapeCard(context).apply {
            setHelper(helper)
            addCard(this)
            bindCard(view)
        }
    }

    override fun createPortraitLayout(inflater: LayoutInflater, context: Context, cardContext: ViewGroup) {
        val view = inflater.inflate(R.layout.wisedist_two_leaf_grass_portrait_card, cardContext)
        helper = InteractiveRecommendHelper().apply {
            setParentView(view)
            initRecommendView(view)
        }
        applyPaddingStart(helper)
        portraitCard = TwoLeafGrassPortraitCard(
            context,
            orientation,
            VerticalMultiTabsEntranceNode.BannerStyle.TwoLeafGrass
        ).apply {
            setHelper(helper)
            addCard(this)
            bindCard(view)
        }
    }

    override fun getExposureDetail(): ArrayList<String>? {
        return when (orientation) {
            VerticalMultiTabsEntranceNode.Orientation.Landscape -> {
                // Each entry is detailId, the literal "#$#", then trace; detailId "a" with trace
                // "b" gives "a#$#b". A missing bean or list yields an empty list, not null.
                val list = (landscapeCard?.bean as? BannerV9ListCardBean)
                    ?.list_?.map { bean ->
                        "${bean.detailId_}#$#${bean.trace_}" }.orEmpty()
                arrayListOf<String>().apply {
                    addAll(list)
                }
            }

            // Delegates to the portrait card and returns null if that card was never created.
            VerticalMultiTabsEntranceNode.Orientation.Portrait -> portraitCard?.getExposureDetail()
        }
    }

    override fun getExposureExceptCard(): ArrayList<String>? {
        return helper?.getExposureExceptCard()
    }

    override fun isCalculateChild(): Boolean {
        // The child counts only once the helper holds a recommendation card.
        return helper?.getRecommendCard() != null
    }

    override fun isCompositeComponent(): Boolean {
        return true
    }

    override fun setData(cardChunk: CardChunk?, cardParent: ViewGroup?): Boolean {
        // The helper receives the chunk's CSS rule before the base class binds data; a null chunk
        // passes null.
        helper?.setCssRule(cardChunk?.getCSSRule())
        return super.setData(cardChunk, cardParent)
    }
}
