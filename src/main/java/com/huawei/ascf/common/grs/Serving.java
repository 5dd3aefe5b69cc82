/*
 * Plain mutable holder for an address map and a country or area group, with no validation or
 * defaults.
 */
package com.huawei.ascf.common.grs;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import java.util.Map;

@KeepNotProguard
public class Serving {
    /**
     * Null until set; the getter hands out the stored map itself, so changes through it show up
     * here.
     */
    private Map<String, String> addresses;

    private String countryOrAreaGroup;

    public Map<String, String> getAddresses() {
        return addresses;
    }

    public String getCountryOrAreaGroup() {
        return countryOrAreaGroup;
    }

    public void setAddresses(Map<String, String> addresses) {
        this.addresses = addresses;
    }

    public void setCountryOrAreaGroup(String countryOrAreaGroup) {
        this.countryOrAreaGroup = countryOrAreaGroup;
    }
}
