/*
 * Returns a fixed integer resource identifier, with no state or lookup.
 */
package com.huawei.fastapp;

public final class SharedResourceIds {
    public static int getSharedResourceId() {
        return 1073741839;
    }
}
