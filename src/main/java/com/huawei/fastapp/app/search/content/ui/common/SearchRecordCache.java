package com.huawei.fastapp.app.search.content.ui.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide hand-over between the search screens: the content search page puts the keywords
 * searched there ("content_search_history") and the search result page takes them when it is
 * returned to, to record them in its own history.
 */
public final class SearchRecordCache {
    private static final SearchRecordCache INSTANCE = new SearchRecordCache();

    private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    private SearchRecordCache() {
    }

    public static SearchRecordCache getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public Object get(String key) {
        return key == null ? null : values.get(key);
    }

    public void remove(String key) {
        if (key != null) {
            values.remove(key);
        }
    }
}
