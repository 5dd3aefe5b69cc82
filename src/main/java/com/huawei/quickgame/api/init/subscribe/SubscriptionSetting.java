/*
 * Mutable holder for the settings query result: a global switch plus per-template settings.
 */
package com.huawei.quickgame.api.init.subscribe;

import java.util.List;

public class SubscriptionSetting {
    /**
     * Defaults to false until set.
     */
    private boolean globalSwitch;
    /**
     * Null until set; the getter returns the same list reference that was stored.
     */
    private List<TemplateSetting> settings;

    public List<TemplateSetting> getSettings() {
        return settings;
    }

    public boolean isGlobalSwitch() {
        return globalSwitch;
    }

    public void setGlobalSwitch(boolean globalSwitch) {
        this.globalSwitch = globalSwitch;
    }

    public void setSettings(List<TemplateSetting> settings) {
        this.settings = settings;
    }
}
