package com.huawei.fastapp;

/**
 * Whether the user agreement still has to be shown (app.management.UserProtocolImpl answers from the
 * stored agreement state).
 */
public interface UserProtocol {
    boolean isNeedShowProtocol();
}
