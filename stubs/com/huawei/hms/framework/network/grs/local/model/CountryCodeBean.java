// Stand-in for the HMS global route service (GRS) SDK's country code result (outside code): the
// device's country code and where it was taken from.
package com.huawei.hms.framework.network.grs.local.model;

public class CountryCodeBean {
    private final String countryCode;

    private final String countrySource;

    public CountryCodeBean(String countryCode, String countrySource) {
        this.countryCode = countryCode;
        this.countrySource = countrySource;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountrySource() {
        return countrySource;
    }
}
