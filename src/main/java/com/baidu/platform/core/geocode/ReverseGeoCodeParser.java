/*
 * Converts a reverse geocoding response into a ReverseGeoCodeResult and hands it to the listener.
 * Unlike the forward parser, it reads status and result from a nested response object. A
 * successful parse fills the city code, formatted address, business area, address components,
 * location, nearby points of interest and a semantic description. Any failed check downgrades the
 * result to RESULT_NOT_FOUND, and an incoming error is returned untouched.
 */
package com.baidu.platform.core.geocode;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.PoiInfo;
import com.baidu.mapcom.search.core.SearchResult;
import com.baidu.mapcom.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapcom.search.geocode.ReverseGeoCodeResult;
import com.baidu.platform.base.SearchParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeoCodeParser extends SearchParser {

    @Override
    public SearchResult parseSearchResult(SearchResult.ERRORNO errorNo, JSONObject result) {
        ReverseGeoCodeResult reverseGeoCodeResult = new ReverseGeoCodeResult(
                errorNo);

        if (errorNo != SearchResult.ERRORNO.NO_ERROR) {
            return reverseGeoCodeResult;
        }
        if (!parseResult(result, reverseGeoCodeResult)) {
            reverseGeoCodeResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        return reverseGeoCodeResult;
    }

    /**
     * Fails without touching the result when response or response.result is missing, or when
     * response.status is not 0. Past these checks it always returns true. Through the opt getters,
     * absent string fields become empty strings and absent numbers become 0.
     */
    private boolean parseResult(JSONObject jsonObject,
                                ReverseGeoCodeResult reverseGeoCodeResult) {
        JSONObject response = jsonObject.optJSONObject("response");
        if (response == null) {
            return false;
        }
        JSONObject jsonObjectResult = response.optJSONObject("result");
        if (jsonObjectResult == null) {
            return false;
        }
        if (response.optInt("status") != 0) {
            return false;
        }


        reverseGeoCodeResult.setCityCode(jsonObjectResult.optInt("cityCode"));

        reverseGeoCodeResult.setAddress(jsonObjectResult.optString("formatted_address"));

        reverseGeoCodeResult.setBusinessCircle(jsonObjectResult.optString("business"));

        reverseGeoCodeResult.setAddressDetail(parseAddressComponent(
                jsonObjectResult, "addressComponent"));

        reverseGeoCodeResult.setLocation(parseLocation(jsonObjectResult, "location"));

        // Address components must be parsed first because each POI takes its city from them.
        // Without them the city falls back to an empty string.
        reverseGeoCodeResult.setPoiList(parsePoiList(jsonObjectResult, "pois",
                reverseGeoCodeResult.getAddressDetail() != null ? reverseGeoCodeResult
                        .getAddressDetail().city : ""));

        reverseGeoCodeResult.setSematicDescription(jsonObjectResult.optString("sematic_description"));

        reverseGeoCodeResult.error = SearchResult.ERRORNO.NO_ERROR;

        return true;
    }

    /**
     * 解析地址组件
     */
    private ReverseGeoCodeResult.AddressComponent parseAddressComponent(JSONObject json, String key) {
        // Returns null for an empty key or one that is missing or not an object. Otherwise it
        // copies each field, so absent strings become "" and an absent adcode or country_code
        // becomes 0.
        if (json == null || key == null || "".equals(key)) {
            return null;
        }
        JSONObject addressComponentJsonObj = json.optJSONObject(key);
        if (addressComponentJsonObj != null) {
            ReverseGeoCodeResult.AddressComponent addressComponent = new ReverseGeoCodeResult.AddressComponent();
            addressComponent.city = addressComponentJsonObj.optString("city");
            addressComponent.district = addressComponentJsonObj.optString("district");
            addressComponent.province = addressComponentJsonObj.optString("province");
            addressComponent.adcode = addressComponentJsonObj.optInt("adcode");
            addressComponent.street = addressComponentJsonObj.optString("street");
            addressComponent.streetNumber = addressComponentJsonObj.optString("street_number");
            addressComponent.countryName = addressComponentJsonObj.optString("country");
            addressComponent.countryCode = addressComponentJsonObj.optInt("country_code");

            return addressComponent;
        }
        return null;
    }

    /**
     * Reads a point given in x/y form, taking y as latitude and x as longitude, so
     * {"x":116.4,"y":39.9} becomes LatLng(39.9, 116.4). Missing coordinates become NaN.
     */
    private LatLng parseXYLocation(JSONObject json, String xY) {
        if (json == null || xY == null || "".equals(xY)) {
            return null;
        }
        JSONObject xYJsonObj = json.optJSONObject(xY);
        if (xYJsonObj != null) {
            return new LatLng(xYJsonObj.optDouble("y"), xYJsonObj.optDouble("x"));
        }
        return null;
    }

    /**
     * 解析地理位置
     */
    private LatLng parseLocation(JSONObject json, String key) {
        // Same shape as the forward parser's location read, using lat and lng fields rather than x
        // and y.
        if (json == null || key == null || "".equals(key)) {
            return null;
        }
        JSONObject locationJsonObj = json.optJSONObject(key);
        if (locationJsonObj != null) {
            return new LatLng(locationJsonObj.optDouble("lat"), locationJsonObj.optDouble("lng"));
        }
        return null;
    }

    /**
     * A missing or non-array key gives null, while an empty array gives an empty list. Entries
     * that are not objects are skipped, so the list can be shorter than the array: three entries,
     * one of them a number, give two POIs.
     */
    private List<PoiInfo> parsePoiList(JSONObject json, String key, String city) {
        if (json == null || key == null || "".equals(key)) {
            return null;
        }
        JSONArray poiArray = json.optJSONArray(key);
        if (poiArray != null) {
            List<PoiInfo> poiList = new ArrayList<>();
            JSONObject jsonObj = null;
            PoiInfo poi = null;
            for (int i = 0; i < poiArray.length(); i++) {
                jsonObj = poiArray.optJSONObject(i);
                if (jsonObj != null) {
                    poi = new PoiInfo();
                    poi.address = jsonObj.optString("addr");
                    poi.phoneNum = jsonObj.optString("tel");
                    poi.uid = jsonObj.optString("uid");
                    poi.postCode = jsonObj.optString("zip");
                    poi.name = jsonObj.optString("name");
                    // Each POI takes its point from the x/y form rather than lat/lng. Its city is
                    // the one passed in, not a field of its own entry.
                    poi.location = parseXYLocation(jsonObj, "point");
                    poi.city = city;
                    poiList.add(poi);
                }
            }
            return poiList;
        }
        return null;
    }


    @Override
    public void notifySearchResult(SearchResult result, Object listener) {
        if (listener == null) {
            return;
        }

        // Only geocoder listeners are notified, through the reverse callback. A null listener or
        // any other listener type is ignored.
        if (listener instanceof OnGetGeoCoderResultListener) {
            ((OnGetGeoCoderResultListener) listener)
                    .onGetReverseGeoCodeResult((ReverseGeoCodeResult) result);
        }
    }
}
