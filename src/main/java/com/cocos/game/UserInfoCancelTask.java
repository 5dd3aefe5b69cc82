/*
 * Reports a cancelled user info request to native code as code 2 with an empty message.
 */
package com.cocos.game;

public final class UserInfoCancelTask implements Runnable  {

    @Override
    public final void run() {
        JNI.onGetUserInfo(2, "");
    }
}
