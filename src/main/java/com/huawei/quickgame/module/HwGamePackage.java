/*
 * Exposes three package queries to the native side by forwarding a request string to the
 * "game.package" module and passing back what it returns. Each method passes an anonymous callback
 * that wraps every event with GameJsCallback.result and hands it to that method's own
 * JNI.getProxy() completion method. If the module call throws, the same completion method receives
 * a GameJsCallback.fail result whose code is the ordinal of ErrorCode.EXEPTION_CODE.
 */
package com.huawei.quickgame.module;

import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

public class HwGamePackage {

    private final static String TAG = "HwGamePackage";

    public void getInstalledPackageInfo(String infoStr) {
        try {
            // infoStr is not parsed here; the module receives the text exactly as given.
            GameModuleManager.getInstance().callMethod("game.package", "getInfo", infoStr, new GameJsCallback(){
                @Override
                public void invokeMethod(String event, Object[] args) {
                    // There is no event filtering: any event name the module sends is forwarded,
                    // not just success or fail.
                    JNI.getProxy().onGetInstalledPackageInfoComplete(GameJsCallback.result(event, args));
                }
            });
        } catch (Exception error) {
            new StringBuilder().append("[getInfo] fail ").append(error.getMessage());
            // The code is the enum constant's ordinal, so reordering the ErrorCode constants
            // changes the number sent.
            JNI.getProxy().onGetInstalledPackageInfoComplete(GameJsCallback.fail("getInfo Exception", ErrorCode.EXEPTION_CODE.ordinal()));
        }
    }

    public void getSignatureDigests(String infoStr) {
        try {
            GameModuleManager.getInstance().callMethod("game.package", "getSignatureDigests", infoStr, new GameJsCallback(){
                @Override
                public void invokeMethod(String event, Object[] args) {
                    // Like getInstalledPackageInfo, this relays every event to its own completion
                    // method.
                    JNI.getProxy().onGetSignatureDigestsComplete(GameJsCallback.result(event, args));
                }
            });
        } catch (Exception error) {
            new StringBuilder().append("[getSignatureDigests] fail ").append(error.getMessage());
            JNI.getProxy().onGetSignatureDigestsComplete(GameJsCallback.fail("getSignatureDigests Exception", ErrorCode.EXEPTION_CODE.ordinal()));
        }
    }

    public void hasPackageInstalled(String infoStr) {
        try {
            GameModuleManager.getInstance().callMethod("game.package", "hasInstalled", infoStr, new GameJsCallback(){
                @Override
                public void invokeMethod(String event, Object[] args) {
                    // The installed-or-not answer is passed back in whatever form the module's
                    // event arguments take.
                    JNI.getProxy().onHasPackageInstalledComplete(GameJsCallback.result(event, args));
                }
            });
        } catch (Exception error) {
            new StringBuilder().append("[hasPackageInstalled] fail ").append(error.getMessage());
            JNI.getProxy().onHasPackageInstalledComplete(GameJsCallback.fail("hasPackageInstalled Exception", ErrorCode.EXEPTION_CODE.ordinal()));
        }
    }
}
