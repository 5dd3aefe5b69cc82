/*
 * Follows NewEntraceNode's flow but supplies the card_biloba_list layout and a BilobaListCard
 * whose column count comes from getCardNumberPreLine.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.BilobaListCard;

/**
 * Biloba list node
 */
public class BilobaListNode extends NewEntraceNode {
    /**
     * BilobaListNode
     */
    public BilobaListNode(Context paramContext) {
        super(paramContext);
    }

    @Override
    public View inflateCardView(LayoutInflater paramLayoutInflater) {
        return paramLayoutInflater.inflate(R.layout.card_biloba_list, null);
    }

    @Override
    public void createCard(View paramView) {
        BilobaListCard localBilobaListCard = new BilobaListCard(this.context);
        // The column count is set before bindCard and equals the span width from
        // CardLayoutConfig.getSpanWidthA, the same value this node reports per line.
        localBilobaListCard.setColumnCount(getCardNumberPreLine());
        localBilobaListCard.bindCard(paramView);
        addCard(localBilobaListCard);
    }

    @Override
    public int getCardNumberPreLine() {
        return CardLayoutConfig.getSpanWidthA();
    }
}
