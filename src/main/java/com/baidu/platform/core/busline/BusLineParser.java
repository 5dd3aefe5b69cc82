/*
 * Overrides parseSearchResult, so the base chain of parseResult and a is never reached, and builds
 * a BusLineResult straight from the JSON answer. A transport error yields an empty result that
 * carries that error. A missing "result" object or a nonzero status yields RESULT_NOT_FOUND. The
 * result reaches only an OnGetBusLineSearchResultListener.
 */
package com.baidu.platform.core.busline;

import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.busline.BusLineResult;
import com.baidu.mapcom.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapcom.search.core.SearchResult;
import com.baidu.platform.base.SearchParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a bus line answer: {"status":0,"result":{"name","uid","company","startTime","endTime",
 * "stations":[{"name","uid","location":{"lat","lng"}}]}}.
 */
public class BusLineParser extends SearchParser {

    @Override
    public SearchResult parseSearchResult(SearchResult.ERRORNO errorNo, JSONObject result) {
        BusLineResult busLineResult = new BusLineResult(errorNo);
        // On any error BaseSearch passes null JSON, so this return must come before result is
        // read.
        if (errorNo != SearchResult.ERRORNO.NO_ERROR) {
            return busLineResult;
        }
        JSONObject line = result.optJSONObject("result");
        // optInt returns 0 when "status" is absent, so an answer with a result object but no
        // status is accepted.
        if (line == null || result.optInt("status") != 0) {
            busLineResult.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return busLineResult;
        }
        busLineResult.busLineName = line.optString("name");
        busLineResult.uid = line.optString("uid");
        busLineResult.busCompany = line.optString("company");
        busLineResult.startTime = line.optString("startTime");
        busLineResult.endTime = line.optString("endTime");
        // Created before the loop, so a valid answer with no stations array gives an empty list
        // rather than null; the optString calls above give "" for missing keys.
        busLineResult.stations = new ArrayList<>();
        JSONArray stations = line.optJSONArray("stations");
        for (int i = 0; stations != null && i < stations.length(); i++) {
            JSONObject item = stations.optJSONObject(i);
            // An element that is not an object, such as a number, is skipped instead of adding a
            // blank station.
            if (item == null) {
                continue;
            }
            BusLineResult.BusStation station = new BusLineResult.BusStation();
            station.title = item.optString("name");
            station.uid = item.optString("uid");
            JSONObject location = item.optJSONObject("location");
            if (location != null) {
                // optDouble gives NaN for a missing lat or lng; without a location object the
                // station's location stays null.
                station.location = new LatLng(location.optDouble("lat"), location.optDouble("lng"));
            }
            busLineResult.stations.add(station);
        }
        return busLineResult;
    }

    @Override
    public void notifySearchResult(SearchResult result, Object listener) {
        // Any other listener type, including null, gets nothing; the cast holds because this
        // parser's parseSearchResult always returns a BusLineResult.
        if (listener instanceof OnGetBusLineSearchResultListener) {
            ((OnGetBusLineSearchResultListener) listener).onGetBusLineResult((BusLineResult) result);
        }
    }
}
