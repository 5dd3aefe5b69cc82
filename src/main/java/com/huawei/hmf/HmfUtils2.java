/*
 * Holds no members; the private constructor blocks creating instances.
 */
package com.huawei.hmf;

public final class HmfUtils2 {

    private HmfUtils2() {
    }
}
