package com.huawei.fastapp;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;

import java.util.List;

/**
 * State of the search page: page index, pending count, keywords, hot tags and a loaded flag.
 */
public class SearchState {

    public int pageIndex;

    /**
     * Null until setPendingCount is called; set it before anything observes it.
     */
    public ObservableValue<Integer> pendingCount;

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

    public ObservableValue<Integer> getPendingCount() {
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

    public void setPendingCount(ObservableValue<Integer> pendingCount) {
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
