/*
 * Exposes push-message subscription to quick-game scripts by forwarding each script call to the
 * host's IPushMsgSubscription, which is read from InitConfigManager on every call. Both public
 * entry points first check that the init config and the subscription object exist, and fail with
 * COMMON_ERROR otherwise. They then hand the host an anonymous callback that turns its success
 * data into a JSONObject for the script's JSCallback. Host failure codes pass through convertCode,
 * which maps them onto SubscribeErrorCode values.
 */
package com.huawei.quickgame.module.subscribe;

import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.BANNED_APP;
import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.COMMON_ERROR;
import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.EMPTY_TMPL_DATA;
import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.EMPTY_TMPL_IDS;
import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.INVALID_TMPL_ID;
import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.REQUEST_LIST_FAIL;
import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.REQUEST_SUBSCRIBE_FAIL;
import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.SWITCH_OFF;
import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.TMPL_COUNT_LIMIT;
import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.TMPL_TYPE_NOT_SAME;
import static com.huawei.quickgame.module.subscribe.SubscribeErrorCode.UNAVAILABLE_RIGHTS;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.InitConfigManager;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.api.init.subscribe.IPushMsgSubscription;
import com.huawei.quickgame.api.init.subscribe.SubscriptionException;
import com.huawei.quickgame.api.init.subscribe.SubscriptionParam;
import com.huawei.quickgame.api.init.subscribe.SubscriptionResult;
import com.huawei.quickgame.api.init.subscribe.SubscriptionSetting;
import com.huawei.quickgame.api.init.subscribe.SubscriptionStatus;
import com.huawei.quickgame.api.init.subscribe.TemplateSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMsgSubscribeModule extends QAModule {
    private static final String TAG = "PushMsgSubscribeModule";

    private static final String TMPLT_SETTING = "templateSettings";
    private static final String ENABLE = "enable";
    private static final String TMPLIDS = "tmplIds";
    private static final String ERROR_MSG = "errMsg";
    /**
     * Always stored under errMsg in the success object of requestSubscribeMessage, even when no
     * statuses come back.
     */
    private static final String MSG_VALUE = "requestSubscribeMessage:ok";
    // 错误码转换map
    private static final Map<Integer, Integer> CODE_MAP = new HashMap<>();
    static {
        // 转换为通用错误码
        CODE_MAP.put(101, COMMON_ERROR);
        // 请求列表为空
        CODE_MAP.put(14000501, EMPTY_TMPL_IDS);
        // 获取订阅消息列表失败
        CODE_MAP.put(14000502, REQUEST_LIST_FAIL);
        // 请求订阅消息失败
        CODE_MAP.put(14000503, REQUEST_SUBSCRIBE_FAIL);
        // 非法的模板id
        CODE_MAP.put(14000504, INVALID_TMPL_ID);
        // 订阅模板为空
        CODE_MAP.put(14000521, EMPTY_TMPL_DATA);
        // 请求同样类型的模板消息
        CODE_MAP.put(14000522, TMPL_TYPE_NOT_SAME);
        // 超出上限
        CODE_MAP.put(14000523, TMPL_COUNT_LIMIT);
        // 订阅开关关闭
        CODE_MAP.put(14000524, SWITCH_OFF);
        // 被禁止使用订阅消息能力
        CODE_MAP.put(14000525, BANNED_APP);
        // 不可申请的卡片
        CODE_MAP.put(14000526, UNAVAILABLE_RIGHTS);
    }


    /**
     * 拉起订阅界面获取订阅设置信息
     *
     * @param callback 回调方法
     */
    @JSMethod
    public void querySubscribeSetting(JSCallback callback) {
        FastLogUtils.iF(TAG, "querySubscribeSetting start.");

        // Without an init config no subscription object can be read, so the script gets
        // COMMON_ERROR and the host is never called.
        if (InitConfigManager.getInstance().getInitConfig() == null) {
            FastLogUtils.eF(TAG, "querySubscribeSetting empty init config.");
            notifyError(callback, COMMON_ERROR, "common error");
            return;
        }
        IPushMsgSubscription pushMsgSubscription = InitConfigManager.getInstance().getInitConfig().getPushMsgSubscription();
        if (pushMsgSubscription == null) {
            FastLogUtils.eF(TAG, "querySubscribeSetting pushMsgSubscription not init.");
            notifyError(callback, COMMON_ERROR, "common error");
            return;
        }
        // The host replies asynchronously through onSuccess or onFailed, and each branch turns the
        // reply into exactly one script callback.
        IPushMsgSubscription.ISubscriptionSettingCallback settingCallback = new IPushMsgSubscription.ISubscriptionSettingCallback() {
            @Override
            public void onSuccess(SubscriptionSetting subscriptionSetting) {
                // A success without data is reported to the script as a failure rather than as an
                // empty success.
                if (subscriptionSetting == null) {
                    FastLogUtils.eF(TAG, "empty subscription setting");
                    notifyError(callback, COMMON_ERROR, "empty subscribe setting result.");
                    return;
                }
                // Success shape is {enable: global switch, templateSettings: array}; the array is
                // empty rather than missing when the host sends no settings.
                JSONObject successRes = new JSONObject();
                successRes.put(ENABLE, subscriptionSetting.isGlobalSwitch());
                successRes.put(TMPLT_SETTING, handleTemplateSettings(subscriptionSetting.getSettings()));
                if (callback != null) {
                    callback.invoke(Result.builder().success(successRes));
                }
            }

            @Override
            public void onFailed(SubscriptionException exception) {
                // The host code is translated by convertCode, while the host message text is
                // passed to the script unchanged.
                FastLogUtils.eF(TAG, "querySubscribeSetting err code: " + exception.getCode() + "; msg: " + exception.getMessage());
                notifyError(callback, convertCode(exception.getCode()), exception.getMessage());
            }
        };
        pushMsgSubscription.querySubscribeSetting(settingCallback);
    }

    /**
     * 拉起订阅请求消息
     *
     * @param param 入参信息
     * @param callback 回调方法
     */
    @JSMethod
    public void requestSubscribeMessage(String param, JSCallback callback) {
        SubscriptionParam subscriptionParam = new SubscriptionParam();
        // Null means acquireTmplIds has already reported INVALID_TMPL_ID, so nothing more must be
        // sent. An empty list is not null, and it is still passed on to the host.
        List<String> templateIds = acquireTmplIds(param, callback);
        if (templateIds == null) {
            return;
        }
        subscriptionParam.setTmplIds(templateIds);
        requestSubscribe(subscriptionParam, callback);
    }

    /**
     * Returns an empty list for an empty param, a missing tmplIds key, an empty or null array, or
     * any exception while parsing, and in each of these cases the script is not notified. It
     * returns null only after reporting INVALID_TMPL_ID. For example {"tmplIds":["a",3]} adds "a",
     * then finds index 1 is not a String, reports the error and returns null.
     */
    private List<String> acquireTmplIds(String param, JSCallback callback) {
        List<String> messageIds = new ArrayList<>();
        if (TextUtils.isEmpty(param)) {
            FastLogUtils.eF(TAG, "empty param.");
            return messageIds;
        }
        try {
            JSONObject json = JSON.parseObject(param);
            if (!json.containsKey(TMPLIDS)) {
                FastLogUtils.eF(TAG, "tmplIds key not included.");
                return messageIds;
            }
            JSONArray array = json.getJSONArray(TMPLIDS);
            if (array == null || array.isEmpty()) {
                FastLogUtils.eF(TAG, "empty tmplIds list.");
                return messageIds;
            }
            // Ids keep their array order. A non-string element is rejected, not converted, and the
            // first one found stops the loop.
            for (int i = 0; i < array.size(); i++) {
                Object object = array.get(i);
                if (object instanceof String) {
                    messageIds.add((String) object);
                } else {
                    FastLogUtils.eF(TAG, "invalid template id at index: " + i);
                    notifyError(callback, INVALID_TMPL_ID, "Invalid template id");
                    return null;
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "parse param error: " + e.getMessage());
        }
        return messageIds;
    }

    /**
     * Uses the same guards as querySubscribeSetting, because the host may not have set up
     * subscription support.
     */
    private void requestSubscribe(SubscriptionParam subscriptionParam, JSCallback callback) {
        FastLogUtils.iF(TAG, "requestSubscribe");
        if (InitConfigManager.getInstance().getInitConfig() == null) {
            FastLogUtils.eF(TAG, "requestSubscribe empty init config.");
            notifyError(callback, COMMON_ERROR, "common error");
            return;
        }
        IPushMsgSubscription pushMsgSubscription = InitConfigManager.getInstance().getInitConfig().getPushMsgSubscription();
        if (pushMsgSubscription == null) {
            FastLogUtils.eF(TAG, "requestSubscribe pushMsgSubscription not init.");
            notifyError(callback, COMMON_ERROR, "common error");
            return;
        }
        IPushMsgSubscription.ISubscriptionCallback subscriptionCallback = new IPushMsgSubscription.ISubscriptionCallback() {
            @Override
            public void onSuccess(SubscriptionResult subscriptionResult) {
                // Builds {"errMsg":"requestSubscribeMessage:ok", <tmplId>: <status>, ...}, so
                // every template id becomes a top-level key. A repeated id keeps the last status
                // it is given.
                JSONObject results = new JSONObject();
                results.put(ERROR_MSG, MSG_VALUE);
                // A null result or an empty status list is still a success for the script,
                // carrying only errMsg.
                if (subscriptionResult == null || CollectionUtils.isEmpty(subscriptionResult.getSubscriptionStatuses())) {
                    FastLogUtils.wF(TAG, "result subscription status list empty.");
                } else {
                    for (SubscriptionStatus status : subscriptionResult.getSubscriptionStatuses()) {
                        // Null entries are skipped, so one bad entry does not drop the statuses of
                        // the others.
                        if (status == null) {
                            continue;
                        }
                        results.put(status.getTmplId(), status.getStatus());
                    }
                }
                if (callback != null) {
                    callback.invoke(Result.builder().success(results));
                }
            }

            @Override
            public void onFailed(SubscriptionException exception) {
                FastLogUtils.eF(TAG, "requestSubscribeMessage err code: " + exception.getCode() + "; msg: " + exception.getMessage());
                notifyError(callback, convertCode(exception.getCode()), exception.getMessage());
            }
        };

        pushMsgSubscription.requestSubscribeMessage(subscriptionParam, subscriptionCallback);
    }

    /**
     * Any code missing from CODE_MAP falls back to COMMON_ERROR. For example 14000523 maps to
     * TMPL_COUNT_LIMIT (10007), while 101 and an unlisted code such as 999 both map to 200.
     */
    private int convertCode(int code) {
        int mapCode = COMMON_ERROR;
        try {
            Integer integer = CODE_MAP.get(code);
            mapCode = integer != null ? integer : COMMON_ERROR;
        } catch (NullPointerException e) {
            mapCode = COMMON_ERROR;
        }
        return mapCode;
    }

    /**
     * A null or empty list gives a new empty JSONArray. Otherwise fastjson serializes the list and
     * parses it back, turning each TemplateSetting into a JSONObject built from its bean
     * properties.
     */
    private JSONArray handleTemplateSettings(List<TemplateSetting> settings) {
        if (CollectionUtils.isEmpty(settings)) {
            FastLogUtils.iF(TAG, "empty setting list.");
            return new JSONArray();
        }

        return JSON.parseArray(JSON.toJSONString(settings));
    }

    /**
     * Sends fail(message, code) to the script. When the callback is null the error is only logged
     * by the caller and goes nowhere else.
     */
    private void notifyError(JSCallback callback, int code, String errorMsg) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(errorMsg, code));
        }
    }
}
