package com.huawei.fastapp;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;

import java.util.List;
import java.util.Map;

/**
 * State of the home and search pages kept across configuration changes: page index, the card data providers by
 * provider id, keywords, hot tags and a loaded flag.
 */
public class SearchState {

    public int pageIndex;

    /**
     * Null until setPendingCount is called; set it before anything observes it.
     */
    public Map<Integer, CardDataProvider> pendingCount;

    /**
     * The getters hand out the stored lists themselves, so changes made through them show here.
     */
    public List<KeywordInfo> keywords;

    public List<TabItemState> hotTags;

    /**
     * Starts false; nothing in this class changes it except setLoaded.
     */
    public boolean loaded = false;

    public int getPageIndex() {
        return pageIndex;
    }

    public Map<Integer, CardDataProvider> getPendingCount() {
        return pendingCount;
    }

    public List<KeywordInfo> getKeywords() {
        return keywords;
    }

    public List<TabItemState> getHotTags() {
        return hotTags;
    }

    public boolean isLoaded() {
        return loaded;
    }


    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPendingCount(Map<Integer, CardDataProvider> pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setKeywords(List<KeywordInfo> keywords) {
        this.keywords = keywords;
    }

    public void setHotTags(List<TabItemState> hotTags) {
        this.hotTags = hotTags;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
