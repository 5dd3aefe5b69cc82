package com.huawei.fastapp;

/**
 * Outcome of an rpk update check kept in RpkUpdateCacheData: DEFAULT until a check ends.
 */
public enum UpdateResult {
    DEFAULT,
    SUCCESS,
    FAIL
}
