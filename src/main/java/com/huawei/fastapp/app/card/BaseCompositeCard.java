/*
 * Keeps one composite card whose header shows a title and an optional "more" view, and whose body
 * holds up to getMaxCount() child item cards, one per child bean. setData reads the child list,
 * runs the onChildDataReady hook, updates the header through bindHeader, and then refreshItems
 * brings the child views in line with the new data. Child cards are kept in itemCards and reused
 * across calls: surplus trailing cards are removed, existing ones are rebound, and missing ones
 * are created and appended to the container. Each bound, non-placeholder child view is registered
 * for item exposure, tagged with its detail id. The listener passed to setOnClickListener is
 * stored and handed to every child card created after it is set.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.BaseCompositeCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含多个子项的卡片
 *
 */
public class BaseCompositeCard extends BaseCard {

    /**
     * Default cap on how many children are shown; it is read only through getMaxCount(), so a
     * subclass that overrides that method changes both the refresh cap and the "more" rule.
     */
    public static final int MAX_SHOW_COUNT = 3;

    public View moreView;

    public LinearLayout containerLayout;

    public CardEventListener clickListener;

    /**
     * A card's index in this list is meant to match the position of the child bean it shows, so
     * refreshItems can reuse the card at index i for bean i.
     */
    public List<BaseCompositeItemCard> itemCards = new ArrayList<>();

    public BaseCompositeCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        // The view ids bound here must exist in the inflated layout; a missing id leaves the field
        // null, and later code checks moreView and containerLayout for null before using them.
        setTitle((TextView) view.findViewById(R.id.playable_extern_item_title));
        moreView = view.findViewById(R.id.shado_interaction_more_layout);
        containerLayout = (LinearLayout) view.findViewById(R.id.playable_exter_item_game_layout);

        setContainer(view);
        return this;
    }

    /**
     *
     * @param itemCardBeanCount 卡片数据的条目数
     * @param dirtyItemCardCount 实例化的卡片数量
     */
    public void bindItemCards(BaseCompositeCardBean cardBean, List<BaseCardBean> itemCardBeans, int itemCardBeanCount,
        int dirtyItemCardCount, ViewGroup parentView) {
        BaseCompositeItemCard itemCard;
        // Walks the first itemCardBeanCount beans. Indices below dirtyItemCardCount reuse the
        // existing card and view, and higher indices create a new card and view. For example, with
        // 3 beans and 2 existing cards, cards 0 and 1 are rebound and card 2 is created and
        // appended.
        for (int index = 0; index < itemCardBeanCount; index++) {
            BaseCardBean itemCardBean = itemCardBeans.get(index);
            // A null bean gets no card and is not registered for exposure. An existing card at its
            // index is hidden.
            if (itemCardBean == null) {
                if (index < dirtyItemCardCount) {
                    BaseCompositeItemCard staleCard = this.itemCards.get(index);
                    View staleView = staleCard != null ? staleCard.getContainer() : null;
                    if (staleView != null) {
                        staleView.setVisibility(View.GONE);
                    }
                }
                continue;
            }

            // Copies the parent's layout id, page-last flag and layout name onto each child bean,
            // so a child carries the same layout identity as the card that holds it.
            itemCardBean.setLayoutID(cardBean.getLayoutID());
            itemCardBean.setPageLast(cardBean.isPageLast());
            itemCardBean.setLayoutName(cardBean.getLayoutName());

            View childView;
            // Reused cards keep the click listener they got when they were created; only
            // visibility, position, total count and data are refreshed here.
            if (index < dirtyItemCardCount) {
                itemCard = this.itemCards.get(index);
                View reusedView = itemCard.getContainer();
                if (reusedView != null) {
                    reusedView.setVisibility(View.VISIBLE);
                }
                onPrepareItemCard(itemCard);
                itemCard.setTotalCount(itemCardBeanCount);
                itemCard.setPosition(index);
                itemCard.setData(itemCardBean);
                childView = itemCard.getContainer();
            } else {
                // Order matters here. The view is added to the parent before bindCard runs,
                // bindCard runs before setData so the card's views exist, and only then are the
                // listener attached and the card appended, which keeps its list index equal to the
                // position.
                itemCard = createItemCard();
                onPrepareItemCard(itemCard);
                itemCard.setTotalCount(itemCardBeanCount);
                itemCard.setPosition(index);
                childView = createItemView();
                parentView.addView(childView);
                itemCard.bindCard(childView);
                itemCard.setData(itemCardBean);
                itemCard.setOnClickListener(clickListener);
                addItemCard(itemCard);
            }

            // The detail id is stored as a view tag under exposure_detail_id, so exposure tracking
            // can map the view back to its item; placeholder cards are never registered.
            if (!itemCard.isPlaceholder() && childView != null) {
                childView.setTag(R.id.exposure_detail_id, itemCardBean.getDetailId_());
                addExposureItemView(childView);
            }
        }
    }

    public void addItemCard(BaseCompositeItemCard itemCard) {
        itemCards.add(itemCard);
    }

    public BaseCompositeItemCard createItemCard() {
        return new BaseCompositeItemCard(mContext);
    }

    public View createItemView() {
        return new View(mContext);
    }

    public List<BaseCompositeItemCard> getItemCards() {
        return itemCards;
    }

    public ViewGroup getContainerLayout() {
        return containerLayout;
    }

    public int getMaxCount() {
        return MAX_SHOW_COUNT;
    }

    @Override
    public boolean isNeedCalculateItemExposure() {
        return true;
    }

    public View getMoreView() {
        return moreView;
    }

    public void onChildDataReady(List<BaseCardBean> childBeans) {
    }

    /**
     * Shows "more" only when a target id exists and the count reaches the cap. With the default
     * cap of 3, a non-empty id and 3 children give true, while 2 children or an empty id give
     * false.
     */
    public boolean isMoreVisible(String moreUri, int itemCardBeanCount) {
        return !TextUtils.isEmpty(moreUri) && itemCardBeanCount >= getMaxCount();
    }

    /**
     *
     * @param itemCardBeanCount 新的卡片数据中条数
     * @param dirtyCardCount 当前被实例化的卡片的数量
     */
    public void removeItemCards(int itemCardBeanCount, int dirtyCardCount, ViewGroup cardContainer) {
        if (dirtyCardCount > itemCardBeanCount) {
            // Walks from the end down to the new count, so the indices still to be visited are not
            // shifted by earlier removals. With 4 cards and 2 beans, it removes index 3 and then
            // index 2.
            for (int index = dirtyCardCount - 1; index >= itemCardBeanCount; index--) {
                BaseCompositeItemCard card = itemCards.get(index);
                if (card != null) {
                    View containerView = card.getContainer();
                    if (containerView != null) {
                        cardContainer.removeView(containerView);
                    }
                    itemCards.remove(card);
                }
            }
        }
    }

    /**
     * Called for both reused and new cards, before position, count and data are set.
     */
    public void onPrepareItemCard(BaseCompositeItemCard itemCard) {
        // Derived class override if necessary
    }

    public void setContainerLayout(LinearLayout containerLayout) {
        this.containerLayout = containerLayout;
    }

    public void refreshItems(BaseCompositeCardBean data, List<BaseCardBean> childBeans, int itemCardBeanCount) {
        // Caps the bean count, and captures the card count before removal so it is used as the
        // reuse boundary. For example, with 5 beans, a cap of 3 and 4 cards, size is 3, card 3 is
        // removed, and cards 0 to 2 are rebound.
        int size = Math.min(itemCardBeanCount, getMaxCount());
        int cardCount = itemCards.size();
        ViewGroup container = getContainerLayout();
        if (container != null) {
            // The exposure list is cleared first so that only views registered by this bind are
            // tracked, and visibility is computed after all children are attached.
            clearExposureItemViewList();
            removeItemCards(size, cardCount, container);
            bindItemCards(data, childBeans, size, cardCount, container);
            initExposureItemViewVisibility();
        }
    }

    /**
     * Receives the full child count rather than the capped one, so the "more" decision reflects
     * how many children the data holds. The "more" target is the card bean's detail id.
     */
    public final void bindHeader(@NonNull CardBean cardBean, int itemCardBeanCount) {
        if (title != null) {
            title.setText(cardBean.getName_());
        }

        final String moreUri = cardBean.getDetailId_();
        View more = getMoreView();
        if (more != null) {
            // 子项数量少于最大显示数量时，不显示查看更多
            if (isMoreVisible(moreUri, itemCardBeanCount)) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);

        // If the bean is not a composite bean, only the base binding is done, and the header and
        // children stay as they were.
        if (!(cardBean instanceof BaseCompositeCardBean)) {
            return;
        }
        BaseCompositeCardBean data = (BaseCompositeCardBean) cardBean;
        List<BaseCardBean> childBeans = data.getChildList();
        onChildDataReady(childBeans);

        // A null or empty child list counts as 0, which hides "more" and removes every existing
        // child card in refreshItems.
        int itemCardBeanCount = AppUtils2.isEmptyList(childBeans) ? 0 : childBeans.size();

        bindHeader(data, itemCardBeanCount);
        refreshItems(data, childBeans, itemCardBeanCount);
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        clickListener = listener;
        View more = getMoreView();
        if (more != null) {
            // Clicks on "more" are debounced and report event code 9 with this card as the source.
            more.setOnClickListener(new DebouncedClickListener() {

                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        listener.onClick(9, BaseCompositeCard.this);
                    }
                }
            });
        }
    }
}
