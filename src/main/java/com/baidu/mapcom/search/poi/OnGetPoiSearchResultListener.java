/*
 * Receives a PoiResult, one page of points with its paging totals.
 */
package com.baidu.mapcom.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
