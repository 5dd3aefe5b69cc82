package com.huawei.fastapp;

/**
 * Resolves the gift (AOP) service address for a service country through the same GRS lookup as
 * the other game services; "" when the country has none.
 */
public final class AopUrlProvider {
    public static final String AOP_SERVICE = "AOP";

    private AopUrlProvider() {
    }

    public static String getServiceUrl(String serviceCountry) {
        return GrsUrlManager.getGrsUrl(GrsUrlManager.getGrsServiceName(), AOP_SERVICE, serviceCountry);
    }
}
