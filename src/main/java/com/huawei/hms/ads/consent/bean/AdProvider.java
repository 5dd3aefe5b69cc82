package com.huawei.hms.ads.consent.bean;

import android.text.TextUtils;

import java.util.Objects;

/**
 * One ad provider (company) of the consent config: shown to the user when consent is needed.
 * Providers are the same when their ids are.
 */
public class AdProvider {
    private String id;

    private String name;

    private String serviceArea;

    private String privacyPolicyUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    /**
     * Complete enough to be shown for consent: every field is set.
     */
    public boolean valid() {
        return validPart() && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(serviceArea)
                && !TextUtils.isEmpty(privacyPolicyUrl);
    }

    /**
     * Enough to be kept when no consent is asked for: the id is set.
     */
    public boolean validPart() {
        return !TextUtils.isEmpty(id);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdProvider && Objects.equals(id, ((AdProvider) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
