/*
 * Builds one horizontal row of SubstanceListCard views with fixed pixel sizes. createChildNode
 * gets each card's width from UiMetricsHelper, using the row count and the content padding gap,
 * and sets the height to width times getRatio125. It then inflates, binds and registers each card,
 * puts spacers between them, pads the row with the configured screen padding and adds it. Rows
 * hold one card with large font and span width B otherwise. setData shows the indicator only when
 * the chunk's current item is 0.
 */
package com.huawei.fastapp.app.card.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.widget.SpaceEx;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.app.card.SubstanceListCard;

/**
 * 微服务卡列表节点
 */
public class SubstanceListNode extends BaseDistNode {

    /**
     * Null until createChildNode runs; setData checks for null before using it.
     */
    public View indicator;

    public SubstanceListNode(Context context) {
        super(context, 1);
    }

    @Override
    public boolean createChildNode(ViewGroup viewGroup, ViewGroup viewGroup1) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View view = layoutInflater.inflate(R.layout.substance_list_node_layout, null);
        // 横向比较通用的卡列表
        LinearLayout horizonListLayout = view.findViewById(R.id.card_content);
        indicator = view.findViewById(R.id.indicator);
        // Cards and spacers are built with the parent group's context, while inflation uses the
        // node's context.
        Context context = viewGroup.getContext();
        int cardNum = getCardNumberPreLine();
        int screenPaddingStart = CardLayoutConfig.getScreenPaddingStart();
        int screenPaddingEnd = CardLayoutConfig.getScreenPaddingEnd();
        int horizonCardMargin = CardLayoutConfig.getContentPadding();
        // Spacer width equals the content padding, the same gap passed to getCardWidth, so the
        // computed card widths leave room for the spacers.
        LinearLayout.LayoutParams horizonCardLp = new LinearLayout.LayoutParams(horizonCardMargin,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int cardWidth = UiMetricsHelper.getCardWidth(context, cardNum, horizonCardMargin);
        // The cast drops any fraction, so a product of 376.8 becomes 376.
        int cardHeight = (int) (cardWidth * UiMetricsHelper.getRatio125());
        for (int i = 0; i < cardNum; i++) {
            // 组装微服务列表Item的布局
            SubstanceListCard card;
            View horizonCardView;
            horizonCardView = layoutInflater.inflate(R.layout.substance_card, null);
            card = new SubstanceListCard(context);
            card.bindCard(horizonCardView);
            addCard(card);
            // Each card gets explicit pixel width and height rather than a weight, so the row does
            // not stretch them.
            horizonListLayout.addView(horizonCardView, new LinearLayout.LayoutParams(cardWidth, cardHeight));
            // 手动添加 spacer
            if (i < cardNum - 1) {
                horizonListLayout.addView(new SpaceEx(context), horizonCardLp);
            }
        }
        // 卡片设置内边距
        horizonListLayout.setPadding(screenPaddingStart, 0, screenPaddingEnd, 0);
        viewGroup.addView(view);
        return true;
    }

    @Override
    public int getCardNumberPreLine() {
        // Example: with large font the row holds a single card, whatever span width B is.
        return TextViewUtils.isFontScaleLarge(context) ? 1 : CardLayoutConfig.getSpanWidthB();
    }

    @Override
    public boolean setData(CardChunk cardChunk, ViewGroup parent) {
        if (indicator != null) {
            if (cardChunk.getCurrentItem() == 0) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
        return super.setData(cardChunk, parent);
    }
}
