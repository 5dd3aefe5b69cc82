package com.baidu.platform.base;

import com.baidu.mapcom.search.core.SearchResult;

import org.json.JSONObject;

/**
 * Turns a server answer into a result and hands it to the caller's listener. Parsers override
 * parseSearchResult, parseResult or a; each falls through to the next.
 */
public abstract class SearchParser {
    private SearchType mSearchType;

    public void setSearchType(SearchType searchType) {
        mSearchType = searchType;
    }

    public SearchType getSearchType() {
        return mSearchType;
    }

    public SearchType a() {
        return mSearchType;
    }

    public SearchResult parseSearchResult(SearchResult.ERRORNO errorNo, JSONObject result) {
        return parseResult(errorNo, result);
    }

    public SearchResult parseResult(SearchResult.ERRORNO errorNo, JSONObject result) {
        return a(errorNo, result);
    }

    public SearchResult a(SearchResult.ERRORNO errorNo, JSONObject result) {
        return new SearchResult(errorNo == SearchResult.ERRORNO.NO_ERROR ? SearchResult.ERRORNO.RESULT_NOT_FOUND : errorNo);
    }

    public abstract void notifySearchResult(SearchResult result, Object listener);
}
