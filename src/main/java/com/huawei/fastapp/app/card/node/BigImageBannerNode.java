/*
 * Shows one large image banner. createChildNode inflates card_large_image_banner, registers a
 * BigImageBannerCard, binds it to that layout and adds the layout to the parent. Exposure ids come
 * from that first card.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.BigImageBannerCard;

import java.util.ArrayList;

/**
 * Big Image Banner Node
 */
public class BigImageBannerNode extends BaseDistNode {

    public BigImageBannerNode(Context paramContext) {
        super(paramContext, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup paramViewGroup1,
        ViewGroup paramViewGroup2) {
        // The cast needs the layout's root to be a LinearLayout; any other root throws
        // ClassCastException here.
        LinearLayout localLinearLayout
            = (LinearLayout) LayoutInflater.from(this.context)
            .inflate(R.layout.card_large_image_banner, null);
        BigImageBannerCard localBigImageBannerCard = new BigImageBannerCard(this.context);
        addCard(localBigImageBannerCard);
        localBigImageBannerCard.bindCard(localLinearLayout);
        paramViewGroup1.addView(localLinearLayout);
        return true;
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        // getItem(0) is cast straight to BigImageBannerCard, so the first card must be of that
        // type.
        BigImageBannerCard localBigImageBannerCard =
            (BigImageBannerCard) getItem(0);
        if (localBigImageBannerCard != null) {
            return localBigImageBannerCard.getDetailIds();
        }
        // With no first card this returns null, not an empty list, so callers must allow for null.
        return null;
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }

    @Override
    public boolean setData(CardChunk paramCardChunk, ViewGroup paramViewGroup) {
        return super.setData(paramCardChunk, paramViewGroup);
    }
}
