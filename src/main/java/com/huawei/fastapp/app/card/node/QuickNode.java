/*
 * Hosts one QuickCard inside a card-frame node, renders it from a card URI on request and passes
 * events and lifecycle calls through to it. createChildNode creates the card, binds it to the
 * given group and registers it with addCard. The configuration, lifecycle and window-attach
 * callbacks then forward to that card, and they, like setCardEventListener, do nothing while card
 * is still null.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.card.QuickCard;
import com.huawei.fastapp.CardEventSource;
import com.huawei.fastapp.CardUriProvider;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * QuickNode.
 */
public class QuickNode extends BaseNode implements CardUriProvider, CardEventSource {

    /**
     * The constant TAG.
     */
    public static final String TAG = "QuickNode";

    /**
     * Quickcard.
     */
    public QuickCard card;

    /**
     * QuickNode initial.
     *
     * @param context context.
     */
    public QuickNode(Context context) {
        // Only the context is kept here; the card itself is created later in createChildNode.
        this.context = context;
    }

    @Override
    public boolean createChildNode(ViewGroup viewGroup, ViewGroup viewGroup1) {
        // Quickcard.
        card = new QuickCard(context);
        // The card binds straight to the supplied viewGroup rather than to a separately inflated
        // layout.
        card.bindCard(viewGroup);
        addCard(card);
        return true;
    }

    /**
     * Returns the group the card renders for cardUri; card must already be set by createChildNode.
     */
    public ViewGroup getCardViewForUri(String cardUri) {
        FastLogUtils.d(TAG, "quickcard uri :" + cardUri);
        return card.renderCard(cardUri);
    }

    /**
     * A listener passed before the card exists is dropped, not kept for later.
     */
    public void setCardEventListener(CardEventListener cardEventListener) {
        if (card != null) {
            card.setEventListener(cardEventListener);
        }
    }

    @Override
    public void onBindFinished() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (card != null) {
            card.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        if (card != null) {
            card.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (card != null) {
            card.onPause();
        }
    }

    @Override
    public void onResume() {
        if (card != null) {
            card.onResume();
        }
    }

    @Override
    public void onStop() {
        if (card != null) {
            card.onStop();
        }
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        if (card != null) {
            card.onUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        // The base node is notified before the card, and detach keeps the same order.
        super.onViewAttachedToWindow();
        if (card != null) {
            card.onViewAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (card != null) {
            card.onViewDetachedFromWindow();
        }
    }

    @Override
    public boolean setData(CardChunk cardChunk, ViewGroup viewGroup) {
        return super.setData(cardChunk, viewGroup);
    }
}
