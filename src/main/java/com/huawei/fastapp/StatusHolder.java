/*
 * Mutable holder for a numeric code that defaults to 0 and a message, plus an enabled flag and a
 * label that default to false and null; setters store values without any checks.
 */
package com.huawei.fastapp;

public class StatusHolder {
    public int code = 0;
    public String message;

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    // The connection state that DeviceConnectionListener keeps under this name: connected flag and device id.
    public boolean enabled;
    public String label;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
