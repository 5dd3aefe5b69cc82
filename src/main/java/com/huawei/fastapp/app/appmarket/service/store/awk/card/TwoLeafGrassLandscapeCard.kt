/*
 * Displays a two-item list bean as two image slots in one landscape layout, each handled by its
 * own child item card. bindCard fills itemCards, so it must run before setCardData and
 * setOnClickListener, which both walk that list. setHelper should come before setCardData so the
 * recommendation view is refreshed when data arrives. setCardChunk stores cardName, which the
 * click wrapper checks to decide whether interactive click handling runs.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.card

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.databinding.ViewDataBinding
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard
import com.huawei.fastapp.InteractiveClickHandler
import com.huawei.fastapp.InteractiveRecommendHelper
import com.huawei.fastapp.R
import com.huawei.fastapp.app.appmarket.service.interactive.bean.RecommResponseAware
import com.huawei.fastapp.app.appmarket.service.store.awk.bean.TwoLeafGrassCardBean

class TwoLeafGrassLandscapeCard(private val context: Context) : BaseDistCard<ViewDataBinding>(context) {

    private var helper: InteractiveRecommendHelper? = null
    private var cardName: String? = null
    /**
     * One child card per slot id, in bindCard order, so index i shows bean.list_[i].
     */
    private val itemCards = mutableListOf<TwoLeafGrassLandscapeSingleItemCard>()

    fun setHelper(helper: InteractiveRecommendHelper?) {
        this.helper = helper
    }

    override fun bindCard(view: View): BaseCard<*>? {
        setContainer(view)
        // The order of these ids fixes the mapping: imageView1 shows list_[0] and imageView2 shows
        // list_[1].
        listOf(
            R.id.imageView1,
            R.id.imageView2
        ).forEach { id ->
            itemCards += TwoLeafGrassLandscapeSingleItemCard(context).apply {
                bindCard(view.findViewById(id))
            }
        }
        return this
    }

    override fun setCardChunk(cardChunk: CardChunk?) {
        super.setCardChunk(cardChunk)
        cardName = cardChunk?.cardName
    }

    override fun setCardData(baseCardBean: BaseCardBean?) {
        (baseCardBean as? TwoLeafGrassCardBean)?.let { bean ->
            this.bean = bean
            // Copies page-level context from the parent bean onto every child bean, so each item
            // carries the same page and layout info when clicked.
            bean.list_?.forEach {
                it.isPageSelected = bean.isPageSelected
                it.layoutID = bean.layoutID
                it.pageUri = bean.pageUri
                it.isFirstChunk = bean.isFirstChunk
            }
            (bean as? RecommResponseAware)?.let {
                helper?.setCardBean(it)
                helper?.refreshRecommendView()
            }
            // Item slots without data stay in the layout but are hidden
            itemCards.forEachIndexed { index, card ->
                bean.list_?.getOrNull(index).let {
                    if (it == null) {
                        card.container?.visibility = View.INVISIBLE
                    } else {
                        card.container?.visibility = View.VISIBLE
                        card.setData(it)
                    }
                }
            }
        }
    }

    override fun setOnClickListener(cardEventListener: CardEventListener?) {
        // The wrapper first forwards to the outer listener. Then, for interactive card names, it
        // hands the clicked item's bean to the interactive handler; the Activity cast yields null
        // when mContext is not an Activity.
        val clickListener = object : CardEventListener {
            override fun onClick(position: Int, card: AbsCard) {
                cardEventListener?.onClick(position, card)
                (card.bean as? BaseCardBean)?.let { bean ->
                    if (InteractiveClickHandler.isInteractiveCard(cardName)) {
                        InteractiveClickHandler.getInstance().handleClick(mContext as? Activity, bean)
                    }
                }
            }

            // Supplies no beans to the caller.
            override fun onGetCardBeans(cardName: String, direction: String): MutableList<CardBean>? {
                return null
            }
        }
        // Only the child item cards receive the listener, so with bindCard not yet called no
        // clicks are wired.
        itemCards.forEach {
            it.setOnClickListener(clickListener)
        }
    }
}
