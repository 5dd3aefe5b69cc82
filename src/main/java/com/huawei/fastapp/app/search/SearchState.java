package com.huawei.fastapp.app.search;

/**
 * What the search screen shows: the history and hot words, the result list, the empty result, the
 * loading page or the failed-load page.
 */
public enum SearchState {
    history,
    result,
    noResult,
    loading,
    loadFailed
}
