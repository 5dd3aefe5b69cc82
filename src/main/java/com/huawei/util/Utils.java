/*
 * Final class with no members, so it cannot be subclassed.
 */
package com.huawei.util;

public final class Utils {
    /**
     * Private, so no code outside this class can create instances.
     */
    private Utils() {
    }
}
