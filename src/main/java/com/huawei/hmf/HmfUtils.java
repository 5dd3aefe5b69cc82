/*
 * Holds no members; the private constructor keeps it from being instantiated.
 */
package com.huawei.hmf;

public final class HmfUtils {
    private HmfUtils() {
    }
}
