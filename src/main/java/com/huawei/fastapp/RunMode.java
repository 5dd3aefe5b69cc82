package com.huawei.fastapp;

/**
 * The app's run modes, stored by name under "run_mode": full, or trial (simple) mode.
 */
public enum RunMode {
    FULL_MODE("full_mode"),
    TRIAL_MODE("trial_mode");

    private final String name;

    RunMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
