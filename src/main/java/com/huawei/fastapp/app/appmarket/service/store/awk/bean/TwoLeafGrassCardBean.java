/*
 * Banner list card that keeps at most two banners and also stores a current and a previous
 * recommendation response. The trim runs lazily inside getBannerList the first time it is called,
 * so every read path, including filter, sees the trimmed list. Both responses are stored as passed
 * in, with no processing.
 */
package com.huawei.fastapp.app.appmarket.service.store.awk.bean;

import androidx.annotation.Nullable;

import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.app.appmarket.service.interactive.bean.InteractiveRecommResponse;
import com.huawei.fastapp.app.appmarket.service.interactive.bean.RecommResponseAware;
import com.huawei.fastapp.app.card.bean.BannerV9CardBean;
import com.huawei.fastapp.app.card.bean.BannerV9ListCardBean;

import java.util.List;

public class TwoLeafGrassCardBean extends BannerV9ListCardBean
    implements RecommResponseAware {
    private static final long serialVersionUID = 8489322979282805976L;

    private InteractiveRecommResponse interactiveRecommResponse;

    private InteractiveRecommResponse preRecommResponse;

    /**
     * After the first trim this stays true, so a list set later through setBannerList is returned
     * untrimmed.
     */
    private boolean isDataProcessed = false;

    // Keeps at most the first two banners and clears two fields on each of them.
    private List<BannerV9CardBean> trimItems(List<BannerV9CardBean> items) {
        // subList returns a view over the first two elements: five banners become the first two,
        // and a single banner is kept as is.
        if ((items != null) && (items.size() >= 2)) {
            items = items.subList(0, 2);
        }
        // Clearing happens on the banner objects themselves, so any other holder of them sees the
        // cleared fields too.
        if (items != null) {
            for (BannerV9CardBean item : items) {
                item.setSubContent(null);
                item.setSubExtra(null);
            }
        }
        return items;
    }

    @Override
    public void setPreRecommResponse(InteractiveRecommResponse preRecommResponse) {
        this.preRecommResponse = preRecommResponse;
    }

    @Override
    public void setInteractiveRecommResponse(InteractiveRecommResponse interactiveRecommResponse) {
        this.interactiveRecommResponse = interactiveRecommResponse;
    }

    @Override
    public boolean filter(int flag) {
        // The flag is ignored, and the result is true when there are no banners. Because it goes
        // through getBannerList, it also triggers the first trim.
        return CollectionUtils.isEmpty(getBannerList());
    }

    @Override
    public InteractiveRecommResponse getInteractiveRecommResponse() {
        return this.interactiveRecommResponse;
    }

    @Override
    public InteractiveRecommResponse getPreRecommResponse() {
        return this.preRecommResponse;
    }

    // The banner list is trimmed once, on first access.
    @Override
    @Nullable
    public List<BannerV9CardBean> getBannerList() {

        // The trimmed list is stored before the flag is set, and the final return re-reads it from
        // the superclass.
        if (!this.isDataProcessed) {
            setBannerList(trimItems(super.getBannerList()));
            this.isDataProcessed = true;
        }
        return super.getBannerList();
    }
}
