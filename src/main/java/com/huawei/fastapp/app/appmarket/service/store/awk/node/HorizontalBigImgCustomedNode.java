/*
 * A node that holds a single HorizontalBigImgCustomedCard filling its container. createChildNode
 * inflates the layout, binds the card and registers it. setData hands the chunk to the card
 * through preSetData before the base node binds data, and setOnClickListener wires the more view
 * and the event listener of each registered card.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.R;

import java.util.ArrayList;

public class HorizontalBigImgCustomedNode extends BaseDistNode {
    public static final String TAG = "HorizontalBigImgCustomedNode";

    public HorizontalBigImgCustomedCard card;

    public HorizontalBigImgCustomedNode(Context context) {
        super(context,0);
    }

    @Override
    public boolean createChildNode(ViewGroup container, ViewGroup children) {
        // Without a context nothing can be inflated, so the node reports that no child was
        // created.
        if (context == null) {
            return false;
        }
        // Inflated without a parent, so the layout params built below are supplied when the view
        // is added to the container.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.small_card_horizon_layout_video, null);
        card = new HorizontalBigImgCustomedCard(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 with match-parent size lets the single card take all the space the container
        // gives it.
        params.weight = 1.0f;
        card.bindCard(view);
        addCard(card);
        container.addView(view, params);
        return true;
    }

    /**
     * Get the number of cards displayed in the current row
     *
     * @return int number
     */
    @Override
    public int getCardNumberPreLine() {
        return CardParameterForColumnSystem.getLargeCardNumberPreLine();
    }

    /**
     * Data exposure
     *
     * @return Child node exposure data
     */
    @Override
    public ArrayList<String> getExposureDetail() {
        // card is set only by createChildNode, so before that this returns null.
        if (card != null) {
            return card.getExposureDetailIds();
        }
        return null;
    }

    /**
     * When node type is not equals card type , need to override isCompositeComponent
     *
     * @return true
     */
    @Override
    public boolean isCompositeComponent() {
        return true;
    }

    @Override
    public boolean setData(CardChunk block, ViewGroup rootView) {
        if (card != null) {
            // preSetData runs first so the card has the chunk and card type before the base node
            // applies the data.
            card.preSetData(block, this.getCardType());
        }
        return super.setData(block, rootView);
    }

    @Override
    public void setOnClickListener(CardEventListener cardEventListener) {
        for (int i = 0; i < getCardSize(); i++) {
            BaseCard baseCard = getItem(i);
            // The loop stops at the first card of another type, leaving later cards unwired.
            if (baseCard instanceof HorizontalBigImgCustomedCard) {
                HorizontalBigImgCustomedCard horizontalBigImgCustomedCard = (HorizontalBigImgCustomedCard) baseCard;
                BaseNode.MoreClickListener onClickListener = new BaseNode.MoreClickListener(cardEventListener, horizontalBigImgCustomedCard);
                horizontalBigImgCustomedCard.getMoreView().setOnClickListener(onClickListener);
                horizontalBigImgCustomedCard.setEventListener(cardEventListener);
            } else {
                return;
            }
        }
    }


}
