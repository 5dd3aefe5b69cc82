/*
 * Holds one process-wide keyword list, and the volatile field makes each newly set list visible to
 * readers on other threads.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The search keywords the start-up response gave for the search box to cycle through.
 */
public final class CarouselKeywordCache {
    private static final CarouselKeywordCache INSTANCE = new CarouselKeywordCache();

    private volatile List<KeywordInfo> keywords = new ArrayList<>();

    private CarouselKeywordCache() {
    }

    public static CarouselKeywordCache getInstance() {
        return INSTANCE;
    }

    public void setKeywords(List<KeywordInfo> keywords) {
        // Copies the given list, so later changes the caller makes to it do not reach the cache,
        // and turns null into an empty list.
        this.keywords = keywords == null ? new ArrayList<>() : new ArrayList<>(keywords);
    }

    public List<KeywordInfo> getKeywords() {
        return keywords;
    }
}
