package com.huawei.fastapp;

import com.cocos.game.GamePlugin;
import com.cocos.game.JNI;

/**
 * Reports a failed user-info request to the native side as GamePlugin.RESULT_FAILURE with an
 * empty payload.
 */
public final class UserInfoFailureTask implements Runnable {

    @Override
    public final void run() {
        JNI.onGetUserInfo(GamePlugin.RESULT_FAILURE, "");
    }
}
