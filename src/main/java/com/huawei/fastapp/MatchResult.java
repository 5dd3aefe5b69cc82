/*
 * A two-valued match outcome; all() builds a new array of both constants on each call.
 */
package com.huawei.fastapp;

public enum MatchResult {
    MATCHED,
    NOT_MATCHED;

    public static MatchResult[] all() {
        return new MatchResult[]{MATCHED, NOT_MATCHED};
    }
}
