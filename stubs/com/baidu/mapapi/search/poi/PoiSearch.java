// Stand-in for the Baidu map SDK's point search (outside code): a search in a city is handed to the project's own
// place query by keyword and city (com.baidu.platform.core.sug.SuggestionSearchImpl, the same request and parser);
// each place it names with a position is a point of the answer, cut to the option's page.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapcom.search.sug.SuggestionResult;
import com.baidu.mapcom.search.sug.SuggestionSearchOption;
import com.baidu.platform.core.sug.SuggestionSearchImpl;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final SuggestionSearchImpl search = new SuggestionSearchImpl();
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(final PoiCitySearchOption option) {
        if (option == null || option.keyword == null || option.city == null) {
            throw new IllegalArgumentException("option, city or keyword can not be null");
        }
        search.setOnGetSuggestionResultListener(result -> {
            OnGetPoiSearchResultListener target = listener;
            if (target != null) {
                target.onGetPoiResult(toPoiResult(result, option.pageNum, option.pageCapacity));
            }
        });
        return search.requestSuggestion(new SuggestionSearchOption().keyword(option.keyword).city(option.city));
    }

    public void destroy() {
        listener = null;
        search.destroy();
    }

    static PoiResult toPoiResult(SuggestionResult suggestions, int pageNum, int pageCapacity) {
        PoiResult result = new PoiResult(suggestions == null ? SearchResult.ERRORNO.REQUEST_ERROR
                : SearchResult.ERRORNO.of(suggestions.error));
        if (suggestions == null || suggestions.error != com.baidu.mapcom.search.core.SearchResult.ERRORNO.NO_ERROR) {
            return result;
        }
        List<PoiInfo> all = new ArrayList<>();
        if (suggestions.getAllSuggestions() != null) {
            for (SuggestionResult.SuggestionInfo place : suggestions.getAllSuggestions()) {
                if (place == null || place.pt == null) {
                    continue;
                }
                PoiInfo info = new PoiInfo();
                info.name = place.key;
                info.uid = place.uid;
                info.address = place.address;
                info.city = place.city;
                info.location = new LatLng(place.pt.latitude, place.pt.longitude);
                all.add(info);
            }
        }
        int capacity = pageCapacity > 0 ? pageCapacity : 10;
        int from = Math.min(all.size(), Math.max(pageNum, 0) * capacity);
        List<PoiInfo> page = new ArrayList<>(all.subList(from, Math.min(all.size(), from + capacity)));
        if (page.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        result.fill(page, pageNum, capacity);
        return result;
    }
}
