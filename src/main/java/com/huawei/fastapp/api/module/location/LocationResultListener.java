/*
 * Turns location-SDK fixes and POI search results into LocationBean objects and forwards them to
 * the one LocationCallback2 set through setCallback. Suggestion, detail and indoor results are
 * ignored. Nothing is forwarded while no callback is set.
 */
package com.huawei.fastapp.api.module.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Baidu location listener that also handles poi search results.
 *
 */
public class LocationResultListener
    extends BDAbstractLocationListener
    implements OnGetSuggestionResultListener, OnGetPoiSearchResultListener {

    public static final String TAG = "b";

    /**
     * Single target; each setCallback call replaces the previous one.
     */
    public LocationCallback2 callback;

    public void setCallback(LocationCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (callback == null) {
            return;
        }

        // A null or empty result returns without a callback, so the caller's list stays as it was.
        if (poiResult == null || poiResult.getAllPoi() == null || poiResult.getAllPoi().size() == 0) {
            return;
        }
        List<LocationBean> beans = new ArrayList<>(1);
        for (PoiInfo poi : poiResult.getAllPoi()) {
            // POIs without coordinates are skipped, so the forwarded list may be empty even though
            // the result had POIs.
            if (poi.location == null) {
                continue;
            }
            LocationBean locationBean = new LocationBean();
            locationBean.setName(poi.name);
            locationBean.setAddress(poi.address);
            locationBean.setLatitude(poi.location.latitude);
            locationBean.setLongitude(poi.location.longitude);
            beans.add(locationBean);
        }
        callback.onPoiResults(beans);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    /**
     * Each fix is forwarded with its coordinates, its address text, and its location description
     * used as the name.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (callback == null) {
            return;
        }
        if (bdLocation == null) {
            return;
        }
        LocationBean locationBean = new LocationBean();
        double latitude = bdLocation.getLatitude();
        double longitude = bdLocation.getLongitude();
        locationBean.setLatitude(latitude);
        locationBean.setLongitude(longitude);
        locationBean.setAddress(bdLocation.getAddress().address);
        locationBean.setName(bdLocation.getLocationDescribe());
        callback.onLocationReceived(locationBean);
    }

    /**
     * Both methods are called from the SDK listener methods above; onLocationReceived fires once
     * for every fix the client delivers.
     */
    public interface LocationCallback2 {

        void onPoiResults(List<LocationBean> locationBeans);

        void onLocationReceived(LocationBean locationBean);
    }
}
