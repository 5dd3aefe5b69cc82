/*
 * Hosts one horizontal home card that fills its row. createChildNode builds a HorizonHomeDlCard on
 * the layout from getLayoutId and keeps it in card. setData passes each chunk and the card type to
 * card.preSetData before the base handling. getExposureDetail reads the card's exposure ids, and
 * setOnClickListener wires the more view and the event listener on each held card.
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
import com.huawei.fastapp.app.card.HorizonHomeDlCard;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonCard;

import java.util.ArrayList;

/**
 * Horizontal home card
 */
public class HorizonHomeDlNode extends BaseDistNode {
    public static final String TAG = "HorizonHomeDlNode";
    /**
     * Null until createChildNode runs; setData and getExposureDetail check for that before use.
     */
    public BaseHorizonCard card;
    /**
     * Must be set before createChildNode, which reads it once while building the view.
     */
    public boolean hideTag = false;

    public HorizonHomeDlNode(Context paramContext) {
        super(paramContext, 0);
    }

    @Override
    public boolean createChildNode(ViewGroup paramViewGroup1, ViewGroup paramViewGroup2) {
        LinearLayout.LayoutParams localLayoutParams =
                new LinearLayout.LayoutParams(-1, -1);
        // With match-parent size and weight 1, the view takes the remaining space in a
        // LinearLayout parent, split evenly with any siblings of equal weight.
        localLayoutParams.weight = 1.0f;
        card = new HorizonHomeDlCard(this.context);
        View localView = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
        card.bindCard(localView);
        addCard(card);
        // The tag is cleared only when hideTag is true, and the layout must then hold a
        // LinearLayout with the mainlayout id.
        if (this.hideTag) {
            ((LinearLayout) localView.findViewById(R.id.mainlayout)).setTag(null);
        }
        paramViewGroup1.addView(localView, localLayoutParams);
        return true;
    }

    public int getLayoutId() {
        return R.layout.card_horizon_home_without_padding;
    }

    public void setHideTag(boolean paramBoolean) {
        hideTag = paramBoolean;
    }

    @Override
    public int getCardNumberPreLine() {
        return CardLayoutConfig.getTabletSpan();
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        if (card != null) {
            return card.getExposureDetailIds();
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }

    @Override
    public void setOnClickListener(CardEventListener paramCardEventListener) {
        for (int index = 0; index < getCardSize(); index++) {
            BaseCard card = getItem(index);
            // The first card that is not a HorizonHomeDlCard ends the loop, so cards after it get
            // no listener.
            if (!(card instanceof HorizonHomeDlCard)) {
                return;
            }
            HorizonHomeDlCard horizonCard = (HorizonHomeDlCard) card;
            BaseNode.MoreClickListener localMoreClickListener =
                    new BaseNode.MoreClickListener(paramCardEventListener, horizonCard);
            // Without a more view only the more listener is skipped; the event listener is still
            // set.
            if (horizonCard.getMoreView() != null) {
                horizonCard.getMoreView().setOnClickListener(localMoreClickListener);
            }
            horizonCard.setEventListener(paramCardEventListener);
        }
    }

    @Override
    public boolean setData(CardChunk paramCardChunk, ViewGroup paramViewGroup) {
        // preSetData runs only once the card exists, and always before the base setData.
        if (card != null) {
            card.preSetData(paramCardChunk, getCardType());
        }
        return super.setData(paramCardChunk, paramViewGroup);
    }
}
