/*
 * Mutable boolean switch that starts enabled and changes only through setEnabled.
 */
package com.huawei.fastapp;

public class EnabledFlag {
    public boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
