package com.baidu.platform.base;

/**
 * The kinds of search the platform sends.
 */
public enum SearchType {
    GEO_CODER,
    REVERSE_GEO_CODER,
    SUGGESTION_SEARCH_TYPE,
    BUS_LINE_DETAIL,
    POI_NEAR_BY_SEARCH,
    POI_IN_CITY_SEARCH,
    POI_IN_BOUND_SEARCH,
    POI_DETAIL_SEARCH
}
