/*
 * Every handler has an empty body, so a subclass overrides only the map events it needs and any
 * event it leaves alone is silently dropped.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;

public class MapEventCallback {

    public void onParams(HashMap<String, Object> hashMap) {
    }

    public void onMarkerClick(String hashValue) {
    }

    public void onPoiClick(MapPoi mapPoi) {

    }

    public void onSearchText(String searchText) {
    }

    public void onMapClick(LatLng latLng) {
    }

    public void onSubtitleClick(String subtitle) {
    }

    public void onClose() {

    }

    public void onReset() {
    }

    public void onCalloutClick(String markerId) {
    }

    public void onControlClick(String controlId) {
    }

    public void onLabelClick(String markerId) {
    }

    /**
     * The region arrives as a fastjson JSONObject whose keys are not fixed by this class.
     */
    public void onRegionChange(JSONObject region) {
    }

    public void onMapLoaded() {
    }
}
