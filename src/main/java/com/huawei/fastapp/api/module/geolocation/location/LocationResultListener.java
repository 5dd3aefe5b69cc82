/*
 * Turns Baidu location fixes and POI search results into LocationBean objects and passes them to
 * one LocationCallback2, which must be set with setCallback before events arrive. A fix becomes a
 * single bean with coordinates, address and location description, delivered through
 * onLocationReceived2. A POI result becomes a list delivered through onPoiListReceived. Events
 * that arrive while no callback is set are logged and dropped, and detail and suggestion results
 * are ignored.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapcom.search.poi.PoiDetailResult;
import com.baidu.mapcom.search.poi.PoiResult;
import com.baidu.mapcom.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapcom.search.sug.SuggestionResult;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.List;

public class LocationResultListener extends BDAbstractLocationListener
        implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    /**
     * The single receiver of converted results; setting it again replaces the previous one.
     */
    private LocationCallback2 callback;

    private static final String TAG = "c";

    public void setCallback(LocationCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        FastAppLog.info(TAG, "Function: onReceiveLocation.");
        if (callback == null) {
            FastAppLog.error(TAG, "Registered listener is null.");
            return;
        }

        if (bdLocation == null) {
            FastAppLog.error(TAG, "Got location data is null.");
            return;
        }

        LocationBean locationBean = new LocationBean();

        double latitude = bdLocation.getLatitude();
        double longitude = bdLocation.getLongitude();
        locationBean.setLatitude(latitude);
        locationBean.setLongitude(longitude);
        // The street address fills address and the location description fills name, the same two
        // fields the list rows show.
        locationBean.setAddress(bdLocation.getAddress().address);
        locationBean.setName(bdLocation.getLocationDescribe());
        callback.onLocationReceived2(locationBean);
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        FastAppLog.info(TAG, "Function: onGetPoiResult.");
        if (callback == null) {
            FastAppLog.error(TAG, "Registered listener is null.");
            return;
        }
        // A null or empty result sends nothing, so the receiver keeps its current list instead of
        // getting an empty one.
        if (result == null || result.getAllPoi() == null || result.getAllPoi().size() == 0) {
            FastAppLog.error(TAG, "Result is null.");
            return;
        }

        List<LocationBean> locations = new ArrayList<>(1);
        for (PoiInfo poiInfo : result.getAllPoi()) {
            // POIs without coordinates are skipped, so the delivered list can be shorter than the
            // result, and empty if none of them has a location.
            if (poiInfo.location == null) {
                continue;
            }
            LocationBean locationBean = new LocationBean();
            locationBean.setName(poiInfo.name);
            locationBean.setAddress(poiInfo.address);
            locationBean.setLatitude(poiInfo.location.latitude);
            locationBean.setLongitude(poiInfo.location.longitude);
            locations.add(locationBean);
        }

        callback.onPoiListReceived(locations);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) { }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) { }

    public interface LocationCallback2 {
        void onPoiListReceived(List<LocationBean> locations);
        void onLocationReceived2(LocationBean bean);
    }
}
