package com.baidu.mapcom.search.sug;

import com.baidu.mapcom.model.LatLng;

/**
 * A keyword to complete, optionally near a point and in a city.
 */
public class SuggestionSearchOption {
    public String mKeyword;
    public String mCity;
    public LatLng mLocation;

    public SuggestionSearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        mCity = city;
        return this;
    }

    public SuggestionSearchOption location(LatLng location) {
        mLocation = location;
        return this;
    }
}
