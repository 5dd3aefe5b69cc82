/*
 * Converts a forward geocoding response into a GeoCodeResult and delivers it. parseSearchResult
 * returns any incoming error unchanged. On success it checks the top-level result and status, and
 * if any check fails it downgrades the result to RESULT_NOT_FOUND. notifySearchResult then passes
 * the result to a geocoder listener and does nothing for a null listener or any other listener
 * type.
 */
package com.baidu.platform.core.geocode;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.SearchResult;
import com.baidu.mapcom.search.geocode.GeoCodeResult;
import com.baidu.mapcom.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.platform.base.SearchParser;

import org.json.JSONObject;

public class GeoCodeParser extends SearchParser {

    @Override
    public SearchResult parseSearchResult(SearchResult.ERRORNO errorNo, JSONObject result) {
        GeoCodeResult geoCodeResult = new GeoCodeResult(errorNo);

        if (errorNo != SearchResult.ERRORNO.NO_ERROR) {
            return geoCodeResult;
        }

        if (!parseResult(result, geoCodeResult)) {
            geoCodeResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return geoCodeResult;
    }

    /**
     * Returns false and leaves the location unset when the result object or its location object is
     * missing, or when the top-level status is not 0. A lat or lng missing from the location
     * becomes NaN through optDouble.
     */
    private boolean parseResult(JSONObject jsonObject, GeoCodeResult geoCodeResult) {
        JSONObject jsonObjectResult = jsonObject.optJSONObject("result");
        if (jsonObjectResult == null) {
            return false;
        }
        if (jsonObject.optInt("status") != 0) {
            return false;
        }
        JSONObject jsonObjectLocation = jsonObjectResult.optJSONObject("location");
        if (jsonObjectLocation == null) {
            return false;
        }
        geoCodeResult.setLocation(new LatLng(jsonObjectLocation.optDouble("lat"), jsonObjectLocation.optDouble("lng")));
        geoCodeResult.error = SearchResult.ERRORNO.NO_ERROR;
        return true;
    }


    @Override
    public void notifySearchResult(SearchResult result, Object listener) {
        if (listener == null) {
            return;
        }

        if (listener instanceof OnGetGeoCoderResultListener) {
            ((OnGetGeoCoderResultListener) listener)
                    .onGetGeoCodeResult((GeoCodeResult) result);
            return;
        }
    }
}
