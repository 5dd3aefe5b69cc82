package com.huawei.hms.ads.consent.bean;

import com.huawei.openalliance.ad.annotations.DataKeep;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.constant.ConsentStatusSource;
import com.huawei.hms.ads.consent.constant.NeedConsent;

import java.util.ArrayList;
import java.util.List;

/**
 * Consent status cache data.
 */
@DataKeep
public class ConsentSpCache {
    /**
     * Provider list obtained from the Consent center.
     */
    private List<AdProvider> adProviders = new ArrayList<>();

    /**
     * Provider list that has been authorized.
     */
    private List<AdProvider> consentedAdProviders = new ArrayList<>();

    /**
     * Need consent flag.
     */
    private int needConsent = NeedConsent.NEED_CONSENT.getValue();

    /**
     * Consent status of user information.
     */
    private int consentStatus = ConsentStatus.UNKNOWN.getValue();

    /**
     * Consent source of data.
     */
    private int consentStatusSource = ConsentStatusSource.UNKNOW.getValue();

    /**
     * Holds the same version string that requestConsentUpdate sends as the consent version, so the
     * two must be changed together.
     */
    private final String sdkVersion = "3.4.72.300";

    /**
     * get advertisers.
     */
    public List<AdProvider> getAdProviders() {
        // Returns the stored list itself, not a copy, so callers that modify it change this cache.
        return adProviders;
    }

    /**
     * get consent status.
     */
    public ConsentStatus getConsentStatus() {
        return ConsentStatus.forValue(consentStatus);
    }

    /**
     * get need consent.
     */
    public NeedConsent getNeedConsent() {
        return NeedConsent.forValue(needConsent);
    }

    /**
     * get consent ad data list.
     */
    public List<AdProvider> getConsentedAdProviders() {
        return consentedAdProviders;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        // Only the enum's int value is stored, and a null argument throws NullPointerException
        // here.
        this.consentStatus = consentStatus.getValue();
    }

    public void setConsentedAdProviders(List<AdProvider> consentedAdProviders) {
        // Keeps the given list by reference, so later changes to that list show up in the cache.
        this.consentedAdProviders = consentedAdProviders;
    }

    public void setConsentStatusSource(ConsentStatusSource consentStatusSource) {
        this.consentStatusSource = consentStatusSource.getValue();
    }

    public void setNeedConsent(NeedConsent needConsent) {
        this.needConsent = needConsent.getValue();
    }

    public void setAdProviders(List<AdProvider> adProviders) {
        this.adProviders = adProviders;
    }
}
