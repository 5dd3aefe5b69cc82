/*
 * Both calls are forwarded to one PushMsgSubscribeAdapter, keyed by the package name of the game
 * that was started, and each answer is handed back through a CommonCallback. Service failures
 * reach the runtime's callback unchanged as a SubscriptionException. Successful JSON answers are
 * copied into the runtime's setting and status beans. Only the subscribe request needs the game's
 * Activity; it is looked up on each call, and if it is missing the request fails before the
 * service is contacted.
 */
package com.huawei.quickgame;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.ascf.CommonCallback;
import com.huawei.fastapp.ascf.IPushMsgSubscribe;
import com.huawei.fastapp.commons.adapter.ascf.PushMsgSubscribeAdapter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickgame.api.init.subscribe.IPushMsgSubscription;
import com.huawei.quickgame.api.init.subscribe.SubscriptionException;
import com.huawei.quickgame.api.init.subscribe.SubscriptionParam;
import com.huawei.quickgame.api.init.subscribe.SubscriptionResult;
import com.huawei.quickgame.api.init.subscribe.SubscriptionSetting;
import com.huawei.quickgame.api.init.subscribe.SubscriptionStatus;
import com.huawei.quickgame.api.init.subscribe.TemplateSetting;
import com.huawei.quickgame.quickmodule.api.AppInfoManager;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.bean.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The host's push message subscription that the loader hands the quick game runtime at its init (InitConfig):
 * game.subscribe's calls go to the host's subscription service for the running game, as the atomic services'
 * AscfPushMsgSubscriptionImpl sends theirs, and its answers come back in the runtime's types.
 */
public class GamePushMsgSubscriptionImpl implements IPushMsgSubscription {
    private static final String TAG = "GamePushMsgSubscriptionImpl";

    /**
     * Reported when no game Activity is available for a subscribe request.
     */
    private static final int COMMON_ERROR = 101;

    /**
     * Reported whenever the settings answer cannot be read as expected.
     */
    private static final int APP_UNACTIVE_ERROR = 14000526;

    private final IPushMsgSubscribe pushMsgSubscribe = new PushMsgSubscribeAdapter();

    @Override
    public void querySubscribeSetting(ISubscriptionSettingCallback callback) {
        pushMsgSubscribe.querySubscribeSetting(new CommonCallback() {
            @Override
            public void onFail(int code, String info) {
                // The service's own code and info pass through unchanged.
                callback.onFailed(new SubscriptionException(code, info));
            }

            @Override
            public void onSuccess(JSONObject result) {
                // the service's template fields under the runtime's names: templateId, templateName, freqType
                List<TemplateSetting> settings = new ArrayList<>();
                SubscriptionSetting subscriptionSetting = new SubscriptionSetting();
                try {
                    // getJSONArray and the item getters throw when a field is missing or has the
                    // wrong type, so one malformed template makes the whole query fail.
                    JSONArray templates = result.getJSONArray("templates");
                    for (int i = 0; i < templates.length(); i++) {
                        JSONObject item = templates.getJSONObject(i);
                        TemplateSetting setting = new TemplateSetting();
                        setting.setTmplId(item.getString("templateId"));
                        setting.setTmplName(item.getString("templateName"));
                        setting.setEnable(item.getBoolean("enable"));
                        setting.setType(item.getInt("freqType"));
                        settings.add(setting);
                    }
                    // The global switch comes from the top-level "enable" field, not from any
                    // template.
                    subscriptionSetting.setGlobalSwitch(result.getBoolean("enable"));
                } catch (JSONException e) {
                    FastLogUtils.eF(TAG, "game querySubscribeSetting catch JSONException: " + e.getMessage());
                    // Every parse failure is reported with this fixed code and text, and the JSON
                    // message only goes to the log. The return stops onSuccess from also being
                    // called.
                    callback.onFailed(new SubscriptionException(APP_UNACTIVE_ERROR,
                        "This app unactive subscribing messages rights"));
                    return;
                }
                subscriptionSetting.setSettings(settings);
                callback.onSuccess(subscriptionSetting);
            }
        }, getPackageName());
    }

    @Override
    public void requestSubscribeMessage(SubscriptionParam param, ISubscriptionCallback callback) {
        QASDKInstance instance = GameModuleManager.getInstance().getQASDKInstance();
        // A null instance gives a null context, and instanceof is false for null, so a missing
        // game and a non-Activity context both end in the same failure below.
        Context context = instance == null ? null : instance.getContext();
        if (!(context instanceof Activity)) {
            FastLogUtils.eF(TAG, "requestSubscribeMessage: no game activity.");
            callback.onFailed(new SubscriptionException(COMMON_ERROR, "common error"));
            return;
        }
        pushMsgSubscribe.requestSubscribeMessage(param.getTmplIds(), new CommonCallback() {
            @Override
            public void onFail(int code, String info) {
                callback.onFailed(new SubscriptionException(code, info));
            }

            @Override
            public void onSuccess(JSONObject result) {
                // one status (accept, reject, ban or filter) under each template id
                List<SubscriptionStatus> statuses = new ArrayList<>();
                // Each key of the answer is taken as a template id, so the list follows the
                // answer's keys, not the order in param.
                Iterator<String> tmplIds = result.keys();
                while (tmplIds.hasNext()) {
                    String tmplId = tmplIds.next();
                    SubscriptionStatus status = new SubscriptionStatus();
                    status.setTmplId(tmplId);
                    // optString turns a value that is not a string into text, so the status is
                    // always a string.
                    status.setStatus(result.optString(tmplId));
                    statuses.add(status);
                }
                SubscriptionResult subscriptionResult = new SubscriptionResult();
                subscriptionResult.setSubscriptionStatuses(statuses);
                callback.onSuccess(subscriptionResult);
            }
        }, (Activity) context, getPackageName());
    }

    /**
     * The start app's package name identifies the game to the service; it is null when no start
     * app info exists and is passed on as null.
     */
    private static String getPackageName() {
        AppInfo game = AppInfoManager.getInstance().getStartAppInfo();
        return game == null ? null : game.getPackageName();
    }
}
