/*
 * Static facade over the grs CardServerConfig: each getter and setter forwards to the matching
 * method there. The provider overloads read their value once and store it, so later changes inside
 * the provider are not seen.
 */
package com.huawei.quickcard.cardmanager;

import com.huawei.quickcard.base.annotation.DoNotShrink;

/**
 * <b>远程卡片访问地址配置类</b>
 *
 */
@Deprecated
@DoNotShrink
public class CardServerConfig {

    public static String getUrl() {
        return com.huawei.quickcard.base.grs.CardServerConfig.getUrl();
    }

    public static int getMode() {
        return com.huawei.quickcard.base.grs.CardServerConfig.getMode();
    }

    public static String getServerCountry() {
        return com.huawei.quickcard.base.grs.CardServerConfig.getServerCountry();
    }

    /**
     * 设置访问地址
     */
    public static void setUrl(String url) {
        com.huawei.quickcard.base.grs.CardServerConfig.setUrl(url);

    }

    public static void setUrl(ICardServerUrl serverUrl) {
        // The URL is read at once; a null serverUrl throws NullPointerException.
        setUrl(serverUrl.getUrl());
    }

    /**
     * 设置远程卡片服务等级
     */
    public static void setMode(int mode) {
        com.huawei.quickcard.base.grs.CardServerConfig.setMode(mode);
    }

    /**
     * The setter is named setServiceCountry while the getter is getServerCountry; both map onto
     * the grs class's country value.
     */
    public static void setServiceCountry(String country) {
        com.huawei.quickcard.base.grs.CardServerConfig.setServiceCountry(country);
    }

    public static void setServiceCountryProvider(IServiceCountryProvider countryProvider) {
        String serviceCountryCode = countryProvider.getServiceCountryCode();
        com.huawei.quickcard.base.grs.CardServerConfig.setServiceCountry(serviceCountryCode);
    }

    public static void setNetworkAccess(boolean enable) {
        com.huawei.quickcard.base.grs.CardServerConfig.setNetworkAccess(enable);
    }

    public static void setNetworkAccessProvider(INetworkAccessProvider accessProvider) {
        // This is the same one-shot read as the country provider, and a null provider throws here
        // too.
        boolean networkAccessEnable = accessProvider.isNetworkAccessEnable();
        com.huawei.quickcard.base.grs.CardServerConfig.setNetworkAccess(networkAccessEnable);
    }

}
