/*
 * Static sink that accepts a commons-io Counters.Counter and leaves it untouched.
 */
package com.huawei.fastapp;

import org.apache.commons.io.file.Counters;

public final class CounterDiscarder {

    public static void discard(Counters.Counter unusedCounter) {
        // Intentionally does nothing.
    }
}
