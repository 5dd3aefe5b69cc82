/*
 * Lays out one row of entrance cards. createChildNode inflates a container and creates
 * getCardNumberPreLine cards (the compact span), each bound to its own child view, with spacers
 * between them. It then pads the row with the screen start and end padding. The indicator view
 * found in the container is kept, so setData can show it only for the chunk's first item.
 * inflateCardView and createCard are public, so a subclass can swap the child layout or the card
 * type.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.widget.SpaceEx;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.NewEntranceCard;

public class NewEntraceNode extends BaseDistNode {

    /**
     * Null until createChildNode runs. setData checks for null, so data set before creation leaves
     * it untouched.
     */
    public View indicator;

    /**
     * Static and shared by every instance. The width is read from CardLayoutConfig once, when the
     * class is loaded.
     */
    public static final LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(CardLayoutConfig.getVerticalMargin(), LinearLayout.LayoutParams.MATCH_PARENT);

    public NewEntraceNode(Context context) {
        super(context, CardLayoutConfig.getCompactSpan());
    }
    
    @Override
    public boolean createChildNode(ViewGroup viewGroup, ViewGroup viewGroup1) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.entrance_node_layout, null);
        LinearLayout entranceLayout = view.findViewById(R.id.card_content);
        indicator = view.findViewById(R.id.indicator);
        // Example: with a span of 3 the row becomes card, spacer, card, spacer, card. A spacer
        // goes only between cards, never after the last one.
        int cardCount = getCardNumberPreLine();
        for (int i = 0; i < cardCount; i++) {
            View entranceView = inflateCardView(layoutInflater);
            createCard(entranceView);
            entranceLayout.addView(entranceView);
            if (i < cardCount - 1) {
                entranceLayout.addView(new SpaceEx(context), spaceParams);
            }
        }
        // Padding is set on the row, not on each card, so only the outer edges get the screen
        // padding.
        entranceLayout.setPadding(ScreenUiHelper.getScreenPaddingStart(context), 0, ScreenUiHelper.getScreenPaddingEnd(context), 0 );
        viewGroup.addView(view);
        return true;
    }

    public View inflateCardView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.entrance_child_node_layout, null);
    }

    public void createCard(View view) {
        NewEntranceCard card = new NewEntranceCard(context);
        card.bindCard(view);
        addCard(card);
    }

    @Override
    public int getCardNumberPreLine() {
        return CardLayoutConfig.getCompactSpan();
    }

    @Override
    public boolean setData(CardChunk cardChunk, ViewGroup parent) {
        if (indicator != null) {
            // Only the row built for item 0 of the chunk shows the indicator. Every other row sets
            // it to GONE, so it takes no space.
            if (cardChunk.getCurrentItem() == 0) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
        return super.setData(cardChunk, parent);
    }
}
