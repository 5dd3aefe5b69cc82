/*
 * Receives push broadcasts and routes them to handlers or to installed packages. onReceive checks
 * the context, protocol acceptance, the intent and push support, then onReceivePush splits by
 * action. Registration intents store belongId and pass the token to onPushToken, which saves it
 * and sends it as an inner message. Message intents decode payload and token and hand them to
 * onPushMessage, which on the secondary executor sends "cmd" messages to onMessageReceived for
 * dispatch by cmd. Other messages have their token, package and whitelist checked, then become a
 * notification or a rule-checked transport message. Most outcomes are recorded through
 * PushTool.recordPushResult with a PUSH_* status code.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.hwpush.handler.AppActivationMsgHandler;
import com.huawei.fastapp.api.module.hwpush.handler.AppgalleryMsgHandler;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.MiniGameMessageHandler;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.api.module.hwpush.handler.BasePushMsgHandler;
import com.huawei.fastapp.NotificationConfig;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.fastapp.UsageLimitChecker;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class AppPushReceiver extends BroadcastReceiver {
    public static final String ACTION_CLIENT_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String BELONGID_KEY = "belongId";
    public static final String DEVICETOKEN_KEY = "device_token";
    public static final String INNER_MESSAGEDATA_ENGINE_TOKEN = "inner_messagedata_engine_token";
    public static final String INNER_MESSAGEDATA_PUSH_MSG = "inner_messagedata_push_msg";
    public static final String INNER_MESSAGEID_ENGINE_TOKEN = "inner_messageid_engine_token";
    public static final String INNER_MESSAGEID_PUSH_MSG = "inner_messageid_push_msg";
    public static final String PUSH_BROADCAST_MESSAGE = "msg_data";
    /**
     * Status codes are strings; several call sites pass literals such as "0", "7", "8", "9" and
     * "12" that equal these constants.
     */
    public static final String PUSH_COMMON_ERROR = "13";
    public static final String PUSH_CONDITION_NOT_SATISFIED = "1";
    public static final String PUSH_CREATE_NOTIFICATION_ERROR = "11";
    public static final String PUSH_DEVICE_NOT_SUPPORT = "12";
    public static final String PUSH_ENGINE_NOT_HAVE_NOTIFY_PERMISSION = "3";
    public static final String PUSH_EXCEED_MAX_NUM = "6";
    public static final String PUSH_IN_BLOCK_LIST = "4";
    public static final String PUSH_MESSAGE_INVALID = "9";
    public static final String PUSH_NOT_HAVE_NOTIFY_PERMISSION = "2";
    public static final String PUSH_RECEIVED = "0";
    public static final String PUSH_RPK_NOT_ALLOW = "10";
    public static final String PUSH_SHELL_APP = "-1";
    public static final String PUSH_TOKEN_INVALID = "7";
    public static final String PUSH_TOKEN_NO_MATCH_RPK = "8";
    public static final String PUSH_USER_REJECT = "5";
    private static final String TAG = "AppPushReceiver";
    /**
     * Shared by all instances; it stays empty until a registration intent carries an alphanumeric
     * belongId.
     */
    private static String belongId = "";
    /**
     * Handler registration is lazy: the first onMessageReceived in the process calls
     * initPushMsgHandlers, whose true result stops later calls from repeating it.
     */
    private static boolean isInit = false;
    /**
     * Counts database-open failures caught in onReceive for the report text; it is never reset.
     */
    private static int sqliteCantOpenDBExceptionTimes = 0;

    private static void addSqliteCantOpenDBExceptionTimes() {
        sqliteCantOpenDBExceptionTimes++;
    }

    public static String getBelongId() {
        return belongId;
    }

    /**
     * The context is unused; "appActivation" and "fastappActivation" both map to the same handler
     * class.
     */
    public static boolean initPushMsgHandlers(Context context) {
        FastLogUtils.iF(TAG, "initPushMsgHandlers start");
        PushMessageCenter.getInstance().registerHandler("appActivation", AppActivationMsgHandler.class);
        PushMessageCenter.getInstance().registerHandler("appgalleryMsg", AppgalleryMsgHandler.class);
        PushMessageCenter.getInstance().registerHandler("fastappActivation", AppActivationMsgHandler.class);
        return true;
    }

    /**
     * Returns "" for empty input, unparsable JSON or a missing pushbody, and null when pushbody
     * has no packageName; the result is only used as the package in failure records.
     */
    private String getPkgNameFromMessage(String msg) {
        String pkgName = "";
        if (TextUtils.isEmpty(msg)) {
            return pkgName;
        }
        try {
            JSONObject messageJson = JSON.parseObject(msg);
            if (messageJson != null) {
                JSONObject pushBody = messageJson.getJSONObject("pushbody");
                if (pushBody != null) {
                    return pushBody.getString("packageName");
                }
                return pkgName;
            }
            return pkgName;
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parse packageName from message exception");
            return pkgName;
        }
    }

    /**
     * True only when msg parses as a JSON object with a "cmd" key; an empty cmd value still
     * counts, and a parse failure is reported through parseJson.
     */
    private Boolean isAgPushNotification(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            FastLogUtils.eF(TAG, "pushMsg is null");
            return Boolean.valueOf(false);
        }
        org.json.JSONObject msgObject = parseJson(context, msg);
        if (msgObject == null) {
            return Boolean.valueOf(false);
        }
        if (!msgObject.has("cmd")) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    /**
     * Static entry point for "cmd" and msgProcessor messages; exceptions from parsing or handlers
     * are logged here and not rethrown.
     */
    public static void onMessageReceived(final Context context, String msg) {
        FastLogUtils.iF(TAG, "onMessageReceived");
        if (!isInit) {
            isInit = initPushMsgHandlers(context);
        }
        if (TextUtils.isEmpty(msg)) {
            FastLogUtils.eF(TAG, "pushMsg is null");
            return;
        }
        FastLogUtils.iF(TAG, "receive push message:" + msg);
        try {
            org.json.JSONObject msgObject = parseJson(context, msg);
            if (msgObject != null) {
                // A message with msgProcessor never reaches cmd dispatch: only "miniGameRuntime"
                // is handled, and any other value is dropped without a report.
                if (msgObject.has("msgProcessor")) {
                    if ("miniGameRuntime".equals(msgObject.optString("msgProcessor"))) {
                        MiniGameMessageHandler.getInstance().handleMessage(context, msg);
                        return;
                    }
                    return;
                }
                String cmd = msgObject.optString("cmd");
                // An empty cmd and an unknown cmd are both reported with code "3" and the cmd
                // text.
                if (TextUtils.isEmpty(cmd)) {
                    FastAppReporter.reportErrorAsync(context, PUSH_ENGINE_NOT_HAVE_NOTIFY_PERMISSION, cmd);
                    return;
                }
                BasePushMsgHandler handler = PushMessageCenter.getInstance().getHandler(context, cmd);
                if (handler != null) {
                    handler.handlePushMessage(context, msg);
                    return;
                }
                FastAppReporter.reportErrorAsync(context, PUSH_ENGINE_NOT_HAVE_NOTIFY_PERMISSION, cmd);
                FastLogUtils.wF(TAG, "can not find push msg Handler, cmd: " + cmd);
            }
        } catch (Exception ex) {
            FastLogUtils.eF(TAG, "PushMessageManager onMessageReceived() Exception: " + ex.getMessage());
        }
    }

    /**
     * Only two action and extra pairs are handled; any other intent is just logged.
     */
    private void onReceivePush(Context context, SafeIntent msgIntent) {
        String action = msgIntent.getAction();
        if ("com.huawei.android.push.intent.REGISTRATION".equals(action) && msgIntent.hasExtra("device_token")) {
            String bId = msgIntent.getStringExtra("belongId");
            // The belongId must be non-empty and only letters and digits; otherwise the previous
            // value is kept, e.g. "ab12" is saved, "ab-12" is ignored.
            if (!TextUtils.isEmpty(bId) && bId.matches("[0-9a-zA-Z]+")) {
                belongId = bId;
                PushTool.INSTANCE.saveConfig("belong_id", bId);
            }
            byte[] tokenDate = msgIntent.getByteArrayExtra("device_token");
            // The belongId is stored before this check, so it is kept even when the token is
            // empty.
            if (tokenDate == null || tokenDate.length == 0) {
                FastLogUtils.eF(TAG, "push receive token empty");
                return;
            }
            try {
                // Failures on the registration path are logged only; no push result is recorded.
                onPushToken(new String(tokenDate, "UTF-8"));
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "push receive token dispose exception");
            }
        } else if (ACTION_PUSH_MESSAGE.equals(action) && msgIntent.hasExtra(PUSH_BROADCAST_MESSAGE)) {
            String pushContent = "";
            try {
                byte[] pushData = msgIntent.getByteArrayExtra(PUSH_BROADCAST_MESSAGE);
                if (pushData == null) {
                    FastLogUtils.eF(TAG, "push receive message is null");
                    PushTool.INSTANCE.recordPushResult(context, "9", "push message is null", "", false);
                    return;
                }
                // The payload is decoded before the token is read so that a missing token can
                // still be recorded against the package named in the message.
                pushContent = new String(pushData, "UTF-8");
                byte[] tokenDate2 = msgIntent.getByteArrayExtra("device_token");
                if (tokenDate2 == null) {
                    FastLogUtils.eF(TAG, "push receive token is null");
                    PushTool.INSTANCE.recordPushResult(context, "7", "push token is null", getPkgNameFromMessage(pushContent), false);
                    return;
                }
                onPushMessage(context, new String(tokenDate2, "UTF-8"), pushContent);
            } catch (Exception e2) {
                FastLogUtils.eF(TAG, "push receive message dispose exception");
                // If decoding failed before pushContent was set, it is still "" and the recorded
                // package is "".
                PushTool.INSTANCE.recordPushResult(context, PUSH_COMMON_ERROR, "parse data exception: " + e2.getMessage(), getPkgNameFromMessage(pushContent), false);
            }
        } else {
            FastLogUtils.eF(TAG, "push receive unknown msg");
        }
    }

    /**
     * Returns null after reporting the JSONException with code "1"; callers treat null as "not a
     * command message".
     */
    private static org.json.JSONObject parseJson(Context context, String msg) {
        org.json.JSONObject msgObject = null;
        try {
            msgObject = new org.json.JSONObject(msg);
            return msgObject;
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "json parsing exception");
            FastAppReporter.reportException(context, PUSH_CONDITION_NOT_SATISFIED, e);
            return msgObject;
        }
    }

    /**
     * Only strings are encoded, in form encoding, so "a b" becomes "a+b"; numbers, booleans and
     * nested objects become "", and an encoding failure also gives "".
     */
    private static String urlencode(Object o) {
        try {
            if (o instanceof String) {
                return URLEncoder.encode((String) o, "UTF-8");
            }
            return "";
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Runs on the secondary executor. Checks run in this order: messages carrying "cmd" skip all
     * token checks; then the token pattern; then the package lookup; then the NotificationConfig whitelist; then
     * pushtype.
     */
    public void onPushMessage(final Context context, final String token, final String msg) {
        BackgroundExecutor.getSecondaryExecutor().execute(new Runnable() {
            // Delivery and the "0" success record happen only when UsageLimitChecker accepts the
            // rule status; a rejection records nothing.
            void sendPushSuccess(String pkgName, String token, JSONObject pushBody, Context context, RuleEngineResultBean result) {
                if (UsageLimitChecker.checkLimit(pkgName, result.getStatus())) {
                    Bundle msgData = new Bundle();
                    msgData.putString(AppPushReceiver.INNER_MESSAGEDATA_ENGINE_TOKEN, token);
                    msgData.putString(AppPushReceiver.INNER_MESSAGEDATA_PUSH_MSG, pushBody.toJSONString());
                    InnerMessage.INSTANCE.sendToPackage(pkgName, AppPushReceiver.INNER_MESSAGEID_PUSH_MSG, msgData);
                    PushTool.INSTANCE.recordPushResult(context, "0", "push success", pkgName, false);
                }
            }

            public void run() {
                if (AppPushReceiver.this.isAgPushNotification(context, msg).booleanValue()) {
                    AppPushReceiver.onMessageReceived(context, msg);
                } else if (!TextUtils.isEmpty(token) && token.matches("[0-9a-zA-Z_\\-]+")) {
                    PushTool pushMessageManager = PushTool.INSTANCE;
                    // Token-to-package lookup; an empty result is recorded as code "8" with the
                    // package read from the message.
                    String pkgName = pushMessageManager.getPkgNameByToken(token);
                    if (TextUtils.isEmpty(pkgName)) {
                        FastLogUtils.eF(AppPushReceiver.TAG, "onPushMessage: push not found rpk by token");
                        pushMessageManager.recordPushResult(context, "8", "not found rpk by token", AppPushReceiver.this.getPkgNameFromMessage(msg), false);
                    } else if (!NotificationConfig.getInstance().isPackageAllowed(pkgName)) {
                        FastLogUtils.eF(AppPushReceiver.TAG, "onPushMessage: push message was abandoned");
                        pushMessageManager.recordPushResult(context, AppPushReceiver.PUSH_RPK_NOT_ALLOW, "push message was abandoned", pkgName, false);
                    } else {
                        try {
                            JSONObject msgObject = JSON.parseObject(msg);
                            // getIntValue yields 0 when pushtype is absent, so such a message is
                            // handled as a notification.
                            int pushType = msgObject.getIntValue("pushtype");
                            JSONObject pushBody = msgObject.getJSONObject("pushbody");
                            if (pushType == 0) {
                                FastLogUtils.iF(AppPushReceiver.TAG, "notify msg received");
                                String title = pushBody.getString("title");
                                String description = pushBody.getString("description");
                                String uri = pushBody.getString("page");
                                String templateId = pushBody.getString("templateId");
                                // A notification needs a params object; without one the loop below
                                // throws and the catch records code "9".
                                JSONObject params = pushBody.getJSONObject("params");
                                RingtoneConfig ringtoneConfig = null;
                                JSONObject ringtoneBody = pushBody.getJSONObject("ringtone");
                                if (ringtoneBody != null) {
                                    String vibration = ringtoneBody.getString("vibration");
                                    String breathLight = ringtoneBody.getString("breathLight");
                                    // Only "true", trimmed and case-insensitive, enables a flag: "
                                    // TRUE " gives true, "yes" gives false; with no ringtone
                                    // object ringtoneConfig stays null.
                                    boolean isVibration = !TextUtils.isEmpty(vibration) && vibration.trim().toLowerCase(Locale.ENGLISH).equals("true");
                                    boolean isbreathLight = !TextUtils.isEmpty(breathLight) && breathLight.trim().toLowerCase(Locale.ENGLISH).equals("true");
                                    ringtoneConfig = new RingtoneConfig(isVibration, isbreathLight);
                                }
                                // Builds key=value pairs joined by "&" and then drops the trailing
                                // "&": params {"a":"x y","n":3} give "a=x+y&n=", in the map's
                                // iteration order.
                                StringBuilder queryPart = new StringBuilder();
                                for (Map.Entry<String, Object> item : params.entrySet()) {
                                    if (item != null) {
                                        queryPart.append(item.getKey());
                                        queryPart.append("=");
                                        queryPart.append(AppPushReceiver.urlencode(item.getValue()));
                                        queryPart.append("&");
                                    }
                                }
                                // The notification path records no push result here.
                                pushMessageManager.sendJumpPush(pkgName, uri, queryPart.length() > 0 ? queryPart.substring(0, queryPart.length() - 1) : "", title, description, ringtoneConfig, templateId);
                                return;
                            } else if (pushType == 1) {
                                FastLogUtils.iF(AppPushReceiver.TAG, "transport msg received");
                                InstalledAppItem appInfo = FastAppDBManager.getInstance(context).getInstalledAppByPkg(pkgName);
                                RuleEngineRequestBean requestBean = new RuleEngineRequestBean("", pkgName);
                                if (appInfo != null) {
                                    // The L3 tag wins as the rule kind when it is non-empty.
                                    requestBean.setKindInfo(TextUtils.isEmpty(appInfo.getTagIdL3()) ? appInfo.getTagIdL2() : appInfo.getTagIdL3());
                                }
                                // The rule query is asynchronous; this returns at once and
                                // delivery happens in sendPushSuccess when the result arrives.
                                RuleEngineHolder.getEngine().queryRuleAsync("push",
                                        result -> sendPushSuccess(pkgName, token, pushBody, context, result), requestBean);
                                return;
                            } else {
                                FastLogUtils.eF(AppPushReceiver.TAG, "unknown push type:" + pushType);
                                // Any pushtype other than 0 or 1 is recorded as code "9".
                                PushTool.INSTANCE.recordPushResult(context, "9", "unknown push type:" + pushType, pkgName, false);
                                return;
                            }
                        } catch (Exception e) {
                            FastLogUtils.eF(AppPushReceiver.TAG, "push msg parse err");
                            PushTool.INSTANCE.recordPushResult(context, "9", "push message parse exception:" + e.getMessage(), pkgName, false);
                        }
                    }
                } else {
                    FastLogUtils.eF(AppPushReceiver.TAG, "onPushMessage: push token is illegal");
                    PushTool.INSTANCE.recordPushResult(context, "7", "push token is illegal", AppPushReceiver.this.getPkgNameFromMessage(msg), false);
                }
            }
        });
    }

    /**
     * An empty token is dropped with a log; otherwise the token is saved as the engine token
     * before the inner message is sent with a null package.
     */
    public void onPushToken(final String token) {
        BackgroundExecutor.getSecondaryExecutor().execute(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    FastLogUtils.eF(AppPushReceiver.TAG, "push token is illegal");
                    return;
                }
                PushTool.INSTANCE.saveEngineToken(token);
                Bundle tokenData = new Bundle();
                tokenData.putString(AppPushReceiver.INNER_MESSAGEDATA_ENGINE_TOKEN, token);
                InnerMessage.INSTANCE.sendToPackage(null, AppPushReceiver.INNER_MESSAGEID_ENGINE_TOKEN, tokenData);
            }
        });
    }

    /**
     * Gates run in order; a null context or an unaccepted protocol returns without a record, while
     * a null intent records "13" and disabled push records "12".
     */
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
        } else if (!ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            FastLogUtils.eF(TAG, "user protocol not agree");
        } else if (intent == null) {
            FastLogUtils.eF(TAG, "intent is null");
            PushTool.INSTANCE.recordPushResult(context, PUSH_COMMON_ERROR, "intent is null", "", false);
        } else if (!PushTool.INSTANCE.isPushEnabled()) {
            FastLogUtils.eF(TAG, "push not support in this system");
            PushTool.INSTANCE.recordPushResult(context, "12", "device not support", "", false);
        } else {
            SafeIntent safeIntent = new SafeIntent(intent);
            try {
                onReceivePush(context, safeIntent);
            } catch (SQLiteCantOpenDatabaseException e) {
                FastLogUtils.eF(TAG, "onReceivePush SQLiteCantOpenDatabaseException sqliteCantOpenDBExceptionTimes = " + sqliteCantOpenDBExceptionTimes);
                // The count rises after the log line, so the first failure logs 0 but reports 1.
                addSqliteCantOpenDBExceptionTimes();
                String errorMsg = "[AppPushReceiver] An SQLiteCantOpenDatabaseException occurred, occurrence times : " + sqliteCantOpenDBExceptionTimes + System.lineSeparator() + Arrays.toString(e.getStackTrace());
                BiNormAdapter reporter = QASDKManager.getInstance().getmBiNormAdapter();
                if (reporter != null) {
                    reporter.reportRuntimeException(context, context.getPackageName(), errorMsg);
                }
            }
        }
    }

    /**
     * Holds the two ringtone flags parsed from pushbody.ringtone; it is built only when that
     * object is present and is passed to sendJumpPush.
     */
    public static class RingtoneConfig {
        public boolean vibration;
        public boolean breathLight;

        public boolean isBreathLight() {
            return this.breathLight;
        }

        public boolean isVibration() {
            return this.vibration;
        }

        public RingtoneConfig(boolean vibration2, boolean breathLight2) {
            this.vibration = vibration2;
            this.breathLight = breathLight2;
        }
    }
}
