/*
 * Collects paged card data for a detail page from server responses. handleResponse reads only the
 * first layout block, and only when its first item is a horizontal card. Unseen child beans of
 * that card go into pendingCards. applyFilters turns the block's two filter flags into a bitmask,
 * filterCards drops the pending cards that match, and the rest are appended to cardList. The model
 * also tracks whether more pages exist and the next page number, and it collects exposure records
 * separately through addExposure and clearExposures.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.app.card.bean.BaseHorizontalCardBean;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 详情页卡片接口model
 */
public class CardListModel<T extends NormalCardBean> {
    /**
     * Serves both as the value that turns a server filter on and as the smallest number of pending
     * cards that filterCards keeps.
     */
    public static final int DEFAULT_TYPE = 1;

    public String nextUrl;

    public int totalSize;

    /**
     * Starts at 2, so the first accepted response moves it to 3. handleResponse adds one for each
     * response whose horizontal card has children, even when every child is a duplicate.
     */
    public int nextPage = 2;

    public int pageSize = 1;

    public CSSRule cssRule;

    public String layoutTitle;

    public List<T> cardList = new ArrayList<>();

    // 过滤后的卡片列表
    public List<T> pendingCards = new ArrayList<>();

    public boolean hasMore = true;

    public long timestamp;

    public String cursor;

    /**
     * 曝光列表
     */
    public ArrayList<ExposureDetailInfo> exposureList = new ArrayList<>();

    /**
     * 接口响应数据处理
     *
     * @param response 接口响应数据
     */
    public void handleResponse(DetailResponse<CardBean> response) {
        if (response == null) {
            return;
        }

        // A hasNextPage value of 0 ends paging; any other value, not only 1, keeps it open.
        if (0 == response.getHasNextPage_()) {
            setHasMore(false);
        } else {
            setHasMore(true);
        }
        List layoutDataList = response.getLayoutData_();
        if (ListUtils3.isNullOrEmpty(layoutDataList)) {
            return;
        }
        BaseDetailResponse.LayoutData data = (BaseDetailResponse.LayoutData) layoutDataList.get(0);
        if (null == data) {
            return;
        }
        if (!ListUtils3.isNullOrEmpty(data.getDataList()) && (data.getDataList().get(0) instanceof BaseHorizontalCardBean)) {
            BaseHorizontalCardBean horizontalCardBean = (BaseHorizontalCardBean) data.getDataList().get(0);
            if (ListUtils3.isNullOrEmpty(horizontalCardBean.getChildBeans())) {
                return;
            }
            nextPage += 1;
            for (int i = 0; i < horizontalCardBean.getChildBeans().size(); i++) {
                @SuppressWarnings("unchecked") T card = ((T) horizontalCardBean.getChildBeans().get(i));
                // Skips a child already held in either list, as judged by contains, so a repeated
                // page adds no duplicates.
                if (!cardList.contains(card) && !pendingCards.contains(card)) {
                    pendingCards.add(card);
                }
            }
            applyFilters(data);
            // Cards reach cardList only after filtering, and pendingCards is emptied so the next
            // response starts from nothing.
            if (!ListUtils3.isNullOrEmpty(pendingCards)) {
                cardList.addAll(pendingCards);
                pendingCards.clear();
            }
        }
    }

    /**
     * 添加曝光
     */
    public void addExposure(ExposureDetailInfo exposureDetailInfo) {
        exposureList.add(exposureDetailInfo);
    }

    public final void applyFilters(BaseDetailResponse.LayoutData<CardBean> data) {
        int filterType = 0;
        if (data.getIsInstalledFilter_() == DEFAULT_TYPE) {
            // The installed flag alone gives 1, the updatable flag alone gives 2, and both give 3.
            // A flag with any value other than 1 adds nothing.
            filterType |= 1;
        }
        if (data.getIsUpdatableFilter_() == DEFAULT_TYPE) {
            filterType |= 2;
        }
        filterCards(filterType);
    }

    /**
     * Filters pending cards by given filter types, keeping at least one card.
     *
     * @param filterType bit flags: 1 for installed filter, 2 for updatable filter
     */
    public final void filterCards(int filterType) {
        if (ListUtils3.isNullOrEmpty(pendingCards)) {
            return;
        }
        ListIterator<T> iterator = pendingCards.listIterator(0);
        // The size check stops removal once one card is left. With three pending cards that all
        // match, the first two are removed and the third stays.
        while (iterator.hasNext() && pendingCards.size() > DEFAULT_TYPE) {
            if (iterator.next().filter(filterType)) {
                iterator.remove();
            }
        }
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public CSSRule getCssRule() {
        return cssRule;
    }

    public void setCssRule(CSSRule cssRule) {
        this.cssRule = cssRule;
    }

    public List<T> getCardList() {
        return cardList;
    }

    public void setCardList(List<T> cardList) {
        this.cardList = cardList;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * get exposure list.
     */
    public ArrayList<ExposureDetailInfo> getExposureList() {
        return exposureList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * clear exposures.
     */
    public void clearExposures() {
        // Swaps in a new list instead of clearing the old one, so a list obtained earlier from
        // getExposureList keeps its entries.
        this.exposureList = new ArrayList<>();
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getLayoutTitle() {
        return layoutTitle;
    }

    public void setLayoutTitle(String layoutTitle) {
        this.layoutTitle = layoutTitle;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
