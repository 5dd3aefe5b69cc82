package com.huawei.fastapp;

/**
 * Set on EnvironmentHookHolder by the host; tells the host environment's mode (the holder answers 1 without one).
 */
public interface EnvironmentHook {
    int getMode();
}
