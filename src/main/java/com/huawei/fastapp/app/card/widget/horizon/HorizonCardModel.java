/*
 * Accumulates the cards of a horizontal, paged card row across successive detail responses,
 * together with its paging and display settings. handleResponse sets hasMore from the response and
 * reads the child list of the first card bean in the first layout, provided that bean is a
 * horizontal card. It drops children already loaded or already pending, runs the pending batch
 * through the layout's installed and updatable filters, and appends what remains to loadedCards.
 * pendingCards is only a staging list that handleResponse empties again once it has merged a
 * non-empty batch. The other members are getters and setters that carry the layout name, CSS rule,
 * update time, source id and paging state alongside the cards.
 */
package com.huawei.fastapp.app.card.widget.horizon;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.card.bean.BaseHorizontalCardBean;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class HorizonCardModel<T extends NormalCardBean> {
    private static final int INITIAL_PAGE = 1;
    private String layoutName;

    private long lastUpdateTime;

    private int pageNumber;

    private List<T> loadedCards;

    private boolean hasMore;

    private int layoutType;

    private int filterMode;

    private String sourceId;

    // CSS规则
    private CSSRule cssRule;

    private List<T> pendingCards;

    /**
     * Starts with empty lists, assumes more pages exist, and sets pageNumber to INITIAL_PAGE + 1 =
     * 2, so the first page is treated as already present.
     */
    public HorizonCardModel() {
        loadedCards = new ArrayList<>();
        pendingCards = new ArrayList<>();
        hasMore = true;
        this.pageNumber = INITIAL_PAGE + 1;
        this.filterMode = 1;
    }

    /**
     * 当数据请求返回后处理返回的数据
     *
     * @param response
     */
    @SuppressWarnings("unchecked")
    public void handleResponse(DetailResponse<CardBean> response) {
        // A null response is ignored. A hasNextPage_ of 0 clears hasMore, and any other value sets
        // it. Every later early return leaves hasMore updated but the card lists and pageNumber
        // untouched.
        if (null == response) {
            return;
        }
        if (response.getHasNextPage_() == 0) {
            setHasMore(false);
        } else {
            setHasMore(true);
        }
        List<BaseDetailResponse.LayoutData<CardBean>> array = response.getLayoutData_();
        if (CollectionUtils.isEmpty(array)) {
            return;
        }
        BaseDetailResponse.LayoutData<CardBean> ld = array.get(0);
        if (null == ld) {
            return;
        }
        List<CardBean> cardBeans = ld.getDataList();
        if(CollectionUtils.isEmpty(cardBeans)){
            return;
        }
        // Only a BaseHorizontalCardBean at index 0 is unpacked; any other bean type, or further
        // layouts and beans, are skipped without effect.
        if(cardBeans.get(0) instanceof BaseHorizontalCardBean){
            BaseHorizontalCardBean horizontalCardBean = (BaseHorizontalCardBean)cardBeans.get(0);
            List<?> dataList = horizontalCardBean.getChildList();
            if(CollectionUtils.isEmpty(dataList)){
                return;
            }
            // pageNumber advances only when a non-empty child list arrives, for example from 2 to
            // 3 after the first such response.
            pageNumber += 1;
            for(int i=0; i<dataList.size(); ++i) {
                // The unchecked cast assumes every child is a T; contains uses equals, so a child
                // that equals a card already loaded or pending is added only once.
                T rhand = (T) dataList.get(i);
                if (!loadedCards.contains(rhand)
                        && !pendingCards.contains(rhand)) {
                    pendingCards.add(rhand);
                }
            }
            applyLayoutFilters(ld);
            if(!CollectionUtils.isEmpty(pendingCards)) {
                loadedCards.addAll(pendingCards);
                pendingCards.clear();
            }
        }
    }

    /**
     * Builds a bit mask from the layout flags, where bit 1 is the installed filter and bit 2 is
     * the updatable filter. With both flags at 1 the mask is 3, and with neither it is 0; each
     * card's filter method decides what a mask means.
     */
    private void applyLayoutFilters(BaseDetailResponse.LayoutData<CardBean> layoutData) {
        int mode = 0;

        if (1 == layoutData.getIsInstalledFilter_()) {
            mode |= 1;
        }

        if (1 == layoutData.getIsUpdatableFilter_()) {
            mode |= 2;
        }

        filterCards(mode);
    }

    /**
     * Filters for each card
     * @param filterFlag the filter mode to be applied
     */
    private void filterCards(int filterFlag) {
        // Removes each pending card whose filter returns true, walking from the front. Because the
        // loop stops at one card, three cards that all match the filter lose the first two and
        // keep the third, and a single pending card is never tested.
        if (CollectionUtils.isEmpty(pendingCards)) {
            return;
        }
        ListIterator<T> it = pendingCards.listIterator(0);

        // always keep at least one card
        while (it.hasNext() && pendingCards.size() > 1) {
            NormalCardBean card = it.next();
            if (card.filter(filterFlag)) {
                it.remove();
            }
        }
    }

    public CSSRule getCssRule() {
        return cssRule;
    }

    public void setCssRule(CSSRule cssRule) {
        this.cssRule = cssRule;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public List<T> getLoadedCards() {
        return loadedCards;
    }

    public void setLoadedCards(List<T> loadedCards) {
        this.loadedCards = loadedCards;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
