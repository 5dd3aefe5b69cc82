/*
 * Input-device codes; ResKeyParser maps only "pointingdevice", so INPUTDEVICE_NOT_SET never comes
 * from a folder name.
 */
package com.huawei.ascf.common.utils.resources.model;

/**
 * InputDevice
 */
public enum InputDevice {
    INPUTDEVICE_NOT_SET(-1),
    INPUTDEVICE_POINTINGDEVICE(0);

    private final int code;

    InputDevice(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
