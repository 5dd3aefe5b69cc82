/*
 * Rejects an XZ filter chain with UnsupportedOptionsException unless every checker but the last is
 * ready, the last is valid, and no more than three report available.
 */
package com.huawei.fastapp;

import org.tukaani.xz.UnsupportedOptionsException;

public class XzFilterChainValidator {
    public static void validateFilterChains(FlagChecker[] checkers) throws UnsupportedOptionsException {
        for (int i = 0; i < checkers.length - 1; i++) {
            if (!checkers[i].isReady()) {
                throw new UnsupportedOptionsException("Unsupported XZ filter chain");
            }
        }
        // An empty array reaches this point and indexes -1, which throws
        // ArrayIndexOutOfBoundsException.
        if (!checkers[checkers.length - 1].isValid()) {
            throw new UnsupportedOptionsException("Unsupported XZ filter chain");
        }
        int count = 0;
        for (FlagChecker checker : checkers) {
            if (checker.isAvailable()) {
                count++;
            }
        }
        if (count > 3) {
            throw new UnsupportedOptionsException("Unsupported XZ filter chain");
        }
    }
}
