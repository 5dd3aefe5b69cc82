/*
 * Enumerates the two gradient kinds, linear and radial.
 */
package com.huawei.fastapp;

public enum GradientType {
    LINEAR,
    RADIAL;

    private GradientType() {
    }
}
