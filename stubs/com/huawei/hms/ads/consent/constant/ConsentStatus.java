// Stand-in for the consent SDK's consent status: personalized (0), non-personalized (1) or not yet
// given (2); the values are the npa values the consent maps to (Consent.getNpaAccordingToServerConsent).
package com.huawei.hms.ads.consent.constant;

public enum ConsentStatus {
    PERSONALIZED(0),
    NON_PERSONALIZED(1),
    UNKNOWN(2);

    private final int value;

    ConsentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @throws IllegalArgumentException for a value that names no status
     */
    public static ConsentStatus forValue(int value) {
        for (ConsentStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        throw new IllegalArgumentException("unknown consent status " + value);
    }
}
