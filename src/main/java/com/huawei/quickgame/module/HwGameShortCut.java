/*
 * Queries and installs shortcuts through the "game.shortCut" module. hasInstalled only forwards
 * its reply to onHasInstalledComplete. install notifies onInstallComplete first, then passes the
 * outcome to GameShortcutUtils.onCreateShortCut, together with the start app's package name, when
 * an SDK instance exists. A dispatch exception becomes fail(-1) on the matching proxy method.
 */
package com.huawei.quickgame.module;

import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;
import com.huawei.quickgame.quickmodule.utils.GameShortcutUtils;

/**
 * GameShortCut module.
 */
public class HwGameShortCut {

    public static class HasInstalledCallback extends GameJsCallback {
        private HasInstalledCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onHasInstalledComplete(result(method, object));
        }
    }

    public void hasInstalled() {
        try {
            GameModuleManager.getInstance().callMethod("game.shortCut", "hasInstalled", new HasInstalledCallback());
        } catch (Exception e) {
            JNI.getProxy().onHasInstalledComplete(GameJsCallback.fail("call hasInstalled failed.", -1));
        }
    }

    /**
     * Callback for install. Its private constructor limits creation to HwGameShortCut.
     */
    public static class InstallCallback extends GameJsCallback {
        private InstallCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onInstallComplete(result(method, object));

            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            String errMsg;
            int errCode;

            // Failure is any method name other than a success Result's. For example, a failed
            // reply {"exists", 2} gives errCode 2 and errMsg "exists"; success gives 0 and "".
            if (!method.equals(Result.builder().success().getMethod())) {
                errCode = -1;
                errMsg = "call result fail";

                if (object != null
                        && object[1] != null
                        && object[1] instanceof Integer) {
                    errCode = (int) object[1];
                }
                if (object != null
                        && object[0] != null
                        && object[0] instanceof String) {
                    errMsg = object[0].toString();
                }
            } else {
                errCode = 0;
                errMsg = "";
            }
            // The package name is read from AppInfoManager's start app info. The literal false is
            // passed unchanged on both the reply path and the failure path.
            GameShortcutUtils.onCreateShortCut(
                    GameModuleManager.getInstance().getQASDKInstance().getContext(),
                    AppInfoManager.getInstance().getStartAppInfo().getPackageName(), false, errCode, errMsg);
        }
    }

    public void install(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.shortCut", "install", data, new InstallCallback());
        } catch (Exception e) {
            // Dispatch failure: fail(-1) to the proxy, then onCreateShortCut with -1 and a fixed
            // message when an SDK instance exists.
            JNI.getProxy().onInstallComplete(GameJsCallback.fail("call install failed.", -1));
            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            GameShortcutUtils.onCreateShortCut(
                    GameModuleManager.getInstance().getQASDKInstance().getContext(),
                    AppInfoManager.getInstance().getStartAppInfo().getPackageName(), false, -1,
                    "call install shortcut failed.");
        }
    }
}
