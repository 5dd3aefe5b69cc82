/*
 * Builds a one-card node for search history. createChildNode inflates the history layout, pads its
 * inner card layout for the screen, binds a new HistorySearchCard to it and adds the view to the
 * parent. The card is kept in searchCard so onDestroy can release its exposure tracking.
 * setOnClickListener forwards the listener to every HistorySearchCard the node holds. Until
 * createChildNode runs, searchCard is null and onDestroy skips the release.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.fastapp.app.search.appgallery.search.ui.card.HistorySearchCard;

public class HistorySearchNode extends BaseDistNode {
    public static final int NODE_TYPE = 1;
    public HistorySearchCard searchCard;

    public HistorySearchNode(Context context) {
        super(context, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup parent, ViewGroup viewGroup) {
        // Inflated against parent only for its layout params and not attached (false), so the
        // addView further down is the one place the view joins the parent.
        View inflate =
                LayoutInflater.from(this.context).inflate(R.layout.fastapp_search_history_node, parent, false);
        ScreenUiHelper.setViewLayoutPadding(inflate.findViewById(R.id.normal_card_layout));
        this.searchCard = new HistorySearchCard(this.context);
        this.searchCard.bindCard(inflate);
        addCard(this.searchCard);
        // Gives the parent a minimum height of one pixel before the card view is added.
        parent.setMinimumHeight(1);
        parent.addView(inflate);
        return true;
    }

    @Override
    public int getCardNumberPreLine() {
        return 1;
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // searchCard is null if createChildNode never ran, so the exposure release below only
        // happens for a node that was actually built.
        HistorySearchCard historySearchCard = this.searchCard;
        if (historySearchCard != null) {
            historySearchCard.releaseExposure();
        }
    }

    @Override
    public void setOnClickListener(CardEventListener cardEventListener) {
        super.setOnClickListener(cardEventListener);
        // Walks every card the base node holds and passes the listener only to HistorySearchCard
        // instances; other cards get only the base handling above.
        for (int i = 0; i < getCardSize(); i++) {
            AbsCard card = getCard(i);
            if (card instanceof HistorySearchCard) {
                ((HistorySearchCard) card).setOnClickListener(cardEventListener);
            }
        }
    }
}
