// Stand-in for the Baidu map SDK's point search listener (outside code).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);

    void onGetPoiDetailResult(PoiDetailSearchResult result);
}
