/*
 * Lays out a row of SafeAppCard views, as many as the unfold span, and refreshes them when the
 * record data provider calls back. createChildNode zeroes the horizontal padding, puts one spacer
 * between neighbours and gives each card equal weight. Each card uses a large-font or normal
 * layout, with screen margins on its icon_relativelayout. setData registers this node with the
 * activity's provider under its hash code string, and onDestroy unregisters the same key. release
 * walks indexes up to getCardNumberPreLine and calls refreshData on each SafeAppCard it finds.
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
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.widget.SpaceEx;
import com.huawei.fastapp.CardLayoutConfig;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecordCardDataManager;
import com.huawei.fastapp.RecordCardDataProvider;
import com.huawei.fastapp.Releasable;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.app.card.SafeAppCard;

/**
 * RPK 安全校验卡节点
 */
public class SafeAppNode extends BaseDistNode implements Releasable {

    public SafeAppNode(Context context) {
        super(context, CardLayoutConfig.getUnfoldSpan());
    }

    @Override
    public void release() {
        int cardNum = getCardNumberPreLine();
        // Counts up to the span, not the number of cards actually added. Whatever getCard returns
        // that is not a SafeAppCard, null included, fails the instanceof check and is skipped.
        for (int i = 0; i < cardNum; i++){
            AbsCard card = getCard(i);
            if (card instanceof SafeAppCard) {
                SafeAppCard safeAppCard = (SafeAppCard) card;
                safeAppCard.refreshData();
            }
        }
    }

    @Override
    public boolean createChildNode(ViewGroup viewGroup, ViewGroup viewGroup1) {
        // Keeps the top and bottom padding and sets the left and right to 0.
        viewGroup.setPadding(0, viewGroup.getPaddingTop(), 0, viewGroup.getPaddingBottom());
        // 设置为匹配布局使其平分宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        int cardNum = getCardNumberPreLine();
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(CardLayoutConfig.getHorizontalMargin(), LinearLayout.LayoutParams.MATCH_PARENT);
        // Example: a span of 3 gives card, spacer, card, spacer, card. The i != 0 check places a
        // spacer before every card except the first.
        for (int i = 0; i < cardNum; i++){
            if (i != 0) {
                //添加spacer
                viewGroup.addView(new SpaceEx(context), params2);
            }
            View view;
            // Inflated against viewGroup but not attached; addView below attaches it with the
            // weighted params.
            if (TextViewUtils.isFontScaleLarge(context)) {
                view = inflater.inflate(R.layout.replifycard_layout_large, viewGroup, false);
            } else {
                view = inflater.inflate(R.layout.replifycard_layout, viewGroup, false);
            }
            // Screen margins go on the icon container inside each card view before the card is
            // bound.
            ScreenUiHelper.setViewLayoutScreenMarginFindViewById(view, R.id.icon_relativelayout);
            SafeAppCard card = createCard(view);
            addCard(card);
            viewGroup.addView(view, params);
        }
        return true;
    }

    /**
     * Binds only, without registering; the caller must call addCard, as createChildNode does.
     */
    public SafeAppCard createCard(View view) {
        SafeAppCard card = new SafeAppCard(context);
        card.bindCard(view);
        return card;
    }

    @Override
    public int getCardNumberPreLine() {
        return CardLayoutConfig.getUnfoldSpan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecordCardDataProvider provider = RecordCardDataManager.getInstance().getProviderForActivity(context);
        if (provider != null) {
            // Removes the key built the same way in setData, "" + hashCode(), so only this node's
            // callback is dropped.
            provider.removeCallback("" + hashCode());
        }
    }

    @Override
    public boolean setData(CardChunk cardChunk, ViewGroup parent) {
        RecordCardDataProvider provider = RecordCardDataManager.getInstance().getProviderForActivity(context);
        // The provider is looked up for this node's context; if none exists, no callback is
        // registered.
        if (provider != null) {
            provider.addCallback("" + hashCode(), this);
        }
        return super.setData(cardChunk, parent);
    }
}
