package com.huawei.quickgame.quickmodule.api.service.hmspay;

/**
 * The interface Auth handler.
 */
public interface AuthHandler {
    /**
     * On auth.
     */
    void onAuth();

    /**
     * On fail.
     *
     * @param loginErrorCode the login error code
     */
    void onFail(int loginErrorCode);
}
