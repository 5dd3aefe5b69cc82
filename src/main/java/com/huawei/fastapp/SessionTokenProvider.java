package com.huawei.fastapp;

/**
 * SessionTokenProvider
 *
 */
public interface SessionTokenProvider extends ItemIcon {
    /**
     * getSessionToken
     * @return String
     */
    String getSessionToken();
}
