/*
 * Builds a one-card hot-word node. createChildNode inflates the hot-word layout, asks createCard
 * for the card, binds it and adds the view so that it fills the parent. createCard is the hook
 * subclasses override to change the card type while keeping this layout and wiring. Exposure
 * reporting reads the visible detail ids from the first item, and click listeners are pushed down
 * to the hot-word cards.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.search.appgallery.search.ui.card.HotWordBaseCard;

import java.util.ArrayList;

public class HotWordBaseNode extends BaseNode {
    public HotWordBaseNode(Context context) {
        super(context, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup parent, ViewGroup viewGroup) {
        // Inflated with no root, so the layout params are given explicitly on addView below; -1 is
        // MATCH_PARENT for both width and height.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.fastapp_search_hotword_node, null);
        ScreenUiHelper.setViewLayoutPadding(inflate);
        BaseCard createCard = createCard(this.context);
        createCard.bindCard(inflate);
        addCard(createCard);
        parent.addView(inflate, new LinearLayout.LayoutParams(-1, -1));
        return true;
    }

    /**
     * Factory hook called once per createChildNode; the card it returns is bound to the freshly
     * inflated view and added as the node's only card.
     */
    public HotWordBaseCard createCard(Context context) {
        return new HotWordBaseCard(context);
    }

    @Override
    public int getCardNumberPreLine() {
        return 1;
    }

    @Override
    public ArrayList<String> getExposureDetail() {
        // Returns null whenever item 0 is not a HotWordBaseCard, which includes a null item, since
        // instanceof is false for null.
        BaseCard item = getItem(0);
        if (item instanceof HotWordBaseCard) {
            return ((HotWordBaseCard) item).getVisibleDetailIds();
        }
        return null;
    }

    @Override
    public boolean isCalculateChild() {
        return true;
    }

    @Override
    public boolean isCompositeComponent() {
        return true;
    }

    @Override
    public void setOnClickListener(CardEventListener cardEventListener) {
        super.setOnClickListener(cardEventListener);
        // Forwards the listener card by card but stops at the first card that is not a
        // HotWordBaseCard, so no card after that one receives the listener.
        for (int i = 0; i < getCardSize(); i++) {
            if (getCard(i) instanceof HotWordBaseCard) {
                HotWordBaseCard hotWordBaseCard = (HotWordBaseCard) getCard(i);
                if (hotWordBaseCard != null) {
                    hotWordBaseCard.setOnClickListener(cardEventListener);
                }
            } else {
                return;
            }
        }
    }
}
