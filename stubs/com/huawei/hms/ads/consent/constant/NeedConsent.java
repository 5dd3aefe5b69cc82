// Stand-in for the consent SDK's server answer whether the user must be asked for consent: the
// config server's isNeedConsent value, 1 for yes and 0 for no.
package com.huawei.hms.ads.consent.constant;

public enum NeedConsent {
    NOT_NEED_CONSENT(0),
    NEED_CONSENT(1);

    private final int value;

    NeedConsent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value other than 0 asks for consent.
     */
    public static NeedConsent forValue(int value) {
        return value == NOT_NEED_CONSENT.value ? NOT_NEED_CONSENT : NEED_CONSENT;
    }
}
