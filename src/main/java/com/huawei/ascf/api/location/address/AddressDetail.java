/*
 * Holds seven address fields of one site, exposed only through getters. The fields have package
 * access and no setters, so their values are set from within this package, and any field left
 * unset reads as null.
 */
package com.huawei.ascf.api.location.address;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * The address parts of a site as the site service sends them.
 */
@KeepNotProguard
public class AddressDetail {
    String country;

    String countryCode;

    String city;

    String subAdminArea;

    String adminArea;

    String locality;

    String streetNumber;

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCity() {
        return city;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public String getLocality() {
        return locality;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
