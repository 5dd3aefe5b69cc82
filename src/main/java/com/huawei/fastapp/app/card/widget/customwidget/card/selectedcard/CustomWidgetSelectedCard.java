/*
 * Shows the user's selected custom widgets as a titled list where each row can be removed or moved
 * to the top. setData picks the list source: a saved user cache when one exists, otherwise the
 * supplied list trimmed to MAX_ITEM_COUNT and then saved. It hands the list to
 * CustomWidgetCardManager before the base class binds rows. Rows are CustomWidgetSelectedItemCard
 * instances built or reused in bindItemCards, and their remove and top taps return through
 * onItemAction. Every edit runs refreshSelectedList, which reflags, rebinds, republishes and
 * re-caches the list, so the cache follows what is shown.
 */
package com.huawei.fastapp.app.card.widget.customwidget.card.selectedcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.exposure.ExposureCalculator;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.fastapp.BiReporter;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.CustomWidgetCacheUtil;
import com.huawei.fastapp.CustomWidgetCardManager;
import com.huawei.fastapp.CustomWidgetCommonUtil;
import com.huawei.fastapp.R;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.app.card.BaseCompositeCard;
import com.huawei.fastapp.app.card.BaseCompositeItemCard;
import com.huawei.fastapp.app.card.widget.customwidget.base.CustomWidgetCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.BaseCompositeCardBean;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomWidgetSelectedCard extends BaseCompositeCard {

    public static final String TAG = "WidgetSelectedCard";

    /**
     * Cap shared by getMaxCount, onChildDataReady, addItem and the trim in setData; a list of five
     * entries gives an itemCount of 3.
     */
    public static final int MAX_ITEM_COUNT = 3;

    public SubHeaderView subHeader;

    public LinearLayout container;

    /**
     * Holds min(MAX_ITEM_COUNT, list size) from the last getMaxCount or onChildDataReady call, or
     * 0 after an empty list; isNotFull reads it, so it can lag behind the list until one of those
     * runs.
     */
    public int itemCount = 0;

    public CustomWidgetSelectedCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        // Registers this instance with the shared manager under a fixed key; setContainerLayout
        // then hands the base class the LinearLayout that new row views are appended to.
        CustomWidgetCardManager.getInstance().registerCardInstance("applistwithtitlecard", this);
        container = view.findViewById(R.id.custom_widget_selected_list);
        setContainer(view);
        setContainerLayout(container);
        subHeader = view.findViewById(R.id.custom_widget_selected_list_subheader);
        return this;
    }

    @Override
    public void bindItemCards(BaseCompositeCardBean cardBean, List<BaseCardBean> childList, int dataSize, int count,
        ViewGroup container) {
        // Positions below count reuse existing item cards. Later positions get a new view appended
        // to container. A null bean hides the card at its position; a reused card of another type
        // is skipped and that position stays unbound.
        for (int i = 0; i < dataSize; i++) {
            CardBean itemCardBean = childList.get(i);
            if (itemCardBean == null) {
                View staleView = i < count && itemCards.get(i) != null ? itemCards.get(i).getContainer() : null;
                if (staleView != null) {
                    staleView.setVisibility(View.GONE);
                }
                continue;
            }
            // Item beans take the parent card's layout id and name so each row carries the same
            // layout identity as the card it sits in.
            itemCardBean.setLayoutID(cardBean.getLayoutID());
            itemCardBean.setLayoutName(cardBean.getLayoutName());
            CustomWidgetSelectedItemCard itemCard;
            View bindView;
            if (i < count) {
                BaseCompositeItemCard itemCard2 = itemCards.get(i);
                if (!(itemCard2 instanceof CustomWidgetSelectedItemCard)) {
                    continue;
                }
                itemCard = (CustomWidgetSelectedItemCard) itemCard2;
                // Total count and position are set before setData because the item card's setData
                // reads getPosition to dim the move-to-top control on row 0.
                onPrepareItemCard(itemCard);
                itemCard.setTotalCount(dataSize);
                itemCard.setPosition(i);
                itemCard.setData(itemCardBean);
                bindView = itemCard.getContainer();
                if (bindView != null) {
                    bindView.setVisibility(View.VISIBLE);
                }
            } else {
                // New row: the view is appended to the container and bound before setData and
                // setOnClickListener, since both use the subviews that bindCard looks up and would
                // skip the null ones otherwise.
                itemCard = createItemCard();
                onPrepareItemCard(itemCard);
                itemCard.setTotalCount(dataSize);
                itemCard.setPosition(i);
                bindView = createItemView();
                container.addView(bindView);
                itemCard.bindCard(bindView);
                itemCard.setData(itemCardBean);
                // Storing the view lets removeItem take this row out of exposure tracking later;
                // the action listener routes remove and top taps to onItemAction.
                itemCard.setContentView(bindView);
                itemCard.setOnClickListener(clickListener);
                itemCard.setActionListener(this::onItemAction);
                addItemCard(itemCard);
            }
            // Placeholder rows are not tagged with their detail id and are not registered for
            // exposure calculation.
            if (!itemCard.isPlaceholder() && bindView != null) {
                bindView.setTag(1896481669, itemCardBean.getDetailId_());
                addExposureItemView(bindView);
            }
        }
    }

    @Override
    public View createItemView() {
        // At a large font scale the vertical row layout is used; the view is inflated without a
        // parent because the caller adds it to the container.
        int layoutId = R.layout.custom_widget_selected_item;
        if (TextViewUtils.isFontScaleLarge(mContext)) {
            layoutId = R.layout.custom_widget_selected_item_vertical;
        }

        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    @Override
    public int getMaxCount() {
        // Returns min(MAX_ITEM_COUNT, child count) and caches it in itemCount: 5 children give 3,
        // 2 give 2. A null child list returns 0 and leaves itemCount unchanged; any other bean
        // type also returns 0.
        if (bean instanceof CustomWidgetCardBean) {
            CustomWidgetCardBean cardBean = (CustomWidgetCardBean) bean;
            List<BaseCardBean> childList = cardBean.getChildList();
            if (childList != null) {
                itemCount = Math.min(MAX_ITEM_COUNT, childList.size());
            }
            return childList == null ? 0 : itemCount;
        }
        return 0;
    }

    @Override
    public boolean isNeedCalculateItemExposure() {
        return true;
    }

    @Override
    public void onChildDataReady(List<BaseCardBean> childList) {
        // A null or empty list hides both the list and its subheader and zeroes itemCount, so
        // isNotFull reports true.
        if (CollectionUtils.isEmpty(childList)) {
            FastLogUtils.wF(TAG, "childList is empty");
            itemCount = 0;
            CustomWidgetCommonUtil.hideCard(container, subHeader);
            return;
        }
        CustomWidgetCommonUtil.showCard(container, subHeader);
        // Only the first itemCount entries are flagged. With three, index 0 is first, index 1 is
        // neither first nor last, and index 2 is chunk-last and page-last. A single entry is
        // flagged both first and last, and entries past index 2 keep their flags.
        itemCount = Math.min(MAX_ITEM_COUNT, childList.size());
        for (int index = 0; index < itemCount; index++) {
            CardBean itemBean = childList.get(index);
            if (index == 0) {
                itemBean.setFirstChunk(true);
                itemBean.setPageLast(false);
                itemBean.setChunkLast(false);
                if (itemCount == 1) {
                    itemBean.setChunkLast(true);
                    itemBean.setPageLast(true);
                }
            } else if (index == itemCount - 1) {
                itemBean.setFirstChunk(false);
                itemBean.setChunkLast(true);
                itemBean.setPageLast(true);
            } else {
                itemBean.setFirstChunk(false);
                itemBean.setChunkLast(false);
                itemBean.setPageLast(false);
            }
        }
    }

    @Override
    public void onCardDetached() {
        super.onCardDetached();
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
    }

    /**
     * True while fewer than MAX_ITEM_COUNT rows are counted, judged from itemCount rather than the
     * list itself.
     */
    public boolean isNotFull() {
        return itemCount < MAX_ITEM_COUNT;
    }

    @Override
    public void setData(CardBean cardBean) {
        // Any bean that is not a CustomWidgetCardBean is ignored entirely, including the base
        // binding and the title update.
        if (!(cardBean instanceof CustomWidgetCardBean)) {
            return;
        }
        CustomWidgetCardBean widgetCardBean = (CustomWidgetCardBean) cardBean;
        CustomWidgetCommonUtil.resetNonAdaptType(widgetCardBean.getChildList());
        // When a user cache exists, it replaces the supplied list without being trimmed here. An
        // empty cache hides the card and leaves an empty list.
        if (CustomWidgetCacheUtil.isUserCacheExist(mContext)) {
            List<BaseCardBean> cacheList = CustomWidgetCacheUtil.getUserCacheList(mContext);
            if (cacheList != null && !cacheList.isEmpty()) {
                widgetCardBean.setList(cacheList);
            } else {
                FastLogUtils.wF(TAG, "cacheList is empty");
                CustomWidgetCommonUtil.hideCard(container, subHeader);
                widgetCardBean.setList(new ArrayList<>());
            }
        } else {
            // Without a cache, an empty child list hides the card and saves nothing. Otherwise the
            // list is cut to its first MAX_ITEM_COUNT entries, e.g. 5 become 3, and that result is
            // saved as the user cache.
            List<BaseCardBean> targetList = widgetCardBean.getList();
            if (CustomWidgetCommonUtil.isCardListEmpty(widgetCardBean.getChildList())) {
                FastLogUtils.wF(TAG, "itemCardBeanList is null");
                CustomWidgetCommonUtil.hideCard(container, subHeader);
            } else {
                // keep at most MAX_ITEM_COUNT entries before caching
                if (targetList.size() > MAX_ITEM_COUNT) {
                    widgetCardBean.setList(targetList.subList(0, MAX_ITEM_COUNT));
                }
                CustomWidgetCacheUtil.saveUserCacheList(mContext, widgetCardBean.getList());
            }
        }
        // The manager gets the final list before super.setData binds the rows; the title is
        // updated last.
        List<BaseCardBean> customBeans = widgetCardBean.getList();
        if (customBeans != null) {
            CustomWidgetCardManager.getInstance().setCardBeanList(customBeans);
        }
        super.setData(cardBean);
        updateTitle(cardBean);
    }

    @Override
    public CustomWidgetSelectedItemCard createItemCard() {
        return new CustomWidgetSelectedItemCard(mContext);
    }

    /**
     * A non-empty name becomes the subheader title; a null or empty name hides the whole
     * subheader. The "more" area is hidden in both cases.
     */
    public final void updateTitle(CardBean cardBean) {
        if (subHeader != null) {
            if (cardBean.getName_() != null && !cardBean.getName_().isEmpty()) {
                new StringBuilder().append("title is ").append(cardBean.getName_());
                subHeader.setTitle(cardBean.getName_());
            } else {
                subHeader.setVisibility(View.GONE);
            }
            subHeader.getMoreLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Codes 2 and 3 are the ones the item card sends for its remove and move-to-top taps; any
     * other code is ignored. Each handled action reports its BI event after the list has changed.
     */
    private void onItemAction(int action, final AbsCard card) {
        if (card instanceof CustomWidgetSelectedItemCard) {
            // 2: remove
            if (action == 2) {
                removeItem((CustomWidgetSelectedItemCard) card);
                BiReporter.getInstance().reportEvent(mContext, "customWidget",
                    "custom_widget_manager_page_remove_click");
            }
            // 3: move to top
            if (action == 3) {
                moveToTop((CustomWidgetSelectedItemCard) card);
                BiReporter.getInstance().reportEvent(mContext, "customWidget",
                    "custom_widget_manager_page_top_click");
            }
        }
    }

    /**
     * Works only after setData has stored a CustomWidgetCardBean. The new bean is appended at the
     * end unless the list already holds MAX_ITEM_COUNT entries or isTargetQuickAppExist finds a
     * match, and both rejections are only logged.
     */
    public void addItem(@NonNull BaseCardBean cardBean) {
        if (!(bean instanceof CustomWidgetCardBean)) {
            return;
        }
        CustomWidgetCardBean widgetCardBean = (CustomWidgetCardBean) bean;
        List<BaseCardBean> childList = widgetCardBean.getList();
        if (childList.size() >= MAX_ITEM_COUNT) {
            FastLogUtils.wF(TAG, "the number of cards exceeds the limit");
            return;
        }
        if (CustomWidgetCommonUtil.isTargetQuickAppExist(childList, cardBean)) {
            FastLogUtils.wF(TAG, "targetBean is duplicate");
            return;
        }
        childList.add(cardBean);
        refreshSelectedList(widgetCardBean);
    }

    /**
     * The row's bound position indexes the list; an out-of-range position is logged and nothing
     * changes. The row leaves exposure tracking before the bean is removed, and the removed bean
     * goes to the manager's updateRecommendCard after the refresh. Removing index 1 of three
     * leaves two rows.
     */
    public final void removeItem(@NonNull CustomWidgetSelectedItemCard itemCard) {
        if (!(bean instanceof CustomWidgetCardBean)) {
            return;
        }
        CustomWidgetCardBean widgetCardBean = (CustomWidgetCardBean) bean;
        List<BaseCardBean> childList = widgetCardBean.getList();
        if (itemCard.getPosition() >= childList.size() || itemCard.getPosition() < 0) {
            FastLogUtils.eF(TAG, "itemCard.getPosition=" + itemCard.getPosition() + " list.size="
                + childList.size());
            return;
        }
        View exposurContentView = itemCard.getContentView();
        itemCard.removeExposureItemView(exposurContentView);
        BaseCardBean cardBeanRemove = childList.remove(itemCard.getPosition());
        refreshSelectedList(widgetCardBean);
        CustomWidgetCardManager.getInstance().updateRecommendCard(cardBeanRemove);
    }

    private void refreshSelectedList(@NonNull CustomWidgetCardBean cardBean) {
        // Before rows rebind, each view that the exposure calculator holds as invisible has its
        // value under this tag key reset to 0L.
        ExposureCalculator exposureCalculator = this.exposureCalculator;
        if (exposureCalculator != null) {
            List<View> invisibleList = exposureCalculator.getInvisibleList();
            if (invisibleList != null) {
                for (View invisibleView : invisibleList) {
                    invisibleView.setTag(1896481670, 0L);
                }
            }
        }
        // onChildDataReady runs first so flags and itemCount match the new list when refreshItems
        // rebinds rows; the same list then goes to the manager and the user cache.
        onChildDataReady(cardBean.getChildList());
        refreshItems(cardBean, cardBean.getChildList(), cardBean.getChildList().size());
        CustomWidgetCardManager.getInstance().setCardBeanList(cardBean.getChildList());
        CustomWidgetCacheUtil.saveUserCacheList(mContext, cardBean.getChildList());
    }

    public final void moveToTop(@NonNull CustomWidgetSelectedItemCard itemCard) {
        if (!(bean instanceof CustomWidgetCardBean)) {
            return;
        }
        CustomWidgetCardBean widgetCardBean = (CustomWidgetCardBean) bean;
        List<BaseCardBean> childList = widgetCardBean.getChildList();
        // Nothing happens for a null or single-entry list, or for a row already at index 0. With
        // [A, B, C] and position 2 the order becomes [C, A, B]. A position past the end leaves the
        // order unchanged but still triggers a refresh.
        if (childList == null || childList.size() == 1) {
            return;
        }
        int position = itemCard.getPosition();
        if (position == 0) {
            return;
        }
        if (position < childList.size()) {
            BaseCardBean removeBean = childList.remove(position);
            childList.add(0, removeBean);
        }
        widgetCardBean.setList(childList);
        refreshSelectedList(widgetCardBean);
    }
}
