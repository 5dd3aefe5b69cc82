package com.baidu.mapcom.search.poi;

/**
 * The words of a point search in a city, and the page of the answer.
 */
public class PoiCitySearchOption {
    public String mKeyword;
    public String mCity;
    public int mPageNum = 0;
    public int mPageCapacity = 10;

    public PoiCitySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiCitySearchOption city(String city) {
        mCity = city;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }
}
