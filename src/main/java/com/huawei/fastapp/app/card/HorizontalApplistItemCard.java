/*
 * Shows up to three app entries as one column of a horizontal list, each entry drawn by its own
 * HorizontalApplistSingleItemCard. bindCard must run first: it picks the normal or large-font slot
 * views, hides them, wires the three sub-cards and two dividers, and fixes the container width
 * from the per-line column count. onBindItemBeans then fills slots in order through bindItem,
 * which shows each filled slot and places its divider, and afterwards hides the trailing slots and
 * dividers that got no bean. The itemCount it stores also limits which sub-cards report exposure
 * details.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.card.CardParameterForColumnSystem;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.app.card.bean.HorizonalHomeCardItemBean;
import com.huawei.fastapp.app.card.widget.horizon.BaseHorizonItemCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 大卡状态下的card
 *
 */
public class HorizontalApplistItemCard extends BaseHorizonItemCard {
    /**
     * Sub-cards for slots 0, 1 and 2; all three are created in bindCard, so they stay null until
     * it has run.
     */
    public HorizontalApplistSingleItemCard firstCard;
    public HorizontalApplistSingleItemCard secondCard;
    public HorizontalApplistSingleItemCard thirdCard;
    public ArrayList<HorizontalApplistSingleItemCard> cards =
            new ArrayList<HorizontalApplistSingleItemCard>();

    /**
     * Dividers after the first and second slots; the third slot has no divider.
     */
    public View firstCardDivider;
    public View secondCardDivider;

    /**
     * Slot indexes used by bindItem, onBindItemBeans and getExposureDetailList; COUNT_THREE is the
     * slot capacity.
     */
    public static final int COUNT_ZERO = 0;

    public static final int COUNT_ONE = 1;

    public static final int COUNT_TWO = 2;

    public static final int COUNT_THREE = 3;

    public static final String TAG = "HorizontalApplistItemCard";

    /**
     * Divider start margin in pixels used when the bean has no alias: base padding plus the
     * start-extra dimension.
     */
    public int firstMargin;

    /**
     * firstMargin plus ITEM_SPACE_DP converted to pixels, used when the bean has a visible alias.
     */
    public int otherMargin;

    public static final int ITEM_SPACE_DP = 24;

    /**
     * Size of the list from the last onBindItemBeans call; it may exceed three, but only slots 0
     * to 2 are ever filled or reported.
     */
    public int itemCount;

    /**
     * call super constructor
     *
     * @param context context
     */
    public HorizontalApplistItemCard(Context context) {
        super(context);
    }

    /**
     * Large-card column count per line from the column system; it decides how wide one container
     * is.
     */
    public static int getCardNumberPerLine() {

        return CardParameterForColumnSystem.getLargeCardNumberPreLine();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.applist_mutli_horizontal_itemcard_for_emui9;
    }

    /**
     * Sets the container to the width of one column for getCardNumberPerLine cards separated by
     * the horizontal card space, with wrapped height; it reads getContainer, so it must run after
     * setContainer.
     */
    private void updateContainerWidth() {
        int space = CardParameter.getHorizontalCardSpace();
        int cardWidth = UiMetricsHelper.getCardWidth(mContext, getCardNumberPerLine(), space);
        LinearLayout.LayoutParams params = (new LinearLayout.LayoutParams(cardWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        getContainer().setLayoutParams(params);
    }

    @Override
    public int getAlternateLayoutId() {
        return R.layout.applist_mutli_horizontal_itemcard_for_emui9;
    }

    @Override
    public BaseCard bindCard(View view) {
        View singleItemCardView;
        // Large font scale uses separate slot views inside the same layout, so each slot's id is
        // chosen by the same font check.
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            singleItemCardView = view.findViewById(R.id.horizontal_card_1_for_large);
        } else {
            singleItemCardView = view.findViewById(R.id.horizontal_card_1);
        }
        firstCard = new HorizontalApplistSingleItemCard(mContext);
        // Slots start invisible; each becomes visible only when its setXCardData receives a bean.
        singleItemCardView.setVisibility(View.INVISIBLE);
        firstCard.bindCard(singleItemCardView);
        firstCardDivider = view.findViewById(R.id.divider_1);

        if (TextViewUtils.isFontScaleLarge(mContext)) {
            singleItemCardView = view.findViewById(R.id.horizontal_card_2_for_large);
        } else {
            singleItemCardView = view.findViewById(R.id.horizontal_card_2);
        }
        secondCard = new HorizontalApplistSingleItemCard(mContext);
        singleItemCardView.setVisibility(View.INVISIBLE);
        secondCard.bindCard(singleItemCardView);
        secondCardDivider = view.findViewById(R.id.divider_2);

        if (TextViewUtils.isFontScaleLarge(mContext)) {
            singleItemCardView = view.findViewById(R.id.horizontal_card_3_for_large);
        } else {
            singleItemCardView = view.findViewById(R.id.horizontal_card_3);
        }
        thirdCard = new HorizontalApplistSingleItemCard(mContext);
        singleItemCardView.setVisibility(View.INVISIBLE);
        thirdCard.bindCard(singleItemCardView);

        // The container must be set here, before updateContainerWidth reads it.
        setContainer(view);

        // Example: base padding 16px and start-extra 8px give firstMargin 24px; at density 3 the
        // 24dp spacing adds 72px, so otherMargin is 96px.
        firstMargin = UiMetricsHelper.getBasePadding() +
                view.getContext().getResources().getDimensionPixelSize(
                        R.dimen.wisedist_horizontal_card_padding_startextra);
        otherMargin = firstMargin + UiMetricsHelper.dpToPx(view.getContext(), ITEM_SPACE_DP);

        updateContainerWidth();

        return this;
    }

    public final void setFirstCardData(CardBean cardBean) {
        firstCard.setData(cardBean);
        firstCard.setContainerVisibility(View.VISIBLE);
        setItemMargins(cardBean, firstCardDivider);
    }

    /**
     * Only HorizonalHomeCardItemBean beans touch the divider; other bean types leave its margins
     * and visibility as they were. Under large font both margins become the alias-height
     * dimension; otherwise only the start margin changes, to otherMargin when the alias has
     * non-blank text and to firstMargin when it is null or blank.
     */
    public final void setItemMargins(CardBean cardBean, View cardDivider) {
        if (cardBean instanceof HorizonalHomeCardItemBean) {
            LinearLayout.LayoutParams layoutparams = ActivityUtils.castTo(
                    cardDivider.getLayoutParams(), LinearLayout.LayoutParams.class, false);
            if (TextViewUtils.isFontScaleLarge(mContext)) {
                int marginStart = mContext.getResources().getDimensionPixelSize(
                        R.dimen.wisedist_normal_horizontal_height_for_alias_name);
                layoutparams.setMarginStart(marginStart);
                layoutparams.setMarginEnd(marginStart);
            } else {
                String showAlias = ((HorizonalHomeCardItemBean) cardBean).getAliasName_();
                layoutparams.setMarginStart(
                        !StringUtils2.isNullOrBlank(showAlias) ? otherMargin : firstMargin);
            }
            // Reassigning the params applies the new margins, and the divider is then shown.
            cardDivider.setLayoutParams(layoutparams);
            cardDivider.setVisibility(View.VISIBLE);
        }

    }

    public final void setSecondCardData(CardBean cardBean) {
        secondCard.setData(cardBean);
        secondCard.setContainerVisibility(View.VISIBLE);
        setItemMargins(cardBean, secondCardDivider);
    }

    /**
     * The third slot has no divider, so no margins are set here.
     */
    public final void setThirdCardData(CardBean cardBean) {
        thirdCard.setData(cardBean);
        thirdCard.setContainerVisibility(View.VISIBLE);
    }

    @Override
    public ArrayList<ExposureDetailInfo> getExposureDetailList() {
        ArrayList<ExposureDetailInfo> detailInfos = new ArrayList<ExposureDetailInfo>();
        for (int i = 0; i < itemCount; ++i) {
            switch (i) {
                case COUNT_ZERO:
                    collectExposureDetail(firstCard, detailInfos);
                    break;
                case COUNT_ONE:
                    collectExposureDetail(secondCard, detailInfos);
                    break;
                case COUNT_TWO:
                    collectExposureDetail(thirdCard, detailInfos);
                    break;
            }
        }
        return detailInfos;
    }

    @Override
    public void onBindItemBeans(List<CardBean> list) {
        itemCount = list.size();
        for (int i = 0; i < itemCount; ++i) {
            bindItem(i, list.get(i));
        }
        setItemExposureEnabled(true);
        setItemBeans(list);

        if (itemCount < COUNT_THREE) {
            for (int i = itemCount; i < COUNT_THREE; i++) {
                // An empty list starts at i = 0, which no case handles, so slot 0 keeps whatever
                // visibility it already had.
                switch (i) {
                    case COUNT_ONE:
                        secondCard.setContainerVisibility(View.INVISIBLE);
                        firstCardDivider.setVisibility(View.INVISIBLE);
                        secondCardDivider.setVisibility(View.INVISIBLE);
                        break;
                    case COUNT_TWO:
                        thirdCard.setContainerVisibility(View.INVISIBLE);
                        secondCardDivider.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }
    }

    @Override
    public void setOnClickListener(CardEventListener cardEventListener) {
        firstCard.setOnClickListener(cardEventListener);
        secondCard.setOnClickListener(cardEventListener);
        thirdCard.setOnClickListener(cardEventListener);
    }

    /**
     * Fills and shows the slot, then registers its container as an item view; positions outside 0
     * to 2 are ignored.
     */
    public final void bindItem(int position, CardBean cardBean) {
        if (position == COUNT_ZERO) {
            setFirstCardData(cardBean);
            addItemView(firstCard.getContainer());
        } else if (COUNT_ONE == position) {
            setSecondCardData(cardBean);
            addItemView(secondCard.getContainer());
        } else if (COUNT_TWO == position) {
            setThirdCardData(cardBean);
            addItemView(thirdCard.getContainer());
        }
    }
}
