/*
 * Fills a row with NormalCard icon cards, as many as the wide span. Each card view is inflated
 * from a large-font or a normal layout, bound to a new card, registered with the node and added
 * with equal weight. Fixed-width spacers sit between neighbouring cards. The row's left and right
 * padding is cleared first, so the cards and spacers span the full width.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.widget.SpaceEx;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.app.card.NormalCard;

/**
 * 普通的卡片节点
 */
public class NormalNode extends BaseDistNode {

    public NormalNode(Context context) {
        super(context, CardLayoutConfig.getWideSpan());
    }

    @Override
    public boolean createChildNode(ViewGroup viewGroup, ViewGroup viewGroup1) {
        // Keeps the existing top and bottom padding and zeroes only the left and right.
        viewGroup.setPadding(0, viewGroup.getPaddingTop(), 0, viewGroup.getPaddingBottom());
        // 设置为匹配布局使其平分宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        int cardNum = getCardNumberPreLine();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Spacer width is the configured horizontal margin; its height follows the row.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(CardLayoutConfig.getHorizontalMargin(), LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < cardNum; i++) {
            // A spacer is added before every card except the first. For example, 4 cards get 3
            // spacers.
            if (i != 0) {
                //添加spacer
                viewGroup.addView(new SpaceEx(context), params2);
            }
            View view;
            // The view is inflated against viewGroup but not attached, so addView below attaches
            // it with the weighted params.
            if (TextViewUtils.isFontScaleLarge(context)) {
                view = inflater.inflate(R.layout.launcher_icon_card_large, viewGroup, false);
            } else {
                view = inflater.inflate(R.layout.launcher_icon_card, viewGroup, false);
            }
            NormalCard card = createCard(view);
            addCard(card);
            viewGroup.addView(view, params);
        }

        return true;
    }

    /**
     * Binds the view but does not register the card; the caller must call addCard, as
     * createChildNode does.
     */
    public NormalCard createCard(View view) {
        NormalCard card = new NormalCard(context);
        card.bindCard(view);
        return card;
    }

    @Override
    public int getCardNumberPreLine() {
        return CardLayoutConfig.getWideSpan();
    }

}
