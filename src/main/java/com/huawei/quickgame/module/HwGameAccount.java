/*
 * Bridges account actions from the game to the game.account module: login, showing and hiding the
 * float window, and saving player info. Each action has a callback that sends the formatted result
 * to a matching completion method on the JNI proxy. The login callback does the most. It stores
 * the player id in preferences, sets it for analytics, and passes either that id or the
 * getShaUserId value to the game. It then reports completion and, when an SDK instance exists,
 * derives a result code. On code 0 it clears the session and shows the add-shortcut window, and in
 * every case with an instance it files two login reports. A failed dispatch sends code -1.
 */
package com.huawei.quickgame.module;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.GameSessionManager;
import com.huawei.fastapp.HiAnalyticsReporter;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.QuickGameSp;
import com.huawei.fastapp.QuickGameUserInfoProvider;
import com.huawei.fastapp.ShortcutWindow;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.module.oper.GesOperReportImpl;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

/**
 * game 游戏账号
 */
public class HwGameAccount {
    public void gameLogin(String param) {
        try {
            // The module method is named login, while the proxy completion is onGameLoginComplete.
            GameModuleManager.getInstance().callMethod("game.account",
                    "login",
                    param,
                    new GameLoginCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call gameLogin fail.", -1);
            JNI.getProxy().onGameLoginComplete(object);
            // The BI login report needs the SDK instance's context, so without an instance only
            // the failure completion is sent.
            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            // A failed dispatch is reported with code -1 and the same fixed message the game
            // received.
            GameBiReportUtil.reportGameLogin(GameModuleManager.getInstance().getQASDKInstance().getContext(), -1,
                    "call gameLogin fail.");
        }

    }

    public void hideFloatWindow(String param) {
        try {
            GameModuleManager.getInstance().callMethod("game.account",
                    "hideFloatWindow",
                    param,
                    new HideFloatWindowCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call hideFloatWindow fail.", -1);
            JNI.getProxy().onHideFloatWindowComplete(object);
        }
    }

    public void savePlayerInfo(String param) {
        try {
            GameModuleManager.getInstance().callMethod("game.account",
                    "savePlayerInfo",
                    param,
                    new SavePlayerInfoCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call savePlayerInfo fail.", -1);
            JNI.getProxy().onSavePlayerInfoComplete(object);
        }
    }

    public void showFloatWindow(String param) {
        try {
            GameModuleManager.getInstance().callMethod("game.account",
                    "showFloatWindow",
                    param,
                    new ShowFloatWindowCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call showFloatWindow fail.", -1);
            JNI.getProxy().onShowFloatWindowComplete(object);
        }
    }

    public static class GameLoginCallback extends GameJsCallback {
        private GameLoginCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            String playerId = null;
            // The player id is read only when the status is "success" and the first data item is a
            // JSON object. Any other shape, including a missing playerId key, ends as the empty
            // string.
            if ("success".equals(status) && data != null && data.length > 0 && data[0] instanceof JSONObject) {
                final JSONObject json = (JSONObject) data[0];
                playerId = json.getString("playerId");
            }
            if (playerId == null) {
                playerId = "";
            }
            // Preferences are written only when the id changes. A failed login therefore
            // overwrites a stored id with the empty string.
            if (!playerId.equals(QuickGameSp.getString("playerId", ""))) {
                QuickGameSp.putString("playerId", playerId);
            }
            HiAnalyticsReporter.setPlayerId(playerId);
            // shouldUseUserId, checked for the start app's package, decides whether the game
            // receives the getShaUserId value instead of the player id.
            if (QuickGameUserInfoProvider.getInstance().shouldUseUserId(AppContextHolder2.INSTANCE.getContext(),
                    AppInfoManager.getInstance().getStartAppInfo().getPackageName(), true)) {
                JNI.getProxy().onGetPlayerId(QuickGameUserInfoProvider.getInstance().getShaUserId());
            } else {
                JNI.getProxy().onGetPlayerId(playerId);
            }
            final String result = GameJsCallback.result(status, data);
            // The completion is sent before the SDK-instance check, so the game is notified even
            // when the reporting below is skipped.
            JNI.getProxy().onGameLoginComplete(result);
            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            String message;
            int resultCode;
            // Success is judged against the status name from Result.builder().success(). On
            // failure, the code comes from data[1] and the message from data[0]. For example, data
            // ["timeout", 7001] gives code 7001 and message "timeout", while data [null] gives -1
            // and "call result fail".
            if (status.equals(Result.builder().success().getMethod())) {
                message = "";
                resultCode = 0;
            } else {
                if (data != null && data.length > 1 && data[1] instanceof Integer) {
                    resultCode = (Integer) data[1];
                } else {
                    resultCode = -1;
                }
                if (data != null && data.length > 0 && data[0] instanceof String) {
                    message = data[0].toString();
                } else {
                    message = "call result fail";
                }
            }
            // A failure status whose data[1] is 0 also lands here, so the session is cleared and
            // the shortcut window shown in that case too.
            if (resultCode == 0) {
                GameSessionManager.getInstance().clearSession();
                ShortcutWindow.getInstance().showAddShortcutWindow();
            }
            // The BI report receives the same code and message derived above.
            GameBiReportUtil.reportGameLogin(GameModuleManager.getInstance().getQASDKInstance().getContext(),
                    resultCode, String.valueOf(message));
            // A second login report, made through GesOperReportImpl, is keyed by the start app's
            // id and carries the same result code.
            GesOperReportImpl gesOperReportImpl = new GesOperReportImpl();
            gesOperReportImpl.reportGameLogin(AppInfoManager.getInstance().getStartAppInfo().getAppId(), resultCode);
        }
    }

    /**
     * Plain relay to onHideFloatWindowComplete, as are the save-info and show-window callbacks
     * below with their own proxy methods.
     */
    public static class HideFloatWindowCallback extends GameJsCallback {
        private HideFloatWindowCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onHideFloatWindowComplete(result);
        }
    }

    public static class SavePlayerInfoCallback extends GameJsCallback {
        private SavePlayerInfoCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onSavePlayerInfoComplete(result);
        }
    }

    public static class ShowFloatWindowCallback extends GameJsCallback {
        private ShowFloatWindowCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onShowFloatWindowComplete(result);
        }
    }
}
