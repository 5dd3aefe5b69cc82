package com.huawei.fastapp;

/**
 * The host's answers to the ad button's checks before it acts on a tap.
 */
public interface ServiceCallback {
    boolean isRiskChecked();

    boolean isAppChecked();
}
