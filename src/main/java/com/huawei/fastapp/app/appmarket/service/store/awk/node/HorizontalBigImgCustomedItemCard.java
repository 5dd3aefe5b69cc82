/*
 * A big image item card that sizes its content area from the column system and picks its layout by
 * font scale. getCardNumberPerLine feeds updateLayoutParams, which derives the width from the
 * large-card count per line and the height from that width. Both layout-id getters share
 * resolveLayoutId, and setIntro fills the info text from the customized bean's memo.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.node;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.HorizontalBigImgCustomedItemBean;
import com.huawei.fastapp.app.card.HorizontalBigImgItemCard;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.TextSizeUtils;

/**
 * big image card
 */
public class HorizontalBigImgCustomedItemCard extends HorizontalBigImgItemCard {
    public static final String TAG14 = "HorizontalBigImgCustomedItemCard";

    public HorizontalBigImgCustomedItemCard(Context context) {
        super(context);
    }

    @Override
    public int getCardNumberPerLine() {
        return CardParameterForColumnSystem.getLargeCardNumberPreLine();
    }

    @Override
    public void updateLayoutParams() {
        // Without a context the card width cannot be computed, so the existing layout params are
        // left unchanged.
        if (mContext == null) return;

        int horizontalCardSpace = CardParameter.getHorizontalCardSpace();
        int cardWidth = UiMetricsHelper.getCardWidth(mContext, getCardNumberPerLine(), horizontalCardSpace);
        // Height follows width through the aspect ratio and is truncated to an int; for a
        // hypothetical ratio of 0.5, a 301 px width gives 150 px.
        int cardHeight = (int) (cardWidth * UiMetricsHelper.getAspectRatio169());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(cardWidth, cardHeight);
        contentLayout.setLayoutParams(layoutParam);
    }

    @Override
    public BaseCard bindCard(View view) {
        super.bindCard(view);
        return this;
    }

    @Override
    public int getDefaultLayoutId() {
        return resolveLayoutId();
    }

    /**
     * Default and alternate ids both come from here, so the card uses the same layout either way;
     * a large font scale selects the fourth-style item layout.
     */
    private int resolveLayoutId() {
        return TextSizeUtils.isFontScaleLarge(mContext)
                ? R.layout.horizontal_big_image_card_item_fourth
                : R.layout.big_card_horizon_layout_item_third_style;
    }

    @Override
    public int getAlternateLayoutId() {
        return resolveLayoutId();
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
    }

    @Override
    public void setDownloadBtnVisible(BaseDistCardBean baseCardBean) {
        super.setDownloadBtnVisible(baseCardBean);
    }

    @Override
    public void setIcon() {
        super.setIcon();
    }

    @Override
    public void setIntro() {
        // Only a HorizontalBigImgCustomedItemBean with a bound info view gets its memo shown;
        // otherwise nothing is set and the superclass intro is not used.
        if (bean instanceof HorizontalBigImgCustomedItemBean && null != info) {
            info.setText(((HorizontalBigImgCustomedItemBean) bean).getMemo_());
        }
    }

    @Override
    public void setOnClickListener(CardEventListener cardEventListener) {
        containerClickListener = createButtonClickListener(cardEventListener);
        imageClickListener = createCustomClickListener(cardEventListener);
        tagContainer.setOnClickListener(containerClickListener);
        getImage().setOnClickListener(containerClickListener);
        openButton.setOnClickListener(containerClickListener);
    }
}
