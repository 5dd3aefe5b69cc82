package com.huawei.fastapp;

/**
 * Checks of the environment the loader runs in. In trial mode (the basic service before the full
 * agreement) the union menu, which queries the rule engine over the network, is not offered, and the
 * loader keeps the menu as it is (the special mode).
 */
public final class EnvironmentChecker {
    private EnvironmentChecker() {
    }

    public static boolean isMenuUnsupported() {
        return isSpecialMode();
    }

    public static boolean isSpecialMode() {
        return TrialModeChecker2.isTrialMode(AppContextHolder2.getInstance().getContext());
    }
}
