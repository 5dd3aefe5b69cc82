/*
 * A mutable name paired with an on/off switch.
 */
package com.huawei.fastapp;

public class NamedFlag {
    public boolean enabled;
    public String name;

    /**
     * This constructor starts the flag enabled. Use the two-argument form to start it disabled.
     */
    public NamedFlag(String name) {
        this.enabled = true;
        this.name = name;
    }

    public NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return this.name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }
}
