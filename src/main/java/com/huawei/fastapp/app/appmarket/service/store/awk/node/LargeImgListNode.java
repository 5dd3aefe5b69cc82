/*
 * A node that lays out one horizontal row of big image item cards separated by fixed-width
 * spacers. createChildNode first obtains the row through setRootLayout, then for each slot on the
 * line inflates a layout chosen by font scale, binds a HorizontalBigImgItemCard, registers it and
 * adds it with equal weight. setOnClickListener later passes the event listener to each registered
 * card.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.node;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.foundation.card.base.node.BaseDistNode;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardResources;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.widget.SpaceEx;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.HorizontalBigImgItemCard;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.CardLayoutConfig;

/**
 * node
 */
public class LargeImgListNode extends BaseDistNode {
    public static final String TAG = "LargeImgListNode";

    public LargeImgListNode(Context context) {
        super(context, 0);
    }

    /**
     * A null view fails the instanceof test, so it counts as not horizontal.
     */
    private boolean isHorizontalLayout(View view) {
        return view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.HORIZONTAL;
    }

    @NonNull
    private LinearLayout setRootLayout(ViewGroup root) {
        int paddingStart = CardLayoutConfig.getScreenPaddingStart();
        int paddingEnd = CardLayoutConfig.getScreenPaddingEnd();
        Resources resource = CardResources.getResources(context);
        int paddingTop = resource.getDimensionPixelSize(R.dimen.ns_padding_bottom_s);
        int paddingBottom = resource.getDimensionPixelSize(R.dimen.ns_padding_bottom_xs);
        int dividerPadding = CardLayoutConfig.getHorizontalMargin();
        LinearLayout dest;
        if (!isHorizontalLayout(root)) {
            dest = new LinearLayout(context);
            dest.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(dest, new LinearLayout.LayoutParams(-1, -1));
        } else {
            dest = (LinearLayout) root;
        }
        dest.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        dest.setDividerPadding(dividerPadding);
        return dest;
    }

    @Override
    public boolean createChildNode(ViewGroup container, ViewGroup children) {
        // Without a container there is nowhere to attach the row, so no child is created.
        if (container == null) {
            return false;
        }
        ViewGroup viewGroup = setRootLayout(container);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Each spacer between cards is as wide as the horizontal margin.
        int itemWidth = CardLayoutConfig.getHorizontalMargin();
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < getCardNumberPreLine(); i++) {
            HorizontalBigImgItemCard card = new HorizontalBigImgItemCard(context);
            View view = layoutInflater.inflate(getItemLayoutId(), null);
            card.bindCard(view);
            // Spacers and cards are both added to viewGroup, so they are interleaved in the
            // horizontal row.
            if (i != 0){
                viewGroup.addView(new SpaceEx(context), itemLayoutParams);
            }
            addCard(card);
            // Zero width with weight 1 gives every card an equal share of the width left after
            // padding and spacers; for example 3 cards get a third each.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            viewGroup.addView(view, layoutParams);
        }
        return true;
    }

    public final int getItemLayoutId() {
        // A large font scale picks the fourth-style item layout, otherwise the third-style one.
        return TextSizeUtils.isFontScaleLarge(context)
                ? R.layout.horizontal_big_image_card_item_fourth
                : R.layout.horizontal_big_image_card_item_third;
    }

    @Override
    public int getCardNumberPreLine() {
        return CardParameterForColumnSystem.getLargeCardNumberPreLine();
    }

    @Override
    public boolean isCompositeComponent() {
        return false;
    }

    @Override
    public void setOnClickListener(CardEventListener cardEventListener) {
        for (int i = 0; i < getCardSize(); i++) {
            BaseCard baseCard = getItem(i);
            // A card of another type ends the loop, so later cards get no listener.
            if (baseCard instanceof HorizontalBigImgItemCard) {
                HorizontalBigImgItemCard horizontalAppBigItemCard = (HorizontalBigImgItemCard) baseCard;
                horizontalAppBigItemCard.setOnClickListener(cardEventListener);
            } else {
                return;
            }
        }
    }
}
