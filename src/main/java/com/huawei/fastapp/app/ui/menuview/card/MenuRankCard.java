/*
 * Ranked variant of the horizontal app-list card. It moves the start margin of both dividers,
 * treats no entry as the running app, and binds positions 0 to 2 to three cards, each with its own
 * rank placeholder.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.fastapp.AppInfoBean3;

/**
 * MenuRankCard
 */
public class MenuRankCard extends MenuAppListHorizonCard {

    public MenuRankCard(Context context) {
        super(context);
    }

    @Override
    public void createContent(ViewGroup card, ViewGroup container) {
        super.createContent(card, container);
        // Either divider may be null. Its margin is changed in the existing layout params, which
        // assumes the parent is a LinearLayout.
        if (firstDivider != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) firstDivider.getLayoutParams();
            lp.setMarginStart((int) this.context.getResources().getDimension(R.dimen.menu_rank_card_divider));
        }
        if (secondDivider != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) secondDivider.getLayoutParams();
            lp.setMarginStart((int) this.context.getResources().getDimension(R.dimen.menu_rank_card_divider));
        }
    }

    @Override
    public boolean isCurrentApp(AppInfoBean3 item) {
        // Returning false means every entry, the running app included, is shown in the ranking.
        return false;
    }

    @Override
    public void bindItem(int i, AppInfoBean3 entity, String patternType) {
        // Only indexes 0, 1 and 2 are bound, and any other index is ignored. Each card gets the
        // item, the pattern type, the rank placeholder, the card data and the theme.
        if (i == 0) {
            firstCard.setData(entity);
            firstCard.setLayoutId(patternType);
            firstCard.showPlaceholder(R.drawable.svg_headline_rank1);
            firstCard.setCardData(cardData);
            firstCard.applyTheme(darkMode);
        }
        if (i == 1) {
            secondCard.setData(entity);
            secondCard.setLayoutId(patternType);
            secondCard.showPlaceholder(R.drawable.svg_headline_rank2);
            secondCard.setCardData(cardData);
            secondCard.applyTheme(darkMode);
        }
        if (i == 2) {
            thirdCard.setData(entity);
            thirdCard.setLayoutId(patternType);
            thirdCard.showPlaceholder(R.drawable.svg_headline_rank3);
            thirdCard.setCardData(cardData);
            thirdCard.applyTheme(darkMode);
        }
    }
}
