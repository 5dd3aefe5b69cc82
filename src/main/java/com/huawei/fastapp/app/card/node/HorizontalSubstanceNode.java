/*
 * Builds a row holding one horizontal card. createChildNode inflates the layout, binds a
 * HorizontalSubstanceCard to it, registers the card and adds the view to the given group with
 * weight 1. The card is kept in a field for two later calls: setData hands it the chunk before the
 * base class runs, and getExposureDetail reads its exposure ids from it. setOnClickListener
 * connects each registered HorizontalSubstanceCard's "more" view and event listener to the
 * supplied listener.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.HorizontalSubstanceCard;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonCard;

import java.util.ArrayList;

/**
 * 横向实体卡节点
 */
public class HorizontalSubstanceNode extends BaseDistNode {

    public static final String TAG = "HorizontalAppScreenShotNode";
    /**
     * Set only by createChildNode. Until then it is null, so setData skips preSetData and
     * getExposureDetail returns a new empty list.
     */
    public BaseHorizonCard card;

    public HorizontalSubstanceNode(Context context) {
        super(context, 0);

    }

    @Override
    public boolean createChildNode(ViewGroup viewGroup, ViewGroup viewGroup1) {
        // 设置为匹配布局使其平分宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        card = new HorizontalSubstanceCard(context);
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_card, null);
        card.bindCard(view);
        // Registering the card lets getCardSize and getItem in setOnClickListener reach it later.
        addCard(card);
        viewGroup.addView(view, params);
        return true;
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }

    @Override
    public int getCardNumberPreLine() {
        return CardLayoutConfig.getTabletSpan();
    }

    @Override
    public boolean setData(CardChunk cardChunk, ViewGroup parent) {
        if (this.card != null) {
            // The card gets the chunk and card type before the base class handles the same chunk.
            this.card.preSetData(cardChunk, getCardType());
        }
        return super.setData(cardChunk, parent);
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        return card != null ? card.getExposureDetailIds() : new ArrayList<>();
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        // The loop returns at the first card that is not a HorizontalSubstanceCard, so cards after
        // it get no listener.
        for (int i = 0; i < getCardSize(); i++) {
            BaseCard card = getItem(i);
            if (card instanceof HorizontalSubstanceCard) {
                HorizontalSubstanceCard gatherCard = (HorizontalSubstanceCard) card;
                // Wraps the supplied listener together with this particular card, and the wrapper
                // becomes the "more" view's click handler.
                BaseNode.MoreClickListener clickListener = new BaseNode.MoreClickListener(listener, gatherCard);
                // 设置点击事件
                gatherCard.getMoreView().setOnClickListener(clickListener);
                gatherCard.setEventListener(listener);
            } else {
                return;
            }
        }
    }
}
