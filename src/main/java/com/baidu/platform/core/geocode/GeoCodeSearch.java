/*
 * Entry point for forward and reverse geocoding, sharing one listener between both. Each call
 * builds a fresh parser and request pair. Forward lookups go out through the signed send path and
 * reverse lookups through the plain one, and each parser type decides which listener callback
 * later receives its result.
 */
package com.baidu.platform.core.geocode;

import com.baidu.mapcom.search.geocode.GeoCodeOption;
import com.baidu.mapcom.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeOption;
import com.baidu.platform.base.BaseSearch;
import com.baidu.platform.base.SearchType;

/**
 * 地理编码类
 *
 */
public class GeoCodeSearch extends BaseSearch implements IGeoCoder {
    OnGetGeoCoderResultListener resultListener = null;

    @Override
    public boolean geocode(GeoCodeOption geoCodeOption) {
        GeoCodeParser geoCodeParser = new GeoCodeParser();
        GeoCodeRequest geoCodeRequest = new GeoCodeRequest(geoCodeOption);
        geoCodeParser.setSearchType(SearchType.GEO_CODER);
        return sendSignedRequest(geoCodeRequest, resultListener, geoCodeParser);
    }

    @Override
    public boolean reverseGeoCode(ReverseGeoCodeOption reverseGeoCodeOption) {
        ReverseGeoCodeParser geoCodeParser = new ReverseGeoCodeParser();
        ReverseGeoCodeRequest geoCodeRequest = new ReverseGeoCodeRequest(reverseGeoCodeOption);
        geoCodeParser.setSearchType(SearchType.REVERSE_GEO_CODER);
        return sendRequest(geoCodeRequest, resultListener, geoCodeParser);
    }

    @Override
    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        // The listener is replaced under the inherited lock, and destroy sets it back to null
        // under the same lock.
        lock.lock();
        resultListener = listener;
        lock.unlock();
    }

    @Override
    public void destroy() {
        lock.lock();
        resultListener = null;
        lock.unlock();
    }
}
