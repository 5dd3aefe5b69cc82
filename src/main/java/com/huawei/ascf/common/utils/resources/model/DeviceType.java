/*
 * Device-type qualifiers; ResKeyParser maps segments such as "phone" or "2in1" to these and stores
 * getCode().
 */
package com.huawei.ascf.common.utils.resources.model;

/**
 * device type
 *
 * 限定词
 */
public enum DeviceType {
    PHONE(0),
    TABLET(1),
    CAR(2),
    TV(4),
    WEARABLE(6),
    TWOINONE(7);

    private final int code;

    DeviceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
