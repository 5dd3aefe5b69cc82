/*
 * Turns the JSON reply of a suggestion search into a SuggestionResult and hands it to a listener.
 * parseResult first keeps any transport or server error as it stands, and only on NO_ERROR reads
 * the "response" array into SuggestionInfo entries. An absent or empty array turns the result into
 * RESULT_NOT_FOUND. notifySearchResult then casts the listener object passed back in and calls it
 * with the finished result.
 */
package com.baidu.platform.core.sug;

import android.text.TextUtils;

import com.baidu.mapcom.BMapManager;
import com.baidu.mapcom.model.LatLng;
import com.baidu.mapcom.search.core.SearchResult;
import com.baidu.mapcom.search.core.SearchResult.ERRORNO;
import com.baidu.mapcom.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapcom.search.sug.SuggestionResult;
import com.baidu.mapcom.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.platform.base.SearchParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionParser extends SearchParser {

    @Override
    public SearchResult parseResult(ERRORNO erro, JSONObject rootObject) {
        SuggestionResult res = new SuggestionResult( erro);
        // A failed request keeps its incoming error and skips parsing, so no suggestion list is
        // set on it.
        if (erro != ERRORNO.NO_ERROR) {
            return res;
        }
        // parseSuggestions has already set the error on failure; setting it here as well means a
        // false return always ends as RESULT_NOT_FOUND.
        if (!parseSuggestions (rootObject, res)) {
            res.error = ERRORNO.RESULT_NOT_FOUND;
        }
        return res;
    }

    private static boolean parseSuggestions(JSONObject rootObject,
            SuggestionResult res) {
        // The suggestions must sit in an array under "response"; a missing key and a zero-length
        // array are both treated as no result.
        JSONArray response = rootObject.optJSONArray("response");
        if (response == null) {
            res.error = ERRORNO.RESULT_NOT_FOUND;
            return false;
        }
        if (response.length() == 0) {
            res.error = ERRORNO.RESULT_NOT_FOUND;
            return false;
        }

        ArrayList<SuggestionInfo> sugList = new ArrayList<SuggestionInfo>();
        for (int index = 0; index < response.length(); index++) {
            // Null entries are skipped; every other entry becomes one SuggestionInfo, even if none
            // of its fields are present.
            JSONObject sugInfo = (JSONObject) response.opt(index);
            if (sugInfo != null) {
                SuggestionInfo info = new SuggestionInfo();
                String key = sugInfo.optString("name");
                if (key != null) {
                    info.key = key;
                }
                String city = sugInfo.optString("city");
                if (city != null) {
                    info.city = city;
                }

                String district = sugInfo.optString("district");
                if (district != null) {
                    info.district = district;
                }

                String uid = sugInfo.optString("uid");
                if (uid != null) {
                    info.uid = uid;
                }
                
                String sugTag = sugInfo.optString("tag");
                if (sugTag != null) {
                    info.tag = sugTag;
                }
                
                String sugAddress = sugInfo.optString("address");
                if (sugAddress != null) {
                    info.address = sugAddress;
                }
                // A non-empty detail URL gets the app's package name appended, so with package
                // "com.example.app" the result ends in "com.example.app"; an empty one is left as
                // it is.
                info.detailUrl = sugInfo.optString("detailUrl");
                if(!TextUtils.isEmpty(info.detailUrl)){
                    info.detailUrl = info.detailUrl+BMapManager.getContext().getPackageName();
                }
                // Location is optional, so info.pt stays unset when it is missing; optDouble
                // yields NaN for a missing lat or lng.
                JSONObject jsonObject = sugInfo.optJSONObject("location");
                if (jsonObject != null) {
                    LatLng location = new LatLng (jsonObject.optDouble("lat"),jsonObject.optDouble("lng")) ;
                    // Points come back in the SDK's global coordinate type, which the request asks for.
                    info.pt = location;
                }
                sugList.add(info);
            }
        }
        res.setSuggestionInfo(sugList);
        // Reached only with a non-empty array, so the result reports NO_ERROR even if every entry
        // was null and the list is empty.
        res.error = ERRORNO.NO_ERROR;
        return true;
    }

    @Override
    public void notifySearchResult(SearchResult result, Object obj) {
        // A null or non-listener callback object drops the result silently.
        if (obj == null || !(obj instanceof OnGetSuggestionResultListener)) {
            return;
        }
        OnGetSuggestionResultListener listener = (OnGetSuggestionResultListener)obj;
        listener.onGetSuggestionResult((SuggestionResult) result);

    }
}
