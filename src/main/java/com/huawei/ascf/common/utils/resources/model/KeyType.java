package com.huawei.ascf.common.utils.resources.model;

/**
 * Qualifier kinds of a resource folder, with the codes the index stores.
 */
public enum KeyType {
    LANGUAGE(0),
    REGION(1),
    RESOLUTION(2),
    ORIENTATION(3),
    DEVICETYPE(4),
    SCRIPT(5),
    NIGHTMODE(6),
    MCC(7),
    MNC(8),
    INPUTDEVICE(10);

    private final int code;

    KeyType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
