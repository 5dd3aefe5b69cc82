package com.huawei.appgallery.serverreqkit.api.bean;

/**
 * How a request is routed to a server address: by a specified home country, or, with none, by the
 * current home country through the default address lookup.
 */
public class RouteStrategy {
    private String specifiedHomeCountry;

    public static RouteStrategy defaultStrategy() {
        return new RouteStrategy();
    }

    /**
     * Routes by the home country in force when the address is looked up (no country is fixed).
     */
    public static RouteStrategy currentHomeCountryStrategy() {
        return new RouteStrategy();
    }

    public String getSpecifiedHomeCountry() {
        return specifiedHomeCountry;
    }

    public void setSpecifiedHomeCountry(String specifiedHomeCountry) {
        this.specifiedHomeCountry = specifiedHomeCountry;
    }
}
