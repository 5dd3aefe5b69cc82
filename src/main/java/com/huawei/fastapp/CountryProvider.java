/*
 * Supplies the home country from the country config held in FeatureFlags.
 */
package com.huawei.fastapp;

/**
 * Return home country config
 */
public class CountryProvider extends CountryProviderBase {
    @Override
    public String getHomeCountry() {
        return FeatureFlags.countryConfig.getCountry();
    }
}
