/*
 * Keeps the latest search results in one static list, so every instance reads and replaces the
 * same list.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.HashMap;

public final class SearchResultCache {

    public static final String TAG = "yy3";

    public static ArrayList<HashMap<String, String>> resultList;

    public static void setResultList(ArrayList<HashMap<String, String>> resultList) {
        SearchResultCache.resultList = resultList;
    }

    public void clear() {
        setResultList(null);
    }

    public void reset() {
        setResultList(null);
    }

    public void updateResultList(ArrayList<HashMap<String, String>> list) {
        // A null or empty list is stored as null, so readers must check for null rather than for
        // an empty list.
        if (list == null || list.isEmpty()) {
            reset();
        } else {
            // The caller's list is stored by reference, not copied.
            SearchResultCache.setResultList(list);
            StringBuilder resultSizeMsg = new StringBuilder().append("resultList size:").append(resultList.size());
        }
    }
}
