/*
 * Holds a list-processing hook that ignores both its arguments and returns without effect.
 */
package com.huawei.fastapp;

import java.util.List;

public final class FastAppListUtils {
    public static void processList(AdLoadCallback adLoadCallback, List list) {
        // No-op.
    }
}
