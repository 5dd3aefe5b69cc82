/*
 * Builds a node holding one banner card. createChildNode inflates the banner layout, binds a
 * BannerV9Card to it, registers the card and adds the view to the node. Exposure reporting and
 * click wiring both reach that card through getItem(0), so they rely on createChildNode having run
 * first.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.weex.R;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.card.BannerV9Card;
import com.huawei.fastapp.ActivityUtils;

import java.util.ArrayList;

/**
 * BannerV9Node for bannercard.
 */
public class BannerV9Node extends BaseDistNode {
    /**
     * Card node initial.
     * @param context context.
     */
    public BannerV9Node(Context context) {
        super(context, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup node, ViewGroup level) {
        // Padding is cleared so the inflated banner fills the node's whole area.
        node.setPadding(0, 0, 0, 0);
        View root = LayoutInflater.from(context).inflate(R.layout.wisedist_bannerv9card,null);
        BannerV9Card card = new BannerV9Card(context);
        addCard(card);
        card.bindCard(root);
        node.addView(root);
        return true;
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        BannerV9Card card = ActivityUtils.castTo(getItem(0), BannerV9Card.class, true);
        // If no BannerV9Card is found at index 0, an empty list is returned instead of null, so
        // callers see no exposure entries.
        if (card != null) {
            return card.getCurrentItemTraces();
        }
        return new ArrayList<String>();
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        ActivityUtils.castTo(getItem(0), BannerV9Card.class, false).setEventListener(listener);
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }
}
