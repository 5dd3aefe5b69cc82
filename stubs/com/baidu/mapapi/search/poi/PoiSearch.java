// Stand-in for the Baidu map SDK's point search (outside code): a search in a city is handed to the project's own
// point search (com.baidu.platform.core.poi.PoiSearchImpl, its request and parser) and answered in this SDK's types.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.platform.core.poi.PoiSearchImpl;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final PoiSearchImpl search = new PoiSearchImpl();
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
        search.setOnGetPoiSearchResultListener(result -> {
            OnGetPoiSearchResultListener target = listener;
            if (target != null) {
                target.onGetPoiResult(toPoiResult(result));
            }
        });
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.keyword == null || option.city == null) {
            throw new IllegalArgumentException("option, city or keyword can not be null");
        }
        return search.searchInCity(new com.baidu.mapcom.search.poi.PoiCitySearchOption().keyword(option.keyword)
                .city(option.city).pageNum(option.pageNum).pageCapacity(option.pageCapacity));
    }

    public void destroy() {
        listener = null;
        search.destroy();
    }

    static PoiResult toPoiResult(com.baidu.mapcom.search.poi.PoiResult source) {
        PoiResult result = new PoiResult(SearchResult.ERRORNO.of(source.error));
        if (source.getAllPoi() == null) {
            return result;
        }
        List<PoiInfo> page = new ArrayList<>();
        for (com.baidu.mapcom.search.core.PoiInfo poi : source.getAllPoi()) {
            page.add(PoiInfo.of(poi));
        }
        result.fill(page, source.getCurrentPageNum(), source.getCurrentPageCapacity());
        return result;
    }
}
