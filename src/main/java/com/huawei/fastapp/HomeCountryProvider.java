/*
 * Overrides the default home country with the agreement's effective country code.
 */
package com.huawei.fastapp;

public class HomeCountryProvider extends DefaultHomeCountryImpl {
    @Override
    public String getHomeCountry() {
        return AgreementUtil.INSTANCE.getEffectiveCountryCode();
    }
}
