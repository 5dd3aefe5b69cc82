/*
 * Forwards three user-info calls from the game to the "game.userInfo" module through
 * GameModuleManager. Each asynchronous reply is turned into a single native callback on
 * JNI.getProxy(). A reply arrives as a method name plus an argument array, and only the name
 * "success" counts as success; any other name is handled as failure. If callMethod itself throws,
 * the catch block reports a failure at once, so the native side still gets an answer on that path.
 */
package com.huawei.quickgame.module;

import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;

import java.util.Arrays;

import org.json.JSONArray;

/**
 * HW 用户信息.
 *
 */
public class HwUserInfo {
    private static final String TAG = HwUserInfo.class.getName();
    /**
     * Permission name that goes into the granted list on success and into the denied list on
     * failure or exception.
     */
    private static final String PERMISSION_USERINFO = "userInfo";

    /**
     * 授权操作.
     *
     * @param params 授权相关参数
     */
    public void authorize(String params) {
        try {
            GameModuleManager.getInstance().callMethod("game.userInfo", "authorize", params, new GameJsCallback() {
                @Override
                public void invokeMethod(String method, Object[] args) {
                    new StringBuilder().append("invokeMethod(),method:").append(method);
                    // Built before the branch so both outcomes share it: on success it becomes the
                    // granted list, otherwise the denied list. The other list is always sent as an
                    // empty JSON array "[]".
                    JSONArray grantedPermissionArray = new JSONArray();
                    grantedPermissionArray.put(PERMISSION_USERINFO);
                    if ("success".equals(method)) {
                        if (args != null && args.length > 0) {
                            // Only the first argument is appended, so with args ["x"] the granted
                            // list becomes ["userInfo","x"].
                            grantedPermissionArray.put(args[0]);
                        }
                        JNI.getProxy().onAuthorize(grantedPermissionArray.toString(),
                            new JSONArray().toString(), "");
                    } else {
                        String errorInfo = "";
                        if (args != null) {
                            // The error text is the whole argument array rendered by
                            // Arrays.toString, for example "[denied, 3]". A null array leaves the
                            // text empty.
                            errorInfo = Arrays.toString(args);
                        }
                        JNI.getProxy().onAuthorize(new JSONArray().toString(),
                            grantedPermissionArray.toString(), errorInfo);
                    }
                }
            });
        } catch (Exception e) {
            JSONArray userArray = new JSONArray();
            userArray.put(PERMISSION_USERINFO);
            JNI.getProxy().onAuthorize(new JSONArray().toString(),
                userArray.toString(), "invoke authorize failed");
        }
    }

    /**
     * 获取用户信息.
     */
    public void getUserInfo(String params) {
        try {
            GameModuleManager.getInstance().callMethod("game.userInfo", "getProfile", params, new GameJsCallback() {
                @Override
                public void invokeMethod(String method, Object[] args) {
                    new StringBuilder().append("invokeMethod(),method:").append(method);
                    if ("success".equals(method)) {
                        String userInfo = "";
                        if (args != null && args.length > 0) {
                            Object userInfoArg = args[0];
                            // A null first argument falls back to the empty string, so the native
                            // side never gets null on success.
                            userInfo = userInfoArg != null ? userInfoArg.toString() : userInfo;
                        }
                        JNI.getProxy().onGetUserInfo(0, userInfo);
                    } else {
                        // On failure, args[0] carries the error text and args[1] the code. The
                        // code stays 0 unless args[1] is an Integer, so args ["timeout", 7] gives
                        // onGetUserInfo(7, "timeout") while ["timeout"] gives code 0.
                        int resultCode = 0;
                        String errorInfo = "";
                        if (args != null) {
                            if (args.length >= 2) {
                                Object codeArg = args[1];
                                resultCode = (codeArg != null && codeArg instanceof Integer) ? (int) codeArg : resultCode;
                            }
                            if (args.length >= 1) {
                                Object errorArg = args[0];
                                errorInfo = errorArg != null ? errorArg.toString() : errorInfo;
                            }
                        }
                        JNI.getProxy().onGetUserInfo(resultCode, errorInfo);
                    }
                }
            });
        } catch (Exception e) {
            // -2 with null text marks a call that could not be issued, unlike module-reported
            // failures, which always pass a non-null string.
            JNI.getProxy().onGetUserInfo(-2, null);
        }
    }

    /**
     * 检测 userSession 是否有效.
     */
    public void checkUserSession() {
        try {
            // No parameters are needed, so null is passed. The reply is reduced to a boolean that
            // is true only for the "success" method.
            GameModuleManager.getInstance().callMethod("game.userInfo", "checkUserSession", null,
                    new GameJsCallback() {
                @Override
                public void invokeMethod(String method, Object[] args) {
                    new StringBuilder().append("invokeMethod(),method:").append(method);
                    JNI.getProxy().onCheckUserSession(("success".equals(method)));
                }
            });
        } catch (Exception e) {
            // A thrown exception is reported as an invalid session.
            JNI.getProxy().onCheckUserSession(false);
        }
    }
}
