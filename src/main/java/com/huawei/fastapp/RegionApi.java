package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * App region role.
 */
@DefaultImpl(DefaultHomeCountryImpl.class)
public interface RegionApi extends IApi {

    /**
     * isDomesticMode
     *
     * @return true if domestic mode
     */
    boolean isDomesticMode();

    /**
     * isTestMode
     *
     * @return true if test mode
     */
    boolean isTestMode();

    /**
     * get the home country
     *
     * @return the home country
     */
    String getHomeCountry();

    /**
     * get the service country
     *
     * @return the service country.
     */
    String getServiceCountry();

    /**
     * get the region code
     *
     * @return the region code.
     */
    String getRegionCode();

    /**
     * Check if it is in overseas mode
     *
     * @return return true: indicates overseas mode
     */
    boolean isOverseasRegion();


    /**
     * isCnServiceEnabled
     *
     * @return true if the cn service enabled
     */
    boolean isCnServiceEnabled();

    /**
     * the service region
     *
     * @return return the service region
     */
    String getServiceRegion();
}
