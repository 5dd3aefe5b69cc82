// Stand-in for the consent SDK's source of a consent status: not known, set by the app, or by the SDK
// from the server.
package com.huawei.hms.ads.consent.constant;

public enum ConsentStatusSource {
    UNKNOW(0),
    APP(1),
    SDK(2);

    private final int value;

    ConsentStatusSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConsentStatusSource forValue(int value) {
        for (ConsentStatusSource source : values()) {
            if (source.value == value) {
                return source;
            }
        }
        return UNKNOW;
    }
}
