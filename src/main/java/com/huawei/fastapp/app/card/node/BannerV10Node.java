/*
 * Hosts one banner card in a row. createChildNode picks the V11 or V10 layout and card from style,
 * binds the card to the inflated view and adds that view to the parent. Exposure ids and the click
 * listener are then routed to the first card, item 0.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.ApiLevel;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.BannerV10Card;
import com.huawei.fastapp.app.card.BannerV11Card;

import java.util.ArrayList;

/**
 * Banner component
 */
public class BannerV10Node extends BaseDistNode {

    /**
     * Null when built with the one-argument constructor, which makes createChildNode fall through
     * to the V10 layout and card.
     */
    public ApiLevel style;

    /**
     * BannerV10Node
     */
    public BannerV10Node(Context context) {
        super(context, CardParameterForColumnSystem.getLargeCardNumberPreLine());
    }

    /**
     * BannerV10Node
     */
    public BannerV10Node(Context context, ApiLevel paramApiLevel) {
        super(context, CardParameterForColumnSystem.getLargeCardNumberPreLine());
        this.style = paramApiLevel;
    }

    @Override
    public boolean createChildNode(ViewGroup paramViewGroup1, ViewGroup paramViewGroup2) {
        // Zero padding lets the banner fill its container edge to edge.
        paramViewGroup1.setPadding(0, 0, 0, 0);
        LayoutInflater localLayoutInflater = LayoutInflater.from(context);
        View localView;
        if (this.style == ApiLevel.V11) {
            localView = localLayoutInflater.inflate(R.layout.banner_v11, null);
            // The BannerV11Card is held as a BannerV10Card, so the rest of this class treats both
            // versions through the V10 type.
            BannerV10Card localBannerV11Card = new BannerV11Card(context);
            addCard(localBannerV11Card);
            localBannerV11Card.bindCard(localView);
        } else {
            localView = localLayoutInflater.inflate(R.layout.banner_v10, null);
            BannerV10Card localBannerV10Card = new BannerV10Card(context);
            addCard(localBannerV10Card);
            localBannerV10Card.bindCard(localView);
        }
        // In either branch the view is attached only after the card is bound to it.
        paramViewGroup1.addView(localView);
        return true;
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        BannerV10Card localBannerV10Card =
                ActivityUtils.castTo(getItem(0), BannerV10Card.class, true);
        // If there is no first card of the expected type, an empty list is returned instead of
        // null.
        if (localBannerV10Card != null) {
            return localBannerV10Card.getVisibleDetailIds();
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        // Only the first card gets the listener; any further cards are left without it.
        BannerV10Card cardtemp = ActivityUtils.castTo(getItem(0), BannerV10Card.class, false);
        cardtemp.setEventListener(listener);
    }
}
