package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * The user's home and service country, as the interface bus serves it (HomeCountryApi was its
 * other name).
 */
public interface IHomeCountry extends IApi {
    boolean isChinaLocaleRegion();

    boolean isHomeCountryUnresolved();

    String getHomeCountry();

    String getServiceCountry();

    String resolveCountry();

    boolean isChinaFromRom();

    boolean isChina();

    String getCountryFromRom();
}
