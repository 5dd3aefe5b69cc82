/*
 * Accumulates the cards of a horizontally paged card across successive detail responses.
 * appendResponse reads the next-page flag into hasMore, takes the horizon card from the first
 * layout entry, stages its items in pendingCards while skipping any already held, filters the
 * staged items through applyFilters and filterPending, then moves the survivors into pageCards.
 * pageNum counts pages and rises only when a response actually brings items; callers read pageNum
 * and hasMore when deciding on the next request.
 */
package com.huawei.fastapp.app.card.bean.layout;

import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.app.card.bean.HorizonCardBean;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * The paging data of horizontal cards.
 */
public class HorizonCardPaging {
    private static final int DEFAULT_PAGE = 1;

    /**
     * Starts at 2, one past the default page.
     */
    private int pageNum = DEFAULT_PAGE + 1;

    private List<NormalCardBean> pageCards = new ArrayList<>();

    /**
     * Staging list for a single response; it is empty again by the time appendResponse finishes.
     */
    private List<NormalCardBean> pendingCards = new ArrayList<>();

    private boolean hasMore = true;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public List<NormalCardBean> getPageCards() {
        return pageCards;
    }

    public void setPageCards(List<NormalCardBean> pageCards) {
        this.pageCards = pageCards;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void appendResponse(DetailResponse<CardBean> response) {
        if (response == null) {
            return;
        }
        // Only 0 means no more pages; any other value, such as 1 or -1, keeps paging on. The flag
        // is set before the early returns below, so even a response with no cards updates it.
        if (response.getHasNextPage_() == 0) {
            setHasMore(false);
        } else {
            setHasMore(true);
        }
        List layoutDatas = response.getLayoutData_();
        if (CollectionUtils.isEmpty(layoutDatas)) {
            return;
        }

        // Only the first layout entry is read; any further entries are ignored.
        BaseDetailResponse.LayoutData<CardBean> layoutData = (BaseDetailResponse.LayoutData<CardBean>) layoutDatas.get(0);
        if (layoutData == null) {
            return;
        }

        // The first item must be a HorizonCardBean, otherwise the response adds no cards and
        // pageNum stays as it is.
        if (CollectionUtils.isEmpty(layoutData.getDataList())
                || !(layoutData.getDataList().get(0) instanceof HorizonCardBean)) {
            return;
        }
        CardBean obj = layoutData.getDataList().get(0);
        HorizonCardBean horizonCardBean = null;
        if (obj instanceof HorizonCardBean) {
            horizonCardBean = IntentUtils.cast(layoutData.getDataList().get(0), HorizonCardBean.class, true);
        } else {
            FastAppLog.error("obj can not cast to HorizonCardBean");
        }
        if (horizonCardBean == null || CollectionUtils.isEmpty(horizonCardBean.getList_())) {
            return;
        }

        // Advanced only here, once the response has shown it holds a nonempty item list.
        pageNum += 1;

        for (int i = 0; i < horizonCardBean.getList_().size(); i++) {
            NormalCardBean item = (NormalCardBean) horizonCardBean.getList_().get(i);
            // filter reduplicative items
            if (!pageCards.contains(item) && !pendingCards.contains(item)) {
                pendingCards.add(item);
            }
        }

        applyFilters(layoutData);

        // Clearing the staging list after the move keeps it empty for the next response.
        if (!CollectionUtils.isEmpty(pendingCards)) {
            pageCards.addAll(pendingCards);
            pendingCards.clear();
        }
    }

    /**
     * installed and upgradable filters.
     *
     * @param layoutData the data to do the filter operation.
     */
    private void applyFilters(BaseDetailResponse.LayoutData<CardBean> layoutData) {
        // For example, with both flags set the value passed on is 1 + 2 = 3.
        int filters = 0;

        // set the original filters value: 1 for installed, 2 for updatable
        if (layoutData.getIsInstalledFilter_() == 1) {
            filters += 1;
        }

        if (layoutData.getIsUpdatableFilter_() == 1) {
            filters += 2;
        }

        filterPending(filters);
    }

    private void filterPending(int inFilter) {
        if (CollectionUtils.isEmpty(pendingCards)) {
            return;
        }
        ListIterator<NormalCardBean> itr = pendingCards.listIterator(0);
        // The size check stops removal once one card is left, so filtering never empties a
        // nonempty staged list; items whose filter returns true are removed through the iterator,
        // which avoids a concurrent modification error.
        while (itr.hasNext() && pendingCards.size() > 1) {
            if (itr.next().filter(inFilter)) {
                itr.remove();
            }
        }
    }
}
