/*
 * Binds a wide substance list card inside a horizontal list and sizes it before the inherited
 * SubstanceListCard binding runs. The width comes from UiMetricsHelper.getCardWidth, using the
 * number of cards per line and the horizontal spacing. The height is that width times
 * UiMetricsHelper.getRatio125. With a large font scale, one card fills the line; otherwise the
 * column system decides the count.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.R;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.TextViewUtils;

public class HorizonSubstanceItemCard extends SubstanceListCard {

    /**
     * Cards per line used when the font scale is large.
     */
    public static final int DEFAULT_SPAN = 1;

    public HorizonSubstanceItemCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View baseView) {
        int span = getCardsPerLine();
        int cardSpace = CardParameter.getHorizontalCardSpace();
        // The width shrinks as more cards share the line, because it is computed from the span and
        // the spacing between cards.
        int listItemCardWidth = UiMetricsHelper.getCardWidth(mContext, span, cardSpace);
        // The cast drops the fractional part of the product; for instance, 412.8 becomes 412.
        int listItemCardHeight = (int) (listItemCardWidth * UiMetricsHelper.getRatio125());
        baseView.setLayoutParams(new LinearLayout.LayoutParams(listItemCardWidth, listItemCardHeight));
        // The layout params are set on the root before super.bindCard receives it.
        super.bindCard(baseView);
        return this;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.activity_horizon_wide_list_card_view;
    }

    @Override
    public int getAlternateLayoutId() {
        // Both layout ids are the same, so the card looks the same in either slot.
        return R.layout.activity_horizon_wide_list_card_view;
    }

    @Override
    public void setData(CardBean cardBean) {
        // Only delegates to the inherited setData.
        super.setData(cardBean);
    }


    /**
     * Cards per line: one when the font scale is large, else the medium card count of the column system.
     */
    public int getCardsPerLine() {
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            return DEFAULT_SPAN;
        } else {
            return CardParameterForColumnSystem.getMediumCardNumberPreLine();
        }
    }
}
