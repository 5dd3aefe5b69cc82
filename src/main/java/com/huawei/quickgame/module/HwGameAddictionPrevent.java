/*
 * Handles real-name login and related player calls by forwarding them to the game.account module:
 * fetching the cached player id, getting extra player info, saving player info and submitting
 * player events. Each call has its own callback that reports to a JNI proxy method. The real-name
 * login callback follows the same flow as the ordinary login in HwGameAccount. It stores and
 * publishes the player id, chooses between that id and the getShaUserId value, derives a result
 * code, clears the session and shows the shortcut window on code 0, and files BI and
 * GesOperReportImpl login reports. Unlike the ordinary login, it sends its completion only after
 * the SDK-instance check. A failed dispatch sends code -1.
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
 * 健康游戏
 */
public class HwGameAddictionPrevent {
    private static final String TAG = "HwGameAddictionPrevent";

    public void gameLoginWithReal(String param) {
        try {
            // This targets the same game.account module as the ordinary login, but under the
            // method name loginWithReal.
            GameModuleManager.getInstance().callMethod("game.account",
                    "loginWithReal",
                    param,
                    new GameLoginWithRealCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call gameLoginWithReal fail.", -1);
            JNI.getProxy().onGameLoginWithRealComplete(object);
            // The BI report needs the SDK instance's context, so without one only the failure
            // completion is sent.
            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            GameBiReportUtil.reportGameLogin(GameModuleManager.getInstance().getQASDKInstance().getContext(), -1,
                    "call gameLoginWithReal fail.");
        }

    }

    public void getCachePlayerId() {
        try {
            // No input is needed, so null fills the parameter slot.
            GameModuleManager.getInstance().callMethod("game.account",
                    "getCachePlayerId",
                    null,
                    new GetCachePlayerCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call getCachePlayerId fail.", -1);
            JNI.getProxy().onGetCachePlayerIdResult(object);
        }
    }

    public void getPlayerExtraInfo(String param) {
        try {
            // The raw param string is passed through unparsed. Results, including the dispatch
            // failure, go to onGetPlayerExtraInfoResult.
            GameModuleManager.getInstance().callMethod("game.account",
                    "getPlayerExtraInfo",
                    param,
                    new GetPlayerExtraInfoCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call getPlayerExtraInfo fail.", -1);
            JNI.getProxy().onGetPlayerExtraInfoResult(object);
        }
    }

    public void savePlayerInfoWithReal(String param) {
        try {
            GameModuleManager.getInstance().callMethod("game.account",
                    "savePlayerInfoWithReal",
                    param,
                    new SavePlayerInfoWithRealCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call savePlayerInfoWithReal fail.", -1);
            // The failure goes to onSavePlayerInfoResult, the same proxy method this callback
            // uses; it is not HwGameAccount's onSavePlayerInfoComplete.
            JNI.getProxy().onSavePlayerInfoResult(object);
        }
    }

    public void submitPlayerEvent(String param) {
        try {
            GameModuleManager.getInstance().callMethod("game.account",
                    "submitPlayerEvent",
                    param,
                    new SubmitPlayerEventCallback());
        } catch (Exception e) {
            final String object = GameJsCallback.fail("call submitPlayerEvent fail.", -1);
            // Submitting a player event completes through onSubmitPlayerEventResult in both the
            // callback and the failure path.
            JNI.getProxy().onSubmitPlayerEventResult(object);
        }
    }

    public static class GameLoginWithRealCallback extends GameJsCallback {
        private GameLoginWithRealCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            String playerId = null;
            // The player id is taken only from a "success" status whose first data item is a JSON
            // object; otherwise it becomes the empty string.
            if ("success".equals(status) && data != null && data.length > 0 && data[0] instanceof JSONObject) {
                final JSONObject json = (JSONObject) data[0];
                playerId = json.getString("playerId");
            }
            if (playerId == null) {
                playerId = "";
            }
            // Preferences are written only on a change, so a failed real-name login clears a
            // stored id by storing the empty string.
            if (!playerId.equals(QuickGameSp.getString("playerId", ""))) {
                QuickGameSp.putString("playerId", playerId);
            }
            HiAnalyticsReporter.setPlayerId(playerId);
            // For the start app's package, this decides whether the game gets the getShaUserId
            // value or the player id.
            if (QuickGameUserInfoProvider.getInstance().shouldUseUserId(AppContextHolder2.INSTANCE.getContext(),
                    AppInfoManager.getInstance().getStartAppInfo().getPackageName(), true)) {
                JNI.getProxy().onGetPlayerId(QuickGameUserInfoProvider.getInstance().getShaUserId());
            } else {
                JNI.getProxy().onGetPlayerId(playerId);
            }
            // Returning here also skips onGameLoginWithRealComplete below. Without an SDK
            // instance, the game receives the player id but no login completion from this
            // callback.
            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            String message;
            int resultCode;
            // On success the code is 0 and the message empty. Otherwise the code is data[1] if it
            // is an Integer, else -1, and the message is data[0] if it is a String, else "call
            // result fail". For example, ["denied", 3] gives 3 and "denied".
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
            // Code 0 can also come from data[1] under a failure status, and it triggers the same
            // session clear and shortcut window.
            if (resultCode == 0) {
                GameSessionManager.getInstance().clearSession();
                ShortcutWindow.getInstance().showAddShortcutWindow();
            }
            // The completion is sent after the session clear and shortcut display, so both happen
            // before the game learns the login result.
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onGameLoginWithRealComplete(result);
            GameBiReportUtil.reportGameLogin(GameModuleManager.getInstance().getQASDKInstance().getContext(),
                    resultCode, String.valueOf(message));
            // The operation login report uses the start app's id and the same derived code as the
            // BI report.
            GesOperReportImpl gesOperReportImpl = new GesOperReportImpl();
            gesOperReportImpl.reportGameLogin(AppInfoManager.getInstance().getStartAppInfo().getAppId(), resultCode);
        }
    }

    /**
     * Relays the cached-player-id result to onGetCachePlayerIdResult, which is also where the
     * dispatch failure above goes.
     */
    public static class GetCachePlayerCallback extends GameJsCallback {
        private GetCachePlayerCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onGetCachePlayerIdResult(result);
        }
    }

    public static class GetPlayerExtraInfoCallback extends GameJsCallback {
        private GetPlayerExtraInfoCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onGetPlayerExtraInfoResult(result);
        }
    }

    public static class SubmitPlayerEventCallback extends GameJsCallback {
        private SubmitPlayerEventCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onSubmitPlayerEventResult(result);
        }
    }

    public static class SavePlayerInfoWithRealCallback extends GameJsCallback {
        private SavePlayerInfoWithRealCallback() {
        }

        @Override
        public void invokeMethod(String status, Object[] data) {
            final String result = GameJsCallback.result(status, data);
            JNI.getProxy().onSavePlayerInfoResult(result);
        }
    }
}
