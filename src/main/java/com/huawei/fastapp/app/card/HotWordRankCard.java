/*
 * Binds a composite card that lists hot search words two per row. bindItemCards splits the child
 * beans into pairs, rebinds the row cards that already exist and inflates new rows for the rest.
 * It then registers each item view for exposure tracking and may add a more footer. Tapping that
 * footer resets maxItemCount, removes the footer and refreshes the rows from the bean's child
 * list. bindCard also records the runtime state id of the hosting activity and moves accessibility
 * focus from the whole card to the title's parent.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.appgallery.foundation.application.RuntimeState;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.support.widget.SingleClickProxy;
import com.huawei.fastapp.ImageLoadUtils;
import com.huawei.fastapp.DrawableUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.BaseCompositeCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordRankCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.HotWordRankItemCardBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HotWordRankCard extends BaseCompositeCard {

    /**
     * Both limits are 10: the footer check expects exactly DEFAULT_ITEM_COUNT shown items, and
     * getMaxCount caps the display count at MAX_ITEM_COUNT.
     */
    public static final int DEFAULT_ITEM_COUNT = 10;
    public static final int MAX_ITEM_COUNT = 10;
    public static final String TAG = "HotWordRankCard";


    /**
     * Current item limit returned by getMaxCount; collapseList resets it to DEFAULT_ITEM_COUNT,
     * and addMoreFooter adds the footer only while it is below MAX_ITEM_COUNT.
     */
    public int maxItemCount = MAX_ITEM_COUNT;

    /**
     * Item count from the last bindItemCards call.
     */
    public int itemCount = 0;
    /**
     * Runtime state id of the activity hosting the card, captured in bindCard.
     */
    public int stateId;

    public HotWordRankCard(Context context) {
        super(context);
    }

    public boolean isValidItem(HotWordRankItemCardBean rank) {
        new StringBuilder().append("").append(rank);
        return false;
    }

    @Override
    public BaseCompositeItemCard createItemCard() {
        return new HotWordRankItemCard(mContext);
    }

    @Override
    public View createItemView() {
        return LayoutInflater.from(mContext).inflate(1896677837, null);
    }

    /**
     * When the bean asks for more than MAX_ITEM_COUNT items the limit is set to MAX_ITEM_COUNT;
     * otherwise the current limit is returned unchanged. For example, a display count of 15 yields
     * 10.
     */
    @Override
    public int getMaxCount() {
        final CardBean cardBean = getBean();
        if (cardBean instanceof HotWordRankCardBean) {
            if (((HotWordRankCardBean) cardBean).getDisplayCount() > MAX_ITEM_COUNT) {
                maxItemCount = MAX_ITEM_COUNT;
            }
        }
        return maxItemCount;
    }

    @Override
    public boolean isMoreVisible(String detailId, int itemCount) {
        return false;
    }

    @Override
    public void onPullUpListViewScrolled() {
        super.onPullUpListViewScrolled();
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
    }

    @Override
    public void bindItemCards(BaseCompositeCardBean baseCompositeCardBean, List<BaseCardBean> itemList, int itemCount, int itemIndex, ViewGroup container) {
        this.itemCount = itemCount;
        if (baseCompositeCardBean instanceof HotWordRankCardBean) {
            ((HotWordRankCardBean) baseCompositeCardBean).setDisplayCount(itemCount);
        }
        if (itemCount == 0) {
            return;
        }
        // Two items per row; the same value is the minimum pair size for exposing the second item
        // and the divisor in the footer's row check.
        int exposureType = 2;
        // Each row holds two items
        int maxExposureCount = itemCount % 2 == 0 ? (itemCount / 2) : ((itemCount / 2) + 1);
        for (int i = 0; i < maxExposureCount; ++i) {
            if (i > itemIndex - 1 || itemCards.get(i) instanceof HotWordRankItemCard) {
                final BaseCompositeItemCard card = createItemCard();
                if (card instanceof HotWordRankItemCard) {
                    List<BaseCardBean> pairBeans = createPairBeans(baseCompositeCardBean, itemList, itemCount, i);
                    HotWordRankItemCard hotWordItemCard;
                    View view;
                    // Existing rows keep their container view; only position and data are
                    // refreshed.
                    if (i < itemIndex) {
                        BaseCompositeItemCard itemCard = itemCards.get(i);
                        if (!(itemCard instanceof HotWordRankItemCard)) {
                            break;
                        }
                        hotWordItemCard = (HotWordRankItemCard) itemCard;
                        hotWordItemCard.setPosition(i);
                        hotWordItemCard.setCardPosition(this, itemCount);
                        hotWordItemCard.bindData(pairBeans);
                        view = hotWordItemCard.getContainer();
                    } else {
                        // New rows get a fresh view appended to the container before binding, so
                        // bindCard receives a view that already has a parent.
                        BaseCompositeItemCard itemCard = createItemCard();
                        if (!(itemCard instanceof HotWordRankItemCard)) {
                            break;
                        }

                        hotWordItemCard = (HotWordRankItemCard) itemCard;
                        hotWordItemCard.setPosition(i);
                        view = createItemView();
                        container.addView(view);
                        hotWordItemCard.bindCard(view);
                        hotWordItemCard.setCardPosition(this, itemCount);
                        hotWordItemCard.bindData(pairBeans);
                        addItemCard(hotWordItemCard);
                    }
                    addExposureItems(exposureType, hotWordItemCard, pairBeans, view);
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        addMoreFooter(container, itemList, itemCount, exposureType);
    }

    @NotNull
    public final List<BaseCardBean> createPairBeans(final BaseCompositeCardBean baseCompositeCardBean, List<BaseCardBean> itemList, int itemCount, int i) {
        List<BaseCardBean> pairBeans = new ArrayList<BaseCardBean>();
        int secondIndex = i * 2;
        final BaseCardBean cardBean3 = itemList.get(secondIndex);
        if (cardBean3 instanceof HotWordRankItemCardBean) {
            ((HotWordRankItemCardBean) cardBean3).setSortNumber(secondIndex);
        }
        copyLayoutInfo(baseCompositeCardBean, cardBean3);
        pairBeans.add(cardBean3);
        secondIndex++;
        if (secondIndex < itemCount) {
            final BaseCardBean cardBean4 = itemList.get(secondIndex);
            if (cardBean4 instanceof HotWordRankItemCardBean) {
                ((HotWordRankItemCardBean) cardBean4).setSortNumber(secondIndex);
            }
            copyLayoutInfo(baseCompositeCardBean, cardBean4);
            pairBeans.add(cardBean4);
        }
        return pairBeans;
    }

    public final void copyLayoutInfo(final BaseCompositeCardBean baseCompositeCardBean, final BaseCardBean cardBean3) {
        cardBean3.setLayoutID(baseCompositeCardBean.getLayoutID());
        cardBean3.setPageLast(baseCompositeCardBean.isPageLast());
        cardBean3.setLayoutName(baseCompositeCardBean.getLayoutName());
    }

    @Override
    public void setOnClickListener(final CardEventListener cardEventListener) {
        super.setOnClickListener(cardEventListener);
    }

    public final void addExposureItems(int maxCount, HotWordRankItemCard itemCard, List<BaseCardBean> pairBeans, View itemView) {
        // Placeholder rows and missing views are not tracked.
        if (itemCard.isPlaceholder() || itemView == null) {
            return;
        }
        View cardView1 = itemView.findViewById(R.id.appitemlayout_1);
        View cardView2 = itemView.findViewById(R.id.appitemlayout_2);
        // 第一个卡片的曝光
        if (cardView1 != null) {
            // The exposure tag holds the detail id of the item shown in that slot.
            cardView1.setTag(R.id.cardexposurepolicy, pairBeans.get(0).getDetailId_());
            addExposureItemView(cardView1);
        }
        // 第二个卡片的曝光
        if (pairBeans.size() >= maxCount && cardView2 != null) {
            // Reached only when the pair has at least maxCount beans; with the value 2 passed in
            // this means a full row, so pairBeans.get(1) exists.
            cardView2.setTag(R.id.cardexposurepolicy, pairBeans.get(1).getDetailId_());
            addExposureItemView(cardView2);
        }
    }

    public final void addMoreFooter(final ViewGroup container, List<BaseCardBean> list, int itemCount, int mRowMaxCount) {
        // The footer needs exactly DEFAULT_ITEM_COUNT items shown, more beans than that in the
        // list, a container holding exactly 10 / mRowMaxCount children (5 rows at 2 per row) and
        // maxItemCount below MAX_ITEM_COUNT.
        if (itemCount == DEFAULT_ITEM_COUNT && list.size() > DEFAULT_ITEM_COUNT && container.getChildCount() == (DEFAULT_ITEM_COUNT / mRowMaxCount) && maxItemCount < MAX_ITEM_COUNT) {
            final View moreView = createMoreView();
            container.addView(moreView);
            final View moreIcon = moreView.findViewById(R.id.mMoreView);
            // SingleClickProxy wraps the tap handler; the footer's icon is tinted after the click
            // is wired.
            moreIcon.setOnClickListener(new SingleClickProxy(v -> collapseList(container, moreView, v)));
            tintIcon(moreIcon);
        }
    }

    /**
     * Attaches the tap's context to the bean, resets the limit to DEFAULT_ITEM_COUNT, removes the
     * footer and rebinds the rows.
     */
    public final void collapseList(final ViewGroup container, final View moreView, View v) {
        final CardBean cardBean = getBean();
        if (cardBean instanceof HotWordRankCardBean) {
            final HotWordRankCardBean chartListCardBean = (HotWordRankCardBean) cardBean;
            chartListCardBean.attachContext(v.getContext());
        }
        maxItemCount = DEFAULT_ITEM_COUNT;
        container.removeView(moreView);
        refreshChildCards();
    }

    public final void refreshChildCards() {
        final CardBean cardBean = getBean();
        if (cardBean instanceof BaseCompositeCardBean) {
            final BaseCompositeCardBean compositeCardBean = (BaseCompositeCardBean) cardBean;
            final List<BaseCardBean> itemList = compositeCardBean.getChildList();
            // A null child list is refreshed with size zero.
            final int size = (itemList == null) ? 0 : itemList.size();
            refreshItems(compositeCardBean, itemList, size);
        }
    }

    public final View createMoreView() {
        return LayoutInflater.from(mContext).inflate(1896677838, null);
    }

    @Override
    public HotWordRankCard bindCard(View repositoryCardDefView) {
        super.bindCard(repositoryCardDefView);
        // Stored so getStateId can report which activity state this card was bound in.
        stateId = RuntimeState.getID(ImageLoadUtils.getActivity(repositoryCardDefView.getContext()));
        updateAccessibilityFocus();

        return this;
    }

    public CardEventListener getEventListener() {
        return clickListener;
    }


    public int getStateId() {
        return stateId;
    }



    /**
     * When the title sits in a ViewGroup, that parent becomes focusable and important for
     * accessibility while the card container is excluded, so screen readers stop at the title row;
     * without a title nothing changes.
     */
    public final void updateAccessibilityFocus() {
        final View titleView = getTitle();
        if (titleView != null && titleView.getParent() instanceof ViewGroup) {
            ViewGroup titleParent = (ViewGroup) titleView.getParent();
            titleParent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            titleParent.setFocusable(true);
            getContainer().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            getContainer().setFocusable(false);
        }
    }

    /**
     * Receives the footer's clickable view, finds the icon inside it and replaces the icon's
     * drawable with the result of tinting it in a resource color.
     */
    public final void tintIcon(View moreView) {
        ImageView moreIcon = (ImageView) moreView.findViewById(R.id.mMoreIcon);
        Drawable drawable = moreIcon.getDrawable();
        int color = moreIcon.getContext().getResources().getColor(1896218922);
        drawable = DrawableUtils.tint(drawable, color);
        moreIcon.setImageDrawable(drawable);

    }
}
