/*
 * Provides the shared pipeline for push message handlers. handlePushMessage stores the raw JSON,
 * parses it into pushBean, accepts only displayType 1, sends a field report, calls the subclass's
 * onHandler, and then runs the notification gate. The gate checks notification permission, the
 * push-blocked setting, do-not-disturb and isShowNotification in that order. Only after all of
 * them pass does it obtain the notification ID and start PushNotificationTask with this handler.
 * Subclasses read pushBean and override the hooks handleNotification, isShowNotification and
 * getPushMsgNotifyId.
 */
package com.huawei.fastapp.api.module.hwpush.handler;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.uikit.gentyref.GenericTypeReflector;
import com.huawei.fastapp.DoNotDisturbUtils;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.PushConfigManager;
import com.huawei.fastapp.FastAppReporter;
import com.huawei.fastapp.api.module.hwpush.bean.AppgalleryMsgBean;
import com.huawei.fastapp.api.module.hwpush.bean.BasePushMsgBean;
import com.huawei.fastapp.PushParamBean;
import com.huawei.fastapp.api.module.hwpush.task.PushNotificationTask;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic push message handler
 *
 */
public abstract class BasePushMsgHandler<T extends PushParamBean> implements IPushMsgHandler {
    /**
     * Replaced by each parsePushMsg call and read by subclasses; null until a message has been
     * parsed.
     */
    protected BasePushMsgBean<T> pushBean;

    /**
     * Set from the raw message before parsing, so it holds the last input even when parsing fails.
     */
    private String pushMsgJson;

    private static final String TAG = "AbsPushMsgHandler";

    /**
     * Obtain the push bean.
     */
    public BasePushMsgBean<T> getPushMsgBean() {
        return pushBean;
    }

    /**
     * Obtain the pushMessage json.
     */
    public String getPushMsgJson() {
        return pushMsgJson;
    }

    /**
     * Obtains the push notification ID based on the current time.
     */
    public int getPushMsgNotifyId() {
        // Uses the low 32 bits of the current time in milliseconds, made non-negative.
        return Math.abs((int) System.currentTimeMillis());
    }

    public void handleNotification(Context context) {
    }

    /**
     * Parse and process the push message.
     */
    public void onHandler(Context context) {
    }

    /**
     * Parse the push message.
     */
    public void fillPushMsgBean(Context context) {
    }

    /**
     * Determine whether to display the notification.
     */
    public boolean isShowNotification() {
        return false;
    }

    /**
     * Parse the message based on the returned message.
     */
    public boolean parsePushMsg(Context context, String pushMessage) {
        // Returns false for empty input or for text that is not a JSON object. Once the JSON
        // object exists, it returns true even when header fields or the param object failed. In
        // that case pushBean may be partly filled and param_ may be null, which is why subclasses
        // check param_.
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(pushMessage)) {
            FastLogUtils.eF(TAG, "parse push message error, pushMsg is empty");
            return false;
        }

        try {
            jsonObject = new JSONObject(pushMessage);
            pushBean = new BasePushMsgBean<>();
            pushBean.fromJson(jsonObject);
            String category = jsonObject.optString("category");
            String dataMsgImportance = jsonObject.optString("dataMsgImportance");
            // getInt throws when displayType is missing or not numeric, which skips all four
            // setters below, including the taskId.
            int displayType = jsonObject.getInt("displayType");
            String taskId = jsonObject.optString("taskId");
            pushBean.setCategory(category);
            pushBean.setDataMsgImportance(dataMsgImportance);
            pushBean.setDisplayType(displayType);
            pushBean.setTaskId(taskId);
        } catch (IllegalAccessException | InstantiationException | JSONException | ClassNotFoundException e) {
            FastLogUtils.eF(TAG, "pause push message error");
            FastAppReporter.reportException(context, "5", e);
        }

        // Null only when the text itself failed to parse as JSON.
        if (jsonObject == null) {
            return false;
        }

        // Created before looking at the param key; if reflection fails it is null and param_ stays
        // unset.
        T param = genParamBean(context);
        JSONObject json = null;
        if (jsonObject.has("param")) {
            try {
                json = jsonObject.getJSONObject("param");
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "pare push message error JSONException");
                FastAppReporter.reportException(context, "6", e);
            }
        }

        try {
            // A missing or non-object param leaves param_ null, yet the message still counts as
            // parsed.
            if (json != null && param != null) {
                param.fromJson(json);
                pushBean.param_ = param;
            }
            // pushType mirrors cmd_ for every message that reaches this point.
            pushBean.pushType = pushBean.cmd_;
            return true;
        } catch (IllegalAccessException e) {
            FastLogUtils.eF(TAG, "pause push message error, IllegalAccessException: " + e.getMessage());
            FastAppReporter.reportException(context, "8", e);
        } catch (InstantiationException e) {
            FastLogUtils.eF(TAG, "pause push message error, InstantiationException: " + e.getMessage());
            FastAppReporter.reportException(context, "8", e);
        } catch (ClassNotFoundException e) {
            FastLogUtils.eF(TAG, "pause push message error, ClassNotFoundException: " + e.getMessage());
            FastAppReporter.reportException(context, "8", e);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "pause push message error, JSONException");
            FastAppReporter.reportException(context, "8", e);
        }
        return false;
    }

    /**
     * Construct a push bean based on the entry parameters.
     */
    private T genParamBean(Context context) {
        // The class is obtained from GenericTypeReflector.getType for the runtime handler class
        // and instantiated through its no-argument constructor. Either reflection failure is
        // reported and leaves the result null.
        Class clazz = GenericTypeReflector.getType(getClass());
        T param = null;
        try {
            param = (T) clazz.newInstance();
        } catch (InstantiationException e) {
            FastLogUtils.eF(TAG, "makeParam error, InstantiationException：" + e.getMessage());
            FastAppReporter.reportException(context, "7", e);
        } catch (IllegalAccessException e) {
            FastLogUtils.eF(TAG, "makeParam error, IllegalAccessException: " + e.getMessage());
            FastAppReporter.reportException(context, "7", e);
        }
        return param;
    }

    /**
     * Obtain the push message type.
     */
    private String reportTypeForAppgalleryMsg() {
        String type = "";
        // Only market param beans get a type; for other param beans, or a null param_, the report
        // field is an empty string.
        if (pushBean.param_ instanceof AppgalleryMsgBean) {
            if (((AppgalleryMsgBean) pushBean.param_).isRevoke) {
                type = "revoke";
            } else {
                type = "show";
            }
        }
        return type;
    }

    /**
     * Verifies whether to send a notification.
     */
    private void sendNotification(Context context) {
        // Each gate stops the flow after queuing its report, so later checks and the ID assignment
        // do not run. A missing notification permission is reported with the taskId; the other
        // gates report an empty value.
        if (!PermissionUtils2.hasPermission(context, "android.permission.POST_NOTIFICATIONS")) {
            //report
            FastAppReporter.reportErrorAsync(context, "19", pushBean.getTaskId());
            return;
        }
        if (PushConfigManager.getInstance().getSettings().isPushBlocked()) {
            // The push function is disabled, and the push message is not displayed but directly reported.
            // Dot reporting
            FastAppReporter.reportErrorAsync(context, "13", "");
            return;
        }
        if (DoNotDisturbUtils.isInDoNotDisturb(context)) {
            // Do-not-disturb is active, and the push message is not displayed but directly reported.
            // Dot reporting
            FastAppReporter.reportErrorAsync(context, "13", "");
            return;
        }
        if (!isShowNotification()) {
            FastAppReporter.reportErrorAsync(context, "13", "");
            return;
        }
        // The ID is assigned only here, after every gate has passed, because an override such as
        // the market handler's writes preference state when it computes an ID.
        pushBean.notifyId = getPushMsgNotifyId();
        new PushNotificationTask(context, this).execute();
    }

    /**
     * Parse and process the push message.
     */
    public void handlePushMessage(Context context, String pushMessage) {
        pushMsgJson = pushMessage;
        if (!parsePushMsg(context, pushMessage)) {
            return;
        }

        if (null == pushBean) {
            FastLogUtils.eF(TAG, "can not handle push message, pushBean is null");
            return;
        }
        new StringBuilder().append("handlePushMessage# data: ").append(pushBean);

        // Only displayType 1 continues; any other value ends without a report or a notification.
        if (pushBean.getDisplayType() != 1) {
            FastLogUtils.wF(TAG, "can not handle push message, displayType is not supported");
            return;
        }
        // LinkedHashMap keeps the report fields in the insertion order below.
        LinkedHashMap<String, String> map = new LinkedHashMap<>(8);
        // sessionId
        map.put("sessionID", pushBean.sessionID_);
        // PUSHTYPE
        map.put("cmd", pushBean.cmd_);
        // TITLE
        map.put("title", pushBean.title_);
        // VERSION
        map.put("v", pushBean.v_);
        // DISPLAYTYPE
        map.put("displayType", String.valueOf(pushBean.getDisplayType()));
        // TASKID
        map.put("taskId", pushBean.getTaskId());
        // TYPE
        map.put("type", reportTypeForAppgalleryMsg());
        FastAppReporter.reportMap(map, context, "1012600101");
        // onHandler runs before the notification gate, so it executes even when no notification is
        // shown.
        onHandler(context);
        sendNotification(context);
    }
}
