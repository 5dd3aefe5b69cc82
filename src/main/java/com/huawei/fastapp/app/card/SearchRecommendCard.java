/*
 * Groups up to five search-recommendation items under an optional header inside one composite
 * card. bindCard binds the header and item container, and, when the context is an Activity, starts
 * a keyboard-height provider. Whenever the keyboard height changes, that provider rebuilds the
 * items from the bean's child list, and the provider is torn down when the view is detached.
 * onChildDataReady caps the list at MAX_ITEMS and flags its first and last entries. bindItemCards
 * then reuses existing item cards, creates new ones for the rest and registers each real item view
 * for exposure. The itemCount field is shared state written by both getMaxCount and
 * onChildDataReady.
 */
package com.huawei.fastapp.app.card;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.device.HwConfigurationUtils;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.bean.SearchRecommendItemCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.BaseCompositeCardBean;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.KeyboardHeightListener;
import com.huawei.fastapp.KeyboardHeightProvider;
import com.huawei.fastapp.ListUtils3;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommendCard extends BaseCompositeCard {
    public static final String TAG = "SearchRecommendCard";

    public static final int MAX_ITEMS = 5;

    public SubHeaderView headerView;
    public LinearLayout itemsContainer;
    /**
     * Holds every item card made by createItemCard, kept apart from the base class's own list that
     * addItemCard fills.
     */
    public ArrayList<SearchRecommendItemCard> itemCards2 = new ArrayList<SearchRecommendItemCard>();
    /**
     * Last computed number of items to show, capped at MAX_ITEMS; both getMaxCount and
     * onChildDataReady overwrite it.
     */
    public int itemCount = 0;

    public KeyboardHeightProvider keyboardHelper;
    public KeyboardHeightListener keyboardListener;

    public SearchRecommendCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        headerView = (SubHeaderView) view.findViewById(R.id.sub_header_view);
        itemsContainer = (LinearLayout) view.findViewById(R.id.stage_app_items_container);
        setContainerLayout(itemsContainer);

        setContainer(view);

        // re-lay out the items when the keyboard resizes the window
        if (mContext != null && mContext instanceof Activity) {
            keyboardHelper = new KeyboardHeightProvider((Activity) mContext);
            keyboardHelper.show();
            // On each height change, copies the bean's child list into a BaseCardBean list and
            // calls refreshItems with getMaxCount(). Show and hide events do nothing.
            keyboardListener = new KeyboardHeightListener() {
                @Override
                public void onKeyboardHeightChanged(int recomputeHeight, int diff) {
                    if (bean != null && bean instanceof SearchRecommendCardBean) {
                        List<SearchRecommendItemCardBean> list = ((SearchRecommendCardBean) bean).getChildList();
                        if (list == null) {
                            return;
                        }
                        List<BaseCardBean> list2 = new ArrayList<BaseCardBean>();
                        for (int index = 0; index < list.size(); index++) {
                            list2.add(list.get(index));
                        }
                        refreshItems((SearchRecommendCardBean) bean, list2, getMaxCount());
                    }
                }

                @Override
                public void onKeyboardShow(int recomputeHeight) {
                }

                @Override
                public void onKeyboardHide(int recomputeHeight) {
                }
            };
            // The provider is created only here, so once onViewDetachedFromWindow destroys it,
            // keyboard relayout stays off until bindCard runs again.
            keyboardHelper.addListener(keyboardListener);
        }

        return this;
    }

    /**
     * Walks the first count beans. Indexes below numToUpdate reuse the existing item card at that
     * index, and higher indexes inflate a new view, add it to floatView, bind it and register it.
     * This requires cardBeans to have at least count entries and the base card list to have at
     * least numToUpdate entries.
     */
    @Override
    public void bindItemCards(BaseCompositeCardBean seniorBean,
                                 List<BaseCardBean> cardBeans, int count, int numToUpdate, ViewGroup floatView) {

        for (int i = 0; i < count; i++) {
            BaseCardBean itemBean = cardBeans.get(i);
            if (null == itemBean) {
                // An existing card at this index would keep the previous item, so it is hidden.
                if (i < numToUpdate && itemCards.get(i).getContainer() != null) {
                    itemCards.get(i).getContainer().setVisibility(View.GONE);
                }
                continue;
            }
            // Item beans take their layout id and name from the parent bean before binding.
            itemBean.setLayoutID(seniorBean.getLayoutID());
            itemBean.setLayoutName(seniorBean.getLayoutName());
            BaseCompositeItemCard itemCard;
            View convertView;
            if (i < numToUpdate) {
                // update exist item card
                itemCard = itemCards.get(i);
                if (itemCard.getContainer() != null) {
                    itemCard.getContainer().setVisibility(View.VISIBLE);
                }
                onPrepareItemCard(itemCard);
                itemCard.setTotalCount(count);
                itemCard.setPosition(i);
                itemCard.setData(itemBean);
                convertView = itemCard.getContainer();
            } else {
                // init new item card
                itemCard = createItemCard();
                onPrepareItemCard(itemCard);
                itemCard.setTotalCount(count);
                itemCard.setPosition(i);
                convertView = createItemView();
                floatView.addView(convertView);
                itemCard.bindCard(convertView);
                itemCard.setData(itemBean);
                itemCard.setOnClickListener(clickListener);
                addItemCard(itemCard);
            }
            // Placeholder cards and cards without a view are left out of exposure tracking. The
            // others get tagged with their detail id so that exposure reports can identify them.
            if ((itemCard.isPlaceholder()) || (convertView == null)) {
                continue;
            }
            convertView.setTag(R.id.exposure_detail_id, itemBean.getDetailId_());
            addExposureItemView(convertView);
        }
    }

    @Override
    public BaseCompositeItemCard createItemCard() {
        SearchRecommendItemCard searchRecommendItemCard = new SearchRecommendItemCard(mContext);
        itemCards2.add(searchRecommendItemCard);
        return searchRecommendItemCard;
    }

    @Override
    public View createItemView() {
        // Age-adapt mode inflates the larger-text item layout. The view is inflated with no parent
        // and attached by the caller.
        View view = LayoutInflater.from(mContext).inflate(HwConfigurationUtils.isAgeAdaptMode(mContext)
                        ? R.layout.hiappbase_items_searchrecommend_oversea_card_content
                        : R.layout.hiappbase_items_searchrecommend_card_content,
                null);
        return view;
    }

    @Override
    public int getMaxCount() {
        // Returns the child count capped at MAX_ITEMS and stores it in itemCount: 8 children give
        // 5 and 3 give 3. A null list or a bean of another type gives 0, and in that case
        // itemCount is not changed.
        if (bean instanceof SearchRecommendCardBean) {
            List<SearchRecommendItemCardBean> childList =
                    ((SearchRecommendCardBean) bean).getChildList();
            if (null != childList) {
                itemCount = Math.min(MAX_ITEMS, childList.size());
            }
            return childList == null ? 0 : itemCount;
        }

        return 0;
    }

    @Override
    public void onChildDataReady(List<BaseCardBean> dataList) {
        if (ListUtils3.isNullOrEmpty(dataList)) {
            return;
        }
        itemCount = Math.min(MAX_ITEMS, dataList.size());
        // With three items, index 0 gets firstChunk=true and pageLast=false, index 2 gets
        // chunkLast and pageLast, and index 1 is left as it was. With one item, index 0 gets all
        // the first and last flags.
        for (int i=0; i<itemCount; i++) {
            SearchRecommendItemCardBean card = (SearchRecommendItemCardBean) dataList.get(i);
            // set first item tag
            if (i == 0) {
                card.setFirstChunk(true);
                card.setPageLast(false);
                if (itemCount == 1) {
                    card.setChunkLast(true);
                    card.setPageLast(true);
                }
            } else if (i == (itemCount - 1)) { // set last item tag
                card.setChunkLast(true);
                card.setPageLast(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        // Removes the listener before destroying the provider, then clears the field so that a
        // second detach skips this block.
        if (keyboardHelper != null) {
            keyboardHelper.removeListener(keyboardListener);
            keyboardHelper.destroy();
            keyboardHelper = null;
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        if (cardBean == null) {
            return;
        }

        // Shows the header with the bean's name, or hides the header when the name is null or
        // empty.
        if (headerView != null) {
            if (cardBean.getName_() != null && !cardBean.getName_().isEmpty()) {
                StringBuilder sbs = new StringBuilder();
                sbs.append("title is ").append(cardBean.getName_());
                headerView.setTitle(cardBean.getName_());
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }
}
