/*
 * Hosts one HorizonalBilobaCard that fills its row. It uses the same card_horizon_applist layout
 * as the app list node but binds a different card type and keeps it in card. setData passes the
 * chunk and the card type to card.preSetData before the base handling. getExposureDetail returns
 * the card's exposure ids, and setOnClickListener wires the more view and the event listener on
 * each held card.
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
import com.huawei.fastapp.app.card.HorizonalBilobaCard;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonCard;

import java.util.ArrayList;

/**
 * Horizontal 'Biloba' list
 */
public class HorizontalBilobaNode extends BaseDistNode {
    public static final String TAG = "HorizontalBilobaNode";
    /**
     * Null until createChildNode runs; setData and getExposureDetail check for that before use.
     */
    public BaseHorizonCard card;

    public HorizontalBilobaNode(Context paramContext) {
        super(paramContext, 0);
    }

    @Override
    public boolean createChildNode(ViewGroup paramViewGroup1, ViewGroup paramViewGroup2) {
        LinearLayout.LayoutParams localLayoutParams =
                new LinearLayout.LayoutParams(-1, -1);
        // With match-parent size and weight 1, the view takes the remaining space in a
        // LinearLayout parent, shared evenly with siblings of equal weight.
        localLayoutParams.weight = 1.0f;
        card = new HorizonalBilobaCard(this.context);
        View localView = LayoutInflater.from(this.context).inflate(R.layout.card_horizon_applist, null);
        card.bindCard(localView);
        addCard(card);
        paramViewGroup1.addView(localView, localLayoutParams);
        return true;
    }

    @Override
    public int getCardNumberPreLine() {
        // The number of cards per line follows the tablet span from CardLayoutConfig.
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
            if (!(card instanceof HorizonalBilobaCard)) {
                // The first card that is not a HorizonalBilobaCard ends the loop, so cards after
                // it are not wired.
                return;
            }
            HorizonalBilobaCard horizonCard = (HorizonalBilobaCard) card;
            BaseNode.MoreClickListener mListener = new BaseNode.MoreClickListener(paramCardEventListener, horizonCard);
            horizonCard.getMoreView().setOnClickListener(mListener);
            horizonCard.setEventListener(paramCardEventListener);
        }
    }

    @Override
    public boolean setData(CardChunk paramCardChunk, ViewGroup paramViewGroup) {
        if (card != null) {
            // preSetData runs only once the card exists, and always before the base setData.
            card.preSetData(paramCardChunk, getCardType());
        }
        return super.setData(paramCardChunk, paramViewGroup);
    }
}
