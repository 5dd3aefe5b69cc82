/*
 * Adapts callback-based game account operations inherited from BaseGameManager to JS callbacks.
 * Each public method calls a superclass method with its arguments and an anonymous callback. That
 * callback turns the reported return code and payload into a Result success or failure for the
 * script side. Each JSCallback is captured by its anonymous callback. When that JSCallback is
 * null, the outcome is only logged, or, in the float window methods, dropped without a log. Most
 * failures carry a fixed message with the reported code, while login, loginWithReal and the float
 * window methods pass on the message they receive.
 */
package com.huawei.fastapp.api.module.gameaccount;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * Forwards the game account results to the JS callbacks.
 */
public class ClientGameManager extends BaseGameManager {
    private static final String TAG = "ClientGameManager";

    /**
     * Package-private, so instances are created from within this package; context and instance are
     * handed straight to the superclass.
     */
    ClientGameManager(Context context, WXSDKInstance instance) {
        super(context, instance);
    }

    /**
     * login
     */
    public void login(String jsonString, final JSCallback jsCallback) {
        // Delegates to the superclass authorize; the outcome arrives in onObject, which is why
        // jsCallback is final and captured by the anonymous class.
        super.authorize(jsonString, new GameAccountCallbacks.ObjectCallback() {
            @Override
            public void onObject(int retCode, String msg, JSONObject jsonObject) {
                if (jsCallback != null) {
                    // A null payload is a failure whatever the code, reporting the received
                    // message and code.
                    if (jsonObject == null) {
                        jsCallback.invoke(Result.builder().fail(msg, retCode));
                    } else {
                        // 添加结果
                        int isAuth = 0;
                        // isAuth starts at 0, so a value fastjson cannot read as an int counts as
                        // not authorized instead of throwing out of the callback.
                        try {
                            isAuth = jsonObject.getIntValue("isAuth");
                        } catch (JSONException e) {
                            FastAppLog.warn(TAG, "cannot get isAuth value");
                        }
                        // Only isAuth equal to 1 counts as success, and then the whole payload
                        // goes to JS; for example {"isAuth":1} succeeds, while {"isAuth":2} fails
                        // with msg and retCode even when retCode is 0.
                        if (isAuth == 1) {
                            jsCallback.invoke(Result.builder().success(jsonObject));
                        } else {
                            jsCallback.invoke(Result.builder().fail(msg, retCode));
                        }
                    }
                } else {
                    FastAppLog.warn(TAG, "callBack is null");
                }
            }
        });
    }

    /**
     * login real name
     */
    public void loginWithReal(String jsonString, final JSCallback jsCallback) {
        // Unlike login, the forced path has no isAuth check and never looks at retCode: any
        // non-null payload is reported as success.
        super.authorizeForced(jsonString, new GameAccountCallbacks.ObjectCallback() {
            @Override
            public void onObject(int retCode, String msg, JSONObject jsonObject) {
                if (jsCallback != null) {
                    if (jsonObject == null) {
                        jsCallback.invoke(Result.builder().fail(msg, retCode));
                    } else {
                        // 添加结果
                        jsCallback.invoke(Result.builder().success(jsonObject));
                    }
                } else {
                    FastAppLog.warn(TAG, "callBack is null");
                }
            }
        });
    }

    /**
     * save Player Info
     */
    public void savePlayerInfo(String jsonString, final JSCallback jsCallback) {
        super.savePlayerInfo(jsonString, new GameAccountCallbacks.SaveCallback() {
            @Override
            public void onSaved(int retCode) {
                // The payload carries the raw code, so JS sees {"code":0} on success; failures
                // send a fixed message and the code instead.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", retCode);
                FastAppLog.debug("savePlayerInfo Callback " + jsonObject.toString());
                if (jsCallback != null) {
                    if (retCode == 0) {
                        jsCallback.invoke(Result.builder().success(jsonObject));
                    } else {
                        jsCallback.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                    }
                } else {
                    FastAppLog.warn(TAG, "callback is null.");
                }
            }
        });
    }

    /**
     * Obtain the cached playerId
     *
     */
    public void getCachePlayerId(final JSCallback jsCallback) {
        super.getCachePlayerId(new GameAccountCallbacks.PlayerIdCallback() {
            @Override
            public void onPlayerId(int retCode, String playerId) {
                FastAppLog.debug("getCachePlayerId Callback " + playerId);
                JSONObject jsonObject = new JSONObject();
                if (jsCallback != null) {
                    if (retCode == 0) {
                        // Success is decided only by retCode; the playerId is put into the payload
                        // as received.
                        jsonObject.put("playerId", playerId);
                        jsCallback.invoke(Result.builder().success(jsonObject));
                    } else {
                        jsonObject.put("playerId", "");
                        jsCallback.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                    }
                } else {
                    FastAppLog.warn(TAG, "callback is null.");
                }
            }
        });
    }

    /**
     * Obtain playerInfo
     */
    public void getPlayerExtraInfo(String jsonString, final JSCallback jsCallback) {
        super.getPlayerExtraInfo(jsonString, new GameAccountCallbacks.PlayerInfoCallback() {
            @Override
            public void onPlayerInfo(int retCode, PlayerExtraInfo playerExtraInfo) {
                FastAppLog.debug("getPlayerExtraInfo Callback " + playerExtraInfo);
                // 处理结果
                JSONObject jsonObject = new JSONObject(5);

                // The four fields are copied only when the code is 0 and the info object exists;
                // the same test below picks success, so a code of 0 with null info still reports
                // failure with code 0.
                if (retCode == 0 && playerExtraInfo != null) {
                    jsonObject.put("isAdult", playerExtraInfo.getIsAdult());

                    jsonObject.put("playerId", playerExtraInfo.getPlayerId());

                    jsonObject.put("playerDuration", playerExtraInfo.getPlayerDuration());

                    jsonObject.put("isRealName", playerExtraInfo.getIsRealName());
                }
                if (jsCallback != null) {
                    if (retCode == 0 && playerExtraInfo != null) {
                        jsCallback.invoke(Result.builder().success(jsonObject));
                    } else {
                        jsCallback.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                    }
                } else {
                    FastAppLog.warn(TAG, "callBack is null");
                }
            }
        });
    }

    /**
     * Report Player Event
     */
    public void submitPlayerEvent(String jsonString, final JSCallback jsCallback) {
        super.submitPlayerEvent(jsonString, new GameAccountCallbacks.TransactionCallback() {
            @Override
            public void onTransaction(int retCode, String transactionId) {
                FastAppLog.debug("submitPlayerEvent Callback transactionId:" + transactionId);
                JSONObject jsonObject = new JSONObject();
                // A null transactionId is sent as an empty string so the key is present in the
                // payload; success still depends only on retCode, e.g. code 0 with a null id
                // succeeds with {"transactionId":""}.
                if (transactionId != null) {
                    jsonObject.put("transactionId", transactionId);
                } else {
                    jsonObject.put("transactionId", "");
                }
                if (jsCallback != null) {
                    if (retCode == 0) {
                        jsCallback.invoke(Result.builder().success(jsonObject));
                    } else {
                        jsCallback.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                    }
                } else {
                    FastAppLog.warn(TAG, "callBack is null.");
                }
            }
        });
    }

    /**
     * Save player information with real name
     */
    public void savePlayerInfoWithReal(String jsonString, final JSCallback jsCallback) {
        super.savePlayerInfoToHms(jsonString, new GameAccountCallbacks.CodeCallback() {
            @Override
            public void onCode(int retCode) {
                FastAppLog.debug("getPlayerExtraInfo Callback retCode:" + retCode);
                // 处理结果
                JSONObject jsonObject = new JSONObject();
                // Same shape as savePlayerInfo: {"code": retCode} on success, a fixed failure
                // message otherwise.
                jsonObject.put("code", retCode);
                if (jsCallback != null) {
                    if (retCode == 0) {
                        jsCallback.invoke(Result.builder().success(jsonObject));
                    } else {
                        jsCallback.invoke(Result.builder().fail("STATE FAILED OR PARAM ERROR", retCode));
                    }
                } else {
                    FastAppLog.warn(TAG, "callback is null.");
                }
            }
        });
    }

    /**
     * showFloatWindow
     */
    public void showFloatWindow(String jsonString, final JSCallback jsCallback) {
        // Success carries no payload; failure passes the received message and code. A null
        // jsCallback drops the result without logging.
        super.showFloatWindow(jsonString, new GameAccountCallbacks.CodeMessageCallback() {
            @Override
            public void onResult(int retCode, String msg) {
                if (jsCallback != null) {
                    if (retCode == 0) {
                        jsCallback.invoke(Result.builder().success());
                    } else {
                        jsCallback.invoke(Result.builder().fail(msg, retCode));
                    }
                }
            }
        });
    }

    /**
     * hideFloatWindow
     */
    public void hideFloatWindow(String jsonString, final JSCallback jsCallback) {
        // Handled the same way as showFloatWindow.
        super.hideFloatWindow(jsonString, new GameAccountCallbacks.CodeMessageCallback() {
            @Override
            public void onResult(int retCode, String msg) {
                if (jsCallback != null) {
                    if (retCode == 0) {
                        jsCallback.invoke(Result.builder().success());
                    } else {
                        jsCallback.invoke(Result.builder().fail(msg, retCode));
                    }
                }
            }
        });
    }

    /**
     * Set the float window visibility
     */
    public void showFloatWindowWithOption(String jsonString, boolean isVisible, final JSCallback jsCallback) {
        // isVisible is passed through to setFloatWindowVisible; the reply is mapped like
        // showFloatWindow, so code 0 succeeds without a payload.
        super.setFloatWindowVisible(jsonString, isVisible, new GameAccountCallbacks.CodeMessageCallback() {
            @Override
            public void onResult(int retCode, String msg) {
                FastAppLog.debug(TAG, "showFloatWindow do nothing");
                if (jsCallback != null) {
                    if (retCode == 0) {
                        jsCallback.invoke(Result.builder().success());
                    } else {
                        jsCallback.invoke(Result.builder().fail(msg, retCode));
                    }
                }
            }
        });
    }
}
