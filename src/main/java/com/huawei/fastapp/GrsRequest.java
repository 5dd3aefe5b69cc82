package com.huawei.fastapp;

/**
 * Parameters of one GRS lookup: the home country to resolve for and the query type (0: the
 * current country, 1: the country given here).
 */
public class GrsRequest {
    private String homeCountry;
    private int queryType;

    public String getHomeCountry() {
        return homeCountry;
    }

    public void setHomeCountry(String homeCountry) {
        this.homeCountry = homeCountry;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }
}
