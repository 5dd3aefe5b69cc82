/*
 * Three independent yes/no queries about a feature: enabled, supported and ready.
 */
package com.huawei.fastapp;

public interface FeatureGate {
    boolean isEnabled();

    boolean isSupported();

    boolean isReady();
}
