package com.huawei.fastapp;

/**
 * Policy that always reports being available.
 */
public class AlwaysEnabledPolicy implements FastAppApi {
    @Override
    public boolean isAvailable() {
        // Constant; the result does not depend on device, configuration or call time.
        return true;
    }
}
