/*
 * Passes native game requests for install-related operations to the "game.install" module of
 * GameModuleManager and reports each outcome back through JNI.getProxy(). Most entry points parse
 * a JSON parameter string and call one named module method with a callback object. Those callbacks
 * turn module events into results for the matching proxy method. If the module call itself throws,
 * the entry point reports a failure carrying error code 2001 to that same proxy method, so the
 * native side still gets an answer. disconnectAG passes no callback and reports success itself
 * once the call returns.
 */
package com.huawei.quickgame.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

/**
 * HwGameInstall
 */
public class HwGameInstall {

    /**
     * Key read from the parsed parameters so that registration and unregistration results can be
     * tagged with a package name.
     */
    private static final String STRING_PACKAGE_NAME = "packageName";

    //通用错误信息
    private static final int AGD_COMMON_ERROR = 2001;

    private static final String TAG = "HwGameInstall";

    /**
     * Reports the outcome of connectAG. Only "success" and "fail" reach the proxy, and the private
     * constructor means only this class creates it.
     */
    public static class AgdConnectCallback extends GameJsCallback {

        private AgdConnectCallback() {
        }

        @Override
        public void invokeMethod(String event, Object[] args) {
            FastLogUtils.iF(TAG, " [AgdConnectCallback] ");
            switch (event) {
                case "success":
                case "fail":
                    JNI.getProxy().onAgdConnectResult(GameJsCallback.result(event, args));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the package name from the registration request, so that every forwarded event can be
     * matched to its package on the native side. This includes repeated "callback" events as well
     * as "success" and "fail".
     */
    public static class AgdInstallRegisterCallback extends GameJsCallback {

        private String pkgName;

        public AgdInstallRegisterCallback(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public void invokeMethod(String event, Object[] args) {
            FastLogUtils.iF(TAG,"[AgdInstallRegisterCallback] ");
            switch (event) {
                case "success":
                case "fail":
                case "callback":
                    JNI.getProxy().onAgdInstallCallbackResult(pkgName, GameJsCallback.result(event, args));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Works like the registration callback, but only "success" and "fail" are forwarded with the
     * stored package name.
     */
    public static class AgdInstallUnregisterCallback extends GameJsCallback {

        private String pkgName;

        public AgdInstallUnregisterCallback(String pkgName) {
            this.pkgName = pkgName;
        }

        @Override
        public void invokeMethod(String event, Object[] args) {
            FastLogUtils.iF(TAG, " [AgdInstallUnregisterCallback]");
            switch (event) {
                case "success":
                case "fail":
                    JNI.getProxy().onAgdUnregisterCallbackResult(pkgName, GameJsCallback.result(event, args));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used by downloadAPk to report the result of "startDownloadTask". Events other than "success"
     * and "fail" are dropped.
     */
    public static class AgdInstallCallback extends GameJsCallback {

        private AgdInstallCallback() {
        }

        @Override
        public void invokeMethod(String event, Object[] args) {
            FastLogUtils.iF(TAG, " [AgdInstallCallback] ");
            switch (event) {
                case "success":
                case "fail":
                    JNI.getProxy().onAgdStartInstallResult(GameJsCallback.result(event, args));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 连接
     */
    public static void connectAG(String param) {
        FastLogUtils.iF(TAG, " [connectAG] ");
        // Parsing happens outside the try, so an exception from parsing reaches the caller instead
        // of producing a 2001 failure result.
        JSONObject info = JSON.parseObject(param);
        try {
            GameModuleManager.getInstance().callMethod("game.install", "connect", info,
                    new AgdConnectCallback());
        } catch (Exception e) {
            FastLogUtils.eF(TAG,"connect failed:" + e);
            JNI.getProxy().onAgdConnectResult(GameJsCallback.fail("call connect fail.", AGD_COMMON_ERROR));
        }
    }

    /**
     * 断开连接
     */
    public static void disconnectAG() {
        FastLogUtils.iF(TAG," [disconnectAG] ");
        try {
            // No callback is passed, so success is reported below only once this call returns
            // without throwing.
            GameModuleManager.getInstance().callMethod("game.install", "disconnect");
        } catch (Exception e) {
            FastLogUtils.eF(TAG,"disconnect failed:" + e);
            JNI.getProxy().onAgdDisconnectResult(GameJsCallback.fail("call disconnect fail.", AGD_COMMON_ERROR));
            // Returning here keeps a success result from also being sent after the failure.
            return;
        }
        JNI.getProxy().onAgdDisconnectResult(GameJsCallback.result("success",
                new Object[]{"disconnect success"}));
    }

    /**
     * 下载apk
     */
    public static void downloadAPk(String param) {
        FastLogUtils.iF(TAG," [downloadAPP] ");
        JSONObject data = JSON.parseObject(param);
        try {
            GameModuleManager.getInstance().callMethod("game.install", "startDownloadTask", data, new AgdInstallCallback());
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "startDownloadTask failed:" + e);
            JNI.getProxy().onAgdStartInstallResult(GameJsCallback.fail("call startDownloadTask fail.", AGD_COMMON_ERROR));
        }
    }

    /**
     * 注册下载监听
     */
    public static void registerInstallCallback(String param) {
        FastLogUtils.iF(TAG," [registerInstallCallback] ");
        JSONObject info = JSON.parseObject(param);
        // If the parameters have no "packageName", pkgName is null and every later result is
        // reported with a null package name.
        String pkgName = info.getString(STRING_PACKAGE_NAME);
        try {
            GameModuleManager.getInstance().callMethod("game.install", "registerDownloadCallback", info,
                    new AgdInstallRegisterCallback(pkgName));
        } catch (Exception e) {
            FastLogUtils.eF(TAG,"registerInstallCallback failed:" + e);
            // The failure carries the same pkgName, so the native side can tie it to the request
            // it made.
            JNI.getProxy().onAgdInstallCallbackResult(pkgName,
                    GameJsCallback.fail("call registerDownloadCallback fail.", AGD_COMMON_ERROR));
        }
    }

    /**
     * 取消下载监听
     */
    public static void unregisterInstallCallback(String param) {
        FastLogUtils.iF(TAG," [unregisterInstallCallback] ");
        JSONObject info = JSON.parseObject(param);
        String pkgName = info.getString(STRING_PACKAGE_NAME);
        try {
            GameModuleManager.getInstance().callMethod("game.install", "unregisterDownloadCallback", info,
                    new AgdInstallUnregisterCallback(pkgName));
        } catch (Exception e) {
            // Unlike the other entry points, nothing is logged here, but the failure is still
            // reported with the package name.
            JNI.getProxy().onAgdUnregisterCallbackResult(pkgName,
                    GameJsCallback.fail("call unregisterDownloadCallback fail.", AGD_COMMON_ERROR));
        }
    }

    /**
     * 下载子游戏
     */
    public static void agdDownloadApp(String param) {
        FastLogUtils.iF(TAG," [agdDownloadApp] ");

        JSONObject info = JSON.parseObject(param);
        try {
            GameModuleManager.getInstance().callMethod("game.install", "startAgdDownloadApp", info,
                            new GameJsCallback() {
                                @Override
                                public void invokeMethod(String event, Object[] args) {
                                    // This anonymous callback forwards every event unfiltered,
                                    // unlike the named callback classes.
                                    JNI.getProxy().onAgdDownloadAppResult(GameJsCallback.result(event, args));
                                }
                            });
        } catch (Exception e) {
            FastLogUtils.eF(TAG,"startAgdDownloadApp failed:" + e);
            JNI.getProxy().onAgdDownloadAppResult(GameJsCallback.fail("call startAgdDownloadApp fail.",
                    AGD_COMMON_ERROR));
        }
    }


    /**
     * 预约游戏
     */
    public static void agdReserveApp(String param) {
        FastLogUtils.iF(TAG,"agdReserveApp start");
        JSONObject info = JSON.parseObject(param);
        try {
            GameModuleManager.getInstance().callMethod("game.install", "startAgdReserveApp", info,
                    new GameJsCallback() {
                        @Override
                        public void invokeMethod(String event, Object[] args) {
                            // Like agdDownloadApp, every event is forwarded without checking its
                            // name.
                            JNI.getProxy().onAgdReserveAppResult(GameJsCallback.result(event, args));
                        }
                    });
        } catch (Exception e) {
            FastLogUtils.eF(TAG,"startAgdReserveApp failed:" + e);
            // This failure is reported as only the code text "2001", not as a GameJsCallback.fail
            // result.
            JNI.getProxy().onAgdReserveAppResult(String.valueOf(AGD_COMMON_ERROR));
        }
    }
}
