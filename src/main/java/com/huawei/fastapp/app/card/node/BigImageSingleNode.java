/*
 * Shows one large single image. createChildNode inflates card_large_image_single, registers a
 * BigImageSingleCard, binds it and adds the layout to the parent, and exposure ids come from that
 * first card.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.BigImageSingleCard;

import java.util.ArrayList;

/**
 * Big image node
 */
public class BigImageSingleNode extends BaseDistNode {
    /**
     * BigImageSingleNode
     */
    public BigImageSingleNode(Context paramContext) {
        super(paramContext, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup paramViewGroup1, ViewGroup paramViewGroup2) {
        // The layout's root must be a LinearLayout for this cast to succeed.
        LinearLayout localLinearLayout =
                (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.card_large_image_single, null);
        BigImageSingleCard localBigImageSingleCard = new BigImageSingleCard(this.context);
        addCard(localBigImageSingleCard);
        localBigImageSingleCard.bindCard(localLinearLayout);
        paramViewGroup1.addView(localLinearLayout);
        return true;
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        // The first card is cast directly, so it must be a BigImageSingleCard.
        BigImageSingleCard localBigImageSingleCard =
                (BigImageSingleCard) getItem(0);
        if (localBigImageSingleCard != null) {
            return localBigImageSingleCard.getDetailIds();
        }
        // With no first card an empty list is returned, so callers always get a non-null result.
        return new ArrayList<>();
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }

    @Override
    public boolean setData(CardChunk paramCardChunk, ViewGroup paramViewGroup) {
        // Adds nothing to the base setData; the result and side effects are the base class's.
        return super.setData(paramCardChunk, paramViewGroup);
    }
}
