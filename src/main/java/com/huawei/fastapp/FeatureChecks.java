/*
 * Answers feature-support queries; every feature, including null, is reported unsupported.
 */
package com.huawei.fastapp;

public final class FeatureChecks {
    public static boolean isSupported(FeatureItem feature) {
        return false;
    }
}
