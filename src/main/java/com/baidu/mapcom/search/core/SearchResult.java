/*
 * Every search result subclass carries one ERRORNO, and the no-argument constructor means success.
 */
package com.baidu.mapcom.search.core;

/**
 * Base of every search answer: its error state.
 */
public class SearchResult {
    /**
     * Public and mutable, so a parser can downgrade it after building the result, as BusLineParser
     * does when the answer has no result object.
     */
    public ERRORNO error;

    public SearchResult() {
        this(ERRORNO.NO_ERROR);
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD,
        AMBIGUOUS_ROURE_ADDR,
        NOT_SUPPORT_BUS,
        NOT_SUPPORT_BUS_2CITY,
        ST_EN_TOO_NEAR,
        KEY_ERROR,
        PERMISSION_UNFINISHED,
        NETWORK_TIME_OUT,
        NETWORK_ERROR,
        SEARCH_SERVER_INTERNAL_ERROR,
        SEARCH_OPTION_ERROR,
        REQUEST_ERROR
    }
}
