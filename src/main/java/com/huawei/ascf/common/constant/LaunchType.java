/*
 * Maps each launch or navigation kind to a fixed camel-case string name, which getValue returns
 * unchanged.
 */
package com.huawei.ascf.common.constant;

public enum LaunchType {
    APP_LAUNCH("appLaunch"),
    LAUNCH_MAIN("launchMain"),
    NAVIGATE_TO("navigateTo"),
    NAVIGATE_BACK("navigateBack"),
    REDIRECT_TO("redirectTo"),
    SWITCH_TAB("switchTab"),
    RE_LAUNCH("reLaunch"),
    NEW_INTENT("newIntent");
    /**
     * Set once by the constructor and never reassigned.
     */
    private String value;
    LaunchType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
