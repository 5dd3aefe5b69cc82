package com.huawei.fastapp;

/**
 * FlagChecker
 */
public interface FlagChecker {
    /**
     * isAvailable
     *
     * @return boolean
     */
    boolean isAvailable();

    /**
     * isValid
     *
     * @return boolean
     */
    boolean isValid();

    /**
     * isReady
     *
     * @return boolean
     */
    boolean isReady();
}
