/*
 * Sends share requests to the "game.serviceShare" module. Each request uses a callback carrying
 * its own randomly drawn instance and callback ids, and the reply or a fail(-1) result goes to
 * onServiceShareComplete.
 */
package com.huawei.quickgame.module;

import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

import java.security.SecureRandom;

/**
 * GameServiceShare module.
 */
public class HwGameServiceShare {

    private static final String TAG = "HwGameServiceShare";

    public static class ShareCallback extends GameJsCallback {

        private String mInstanceId;
        private String mCallbackId;

        public ShareCallback() {
            // Each id is a fixed prefix plus a SecureRandom value from 0 to 9999, drawn once when
            // the callback is built. For example, a draw of 42 gives "HW42". getCallbackId and
            // getInstanceId return these fixed ids.
            SecureRandom secureRandom = new SecureRandom();
            mInstanceId = "HW" + secureRandom.nextInt(10000);
            mCallbackId = "GAME" + secureRandom.nextInt(10000);
        }

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onServiceShareComplete(result(method, object));
        }

        @Override
        public String getCallbackId() {
            return mCallbackId;
        }

        @Override
        public String getInstanceId() {
            return mInstanceId;
        }
    }

    public void share(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.serviceShare", "share", data, new ShareCallback());
        } catch (Exception e) {
            JNI.getProxy().onServiceShareComplete(GameJsCallback.fail("call share exception.", -1));
        }
    }
}
