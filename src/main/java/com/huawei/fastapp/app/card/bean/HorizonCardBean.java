/*
 * Combine card bean that adds paging values and, on new versions, sizes its keep count from screen
 * metrics.
 */
package com.huawei.fastapp.app.card.bean;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppVersionStore;
import com.huawei.fastapp.UiMetricsHelper;

public class HorizonCardBean extends CombineCardBean {
    private static final long serialVersionUID = -2986970972029980507L;
    private int maxFilterNum = -1;
    private boolean hasMore = true;
    private int nextPageNum = 2;
    private int hasNextPage = 1;

    public HorizonCardBean() {
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setNextPageNum(int nextPageNum) {
        this.nextPageNum = nextPageNum;
    }

    public int getHasNextPage() {
        return this.hasNextPage;
    }

    @Override
    public int getKeepCount() {
        if (AppVersionStore.getInstance().isNewVersion()) {
            int basePadding;
            // -1 marks the limit as not yet computed, so it is worked out once and reused on later
            // calls.
            if (this.maxFilterNum == -1) {
                basePadding = UiMetricsHelper.getBasePadding() + UiMetricsHelper.getLayoutPadding();
                // The max screen size divided by the combined paddings, plus one: a size of 1080
                // with paddings summing to 120 gives 1080 / 120 + 1 = 10, and integer division
                // drops any remainder.
                this.maxFilterNum = UiMetricsHelper.getMaxScreenSize(ApplicationWrapper.d().b()) / basePadding + 1;
            }

            return this.maxFilterNum;
        } else {
            // Older versions keep a fixed limit of 9.
            return 9;
        }
    }

    public int getNextPageNum() {
        return this.nextPageNum;
    }
}
