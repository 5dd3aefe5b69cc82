/*
 * Immutable holder that pairs a display name with a deep-link string; both are set in the
 * constructor and read through the two getters.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

/**
 * Location
 */
public class LocationDialogBean {
    private String name;
    private String deepLink;

    public LocationDialogBean(String name, String deepLink) {
        this.name = name;
        this.deepLink = deepLink;
    }

    public String getBeanDeepLink() {
        return deepLink;
    }

    public String getBeanName() {
        return name;
    }
}
