/*
 * Runs a city point search through the inherited request path and keeps the listener that receives
 * its results. The listener is set and cleared under the inherited lock.
 */
package com.baidu.platform.core.poi;

import com.baidu.mapcom.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapcom.search.poi.PoiCitySearchOption;
import com.baidu.platform.base.BaseSearch;
import com.baidu.platform.base.SearchType;

/**
 * Point search: sends the option's parameters and hands the parsed page to the listener.
 */
public class PoiSearchImpl extends BaseSearch {

    private OnGetPoiSearchResultListener listener = null;

    public boolean searchInCity(PoiCitySearchOption option) {
        // A new parser is made for each search, carrying the option's page number and page
        // capacity.
        PoiResultParser parser = new PoiResultParser(option.mPageNum, option.mPageCapacity);
        parser.setSearchType(SearchType.POI_IN_CITY_SEARCH);
        // Passes whatever listener is current at call time, so a search made after destroy passes
        // null as its listener.
        return super.sendRequest(new PoiSearchParams(option), listener, parser);
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        lock.lock();
        this.listener = listener;
        lock.unlock();
    }

    public void destroy() {
        lock.lock();
        this.listener = null;
        lock.unlock();
    }
}
