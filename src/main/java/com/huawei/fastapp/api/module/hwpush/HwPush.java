/*
 * Implements the "service.push" JS module: it reports the push provider, forwards incoming push
 * messages to a registered JS callback, subscribes and unsubscribes the current app, and runs the
 * message-template subscription dialog. Subscribing goes subscribeNotification → queryPushtoken,
 * which waits on an EventCenter event that obtainEnginePushToken posts, then onGotEngineToken →
 * requestAppToken, which saves the subscription and returns it as "regId". requestSubscribeMessage
 * goes parseTemplateIdList → getTemplates (on the executor) → titles from local storage or remote
 * operation config → checkAfterGetOperConfig, which shows the dialog or reports stored choices at
 * once. Confirmation runs parseSubscribeResult → callbackSubscribeSuccess, which can queue a
 * notification-permission request. The dialog, the push callback and two permission managers are
 * per-instance state that onActivityDestroy and destroy release.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.AppContext2;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.EventCenter;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.I18nManager2;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.MsgSubscribeStorageHelper;
import com.huawei.fastapp.MsgTemplateStorageHelper;
import com.huawei.fastapp.NotificationConfig;
import com.huawei.fastapp.NotificationPermissionManager;
import com.huawei.fastapp.OperationConfigUtils;
import com.huawei.fastapp.PackageNameUtil;
import com.huawei.fastapp.PermissionRequest2;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.PushModuleApi;
import com.huawei.fastapp.api.module.hwpush.db.AppPushTokenItem;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SubscribeConfirmListener;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.TemplateListAdapter;
import com.huawei.fastapp.TemplateSubscription;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.msgbox.db.MsgBoxDbLogic;
import com.huawei.fastapp.app.ui.menuview.view.QuickAppExpandBottomDialog;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Destroyable;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

@Module(name = "service.push", registerType = BatchMode.BATCH)
public class HwPush extends QAModule implements Destroyable, PushModuleApi {
    public static final String KEY_GUIDE_NOTIFICATION_PERMISSION_NO_ASK = "key_guide_notification_permission_no_ask_";

    private static final String TAG = "HwPush";

    private static final String PARAMS_KEY_TEMPLATE_ID_LIST = "templateIdList";

    private static final String CALLBACK_PARAM_KEY_MSGID = "messageId";

    private static final String CALLBACK_PARAM_KEY_MSGDATA = "data";

    private static final String TRANS_MSG_KEY_MSGID = "messageId";

    private static final String TRANS_MSG_KEY_MSGDATA = "data";

    private static final String CLICK_TARGET_CLOSE = "closeSubscribeDialog";

    private static final String CLICK_TARGET_ABOUT = "jumpToAbout";

    private static final String CLICK_TARGET_CONFIRM = "confirmSubscribeDialog";

    private static final String DIALOG_TYPE = "subscribeMsgDialog";

    private static final String CALLBACK_PARAM_KEY_TOKEN = "regId";

    /**
     * Permission manager for the notification guide started by subscribe(); it is created lazily,
     * fed every result in onRequestPermissionsResult, and reset and nulled in onActivityDestroy so
     * the next call builds a fresh one.
     */
    private NotificationPermissionManager mSubscribeNotifyGuideHelper;

    /**
     * Separate permission manager for the request queued after a template subscription is accepted
     * in callbackSubscribeSuccess; it has the same lifecycle as the guide manager above.
     */
    private NotificationPermissionManager mRequestSubscribeNotifyGuideHelper;

    /**
     * Set by on() and cleared by off() and destroy(); msgReceiver forwards messages only while it
     * is non-null, using invokeAndKeepAlive so the same callback can receive every later message.
     */
    private JSCallback pushMsgCallback;

    /**
     * At most one subscription dialog lives here: showDialog dismisses any previous one before
     * building a new one, and onSubscribeConfirmClick dismisses it through this field.
     */
    private QuickAppExpandBottomDialog mSubscribeMsgDialog;

    /**
     * obtainEnginePushToken posts the engine push token under this event id, and queryPushtoken's
     * listener waits for it.
     */
    private final static String REUSEABLE_ASYNC_ENGINETOKEN_EVENTID = "com.huawei.fastapp.api.service.hmspush.ENGINE_TOKEN";

    /**
     * 获取推送标识
     *
     * <p>返回当前接入的推送服务提供商标识</p>
     */
    @JSMethod(target = "service.push", targetType = TargetType.MODULE, uiThread = false)
    public String getProvider() {
        // JS gets "huawei" only when push is enabled and an empty string otherwise, so callers can
        // tell that no provider is present.
        if (PushTool.INSTANCE.isPushEnabled()) {
            return "huawei";
        }
        return "";
    }

    /**
     * 注销推送服务
     *
     * <p>关闭接收推送消息事件监听函数</p>
     */
    @JSMethod(target = "service.push", targetType = TargetType.MODULE)
    @Override
    public void off() {
        // Clearing the callback already stops delivery in msgReceiver; removing the receiver also
        // detaches it from InnerMessage.
        pushMsgCallback = null;
        InnerMessage.INSTANCE.removeReceiver("inner_messageid_push_msg", msgReceiver);
    }

    /**
     * 注册推送服务函数
     *
     * <p>打开接收推送消息事件监听函数，推送过来的消息会在回调函数中返回</p>
     * @param callback javascript callback
     */
    @JSMethod(target = "service.push", targetType = TargetType.MODULE)
    @Override
    public void on(@Nullable final JSCallback callback) {
        if (!PushTool.INSTANCE.isPushEnabled()) {
            FastLogUtils.eF(TAG, "push on: system not support hwpush");
            callbackJs(callback, Result.builder().fail("system is not support huawei push", 203));
            return;
        }
        // Replaces any earlier callback, so only the most recent on() caller receives messages.
        this.pushMsgCallback = callback;
        // Removing before adding keeps repeated on() calls from stacking registrations of the same
        // receiver, whatever addReceiver does with duplicates.
        InnerMessage.INSTANCE.removeReceiver("inner_messageid_push_msg", msgReceiver);
        InnerMessage.INSTANCE.addReceiver("inner_messageid_push_msg", msgReceiver);
    }

    /**
     * 订阅推送消息
     *
     * @param callback javascript callback
     */
    @JSMethod(target = "service.push", targetType = TargetType.MODULE)
    @Override
    public void subscribe(@Nullable final JSCallback callback) {
        if (!PushTool.INSTANCE.isPushEnabled()) {
            FastLogUtils.eF(TAG, "push subscribe: system not support hwpush");
            callbackJs(callback, Result.builder().fail("system is not support huawei push", 203));
            return;
        }

        // Without the application context the block list below cannot be read, so the call fails
        // with code 203 before any async work starts.
        Application context = AppContext2.INSTANCE.getApplication();
        if (null == context) {
            FastLogUtils.eF(TAG, "context null");
            callbackJs(callback, Result.builder().fail("context is null!",  203));
            return;
        }

        // getPkgName returns PushTool's engine token, and that value is what is checked here and
        // used as the package key from here on.
        String pkgName = this.getPkgName();
        if (TextUtils.isEmpty(pkgName)) {
            FastLogUtils.eF(TAG, "pkgName null");
            callbackJs(callback, Result.builder().fail("pkgname null!", 200));
            return;
        }

        // Runs asynchronously and alone delivers the regId result to the callback; the checks
        // below only decide whether to also start the notification guide, and they return without
        // invoking the callback.
        subscribeNotification(pkgName, callback);

        // The notification guide is skipped for packages NotificationConfig does not allow, and
        // for packages on the push block list.
        if (!NotificationConfig.getInstance().isPackageAllowed(pkgName)) {
            return;
        }

        final List<String> quickAppList = WhitelistUtils.getPushBlockQuickAppList(context);
        if ((quickAppList != null) && (!quickAppList.isEmpty())) {
            if (quickAppList.contains(pkgName)) {
                return;
            }
        }

        // The guide needs the SDK instance context. The request is enqueued before processNext so
        // the manager has it to process, and its result comes back through the lambda into
        // onRequestPermissionsResult.
        if ((null != mQASDKInstance) && (null != mQASDKInstance.getContext())) {
            if (null == mSubscribeNotifyGuideHelper) {
                mSubscribeNotifyGuideHelper = new NotificationPermissionManager();
            }

            PermissionRequest2 request = new PermissionRequest2(mQASDKInstance.getContext(), pkgName,
                    3, null,
                    (requestCode, permissions, grantResults) -> HwPush.this.onRequestPermissionsResult(requestCode, permissions, grantResults));
            mSubscribeNotifyGuideHelper.enqueue(request);
            mSubscribeNotifyGuideHelper.processNext();
        }
    }

    /**
     * 取消订阅推送消息
     *
     * <p>取消订阅推送消息</p>
     * @param callback javascript callback
     */
    @JSMethod(target = "service.push", targetType = TargetType.MODULE)
    @Override
    public void unsubscribe(@Nullable final JSCallback callback) {
        if (!PushTool.INSTANCE.isPushEnabled()) {
            callbackJs(callback, Result.builder().fail("system is not support huawei push", 203));
            return;
        }

        // The token lookup and the server unsubscription run on ExecutorHolder's executor, so the
        // JS call returns at once and the callback fires from that worker.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String pkgName = getPkgName();
                if (TextUtils.isEmpty(pkgName)) {
                    callbackJs(callback, Result.builder().fail("pkgName not found!", 200));
                    return;
                }

                FastLogUtils.iF(TAG, "unsubscribe push pkgName = " + pkgName);

                boolean unSubscribeRet = PushTool.INSTANCE.unSubscribePushMsg(pkgName);
                // A failed server unsubscription is only logged: once a pkgName exists, JS always
                // receives {"result":"success"}.
                if (!unSubscribeRet) {
                    FastLogUtils.eF(TAG, "cancel push from server fail");
                }

                Map<String, String> map = new LinkedHashMap<String, String>();
                map.put("result", "success");
                Result.Payload payload = Result.builder().success(map);
                callbackJs(callback, payload);
            }
        });
    }

    /**
     * 申请消息订阅
     *
     * @param callback javascript callback
     */
    @JSMethod(target = "service.push", targetType = TargetType.MODULE)
    public void requestSubscribeMessage(Object param, @Nullable final JSCallback callback) {
        // Subscription requests are served only when the effective country code is exactly "CN";
        // anything else, including null, fails with code 205.
        String countryCode = FastAppConfigHolder.INSTANCE.getEffectiveCountryCode();
        if (!"CN".equals(countryCode)) {
            FastLogUtils.iF(TAG, "requestSubscribeMessage fail: not china");
            callbackJs(callback, Result.builder().fail("requestSubscribeMessage fail: not china", 205));
            return;
        }

        FastAppInfo3 packageInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        if (packageInfo == null || TextUtils.isEmpty(packageInfo.getPackageName())) {
            FastLogUtils.eF(TAG, "packageInfo or packageName null");
            callbackJs(callback, Result.builder().fail("packageInfo or packageName null", 200));
            return;
        }

        // The context must be an Activity because the dialog is built on it and shown through
        // runOnUiThread.
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null ||
                !(mQASDKInstance.getContext() instanceof Activity)) {
            FastLogUtils.eF(TAG, "requestSubscribeMessage: mQASDKInstance is null");
            callbackJs(callback, Result.builder().fail("requestSubscribeMessage: mQASDKInstance is null", 200));
            return;
        }
        new StringBuilder().append("requestSubscribeMessage param: ").append(param == null ? "" : param.toString());
        Activity activity = (Activity) mQASDKInstance.getContext();

        // Apps on the push block list are refused with code 203 before any parameters are parsed.
        List<String> quickAppList = WhitelistUtils.getPushBlockQuickAppList(activity);
        if (quickAppList.contains(packageInfo.getPackageName())) {
            FastLogUtils.wF(TAG, "requestSubscribeMessage: rpk is in b list.");
            callbackJs(callback, Result.builder().fail("rpk is in b list", 203));
            return;
        }
        // Validation of the template ids and all later work continue in parseTemplateIdList, which
        // reports every failure through the callback itself.
        parseTemplateIdList(activity, packageInfo, param, callback);
    }

    /**
     * 推送消息接收回调
     */
    private InnerMessage.MessageReceiver msgReceiver = new InnerMessage.MessageReceiver() {
        // Handles a message only when the engine token in the bundle equals the subscribe token
        // stored for getPkgName(), so messages for other subscriptions are dropped. The payload is
        // parsed as JSON and its "messageId" and "data" fields go to JS under the same keys. Any
        // exception, such as malformed JSON, is caught and logged by class name only.
        @Override
        public void onReceive(String msgId, Bundle bundle) {
            if ((pushMsgCallback != null) && (bundle != null)) {
                try {
                    String pkgName = bundle.getString("inner_messagedata_engine_token");
                    if ((pkgName != null) && pkgName.equals(PushTool.INSTANCE.getSubscribeToken(getPkgName()))) {
                        JSONObject msgObj = JSON.parseObject(bundle.getString("inner_messagedata_push_msg"));
                        String pushMessageId = msgObj.getString(TRANS_MSG_KEY_MSGID);
                        String pushMessageData = msgObj.getString(TRANS_MSG_KEY_MSGDATA);
                        Map<String, String> cbValue = new HashMap<>(2);
                        cbValue.put(CALLBACK_PARAM_KEY_MSGID, pushMessageId);
                        cbValue.put(CALLBACK_PARAM_KEY_MSGDATA, pushMessageData);
                        pushMsgCallback.invokeAndKeepAlive(Result.builder().callback(cbValue));
                    }
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "handle push message fail: " + e.getClass().getSimpleName());
                }
            }
        }
    };

    /**
     * Same teardown as off(): after this no further push message reaches JS.
     */
    @Override
    public void destroy() {
        this.pushMsgCallback = null;
        InnerMessage.INSTANCE.removeReceiver("inner_messageid_push_msg", msgReceiver);
    }

    /**
     * Counts as granted only when the first grant result is PERMISSION_GRANTED, so an empty result
     * array means not granted. Both managers receive the outcome with the request code, then
     * PermissionUtils2 dispatches the raw result to the SDK instance.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils2.onRequestFinished();
        boolean isGuided = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (null != mSubscribeNotifyGuideHelper) {
            mSubscribeNotifyGuideHelper.onPermissionResult(isGuided, requestCode);
        }
        if (null != mRequestSubscribeNotifyGuideHelper) {
            mRequestSubscribeNotifyGuideHelper.onPermissionResult(isGuided, requestCode);
        }
        PermissionUtils2.dispatchPermissionResult(mQASDKInstance, permissions, grantResults);
    }

    /**
     * Passes the new configuration to the dialog only while it is on screen, so it can relayout.
     */
    @Override
    public void onActivityConfigurationChanged(Configuration config) {
        super.onActivityConfigurationChanged(config);
        if (null != mSubscribeMsgDialog && mSubscribeMsgDialog.isShowing()) {
            mSubscribeMsgDialog.handleConfigChange(config);
        }
    }

    /**
     * Dismisses the dialog and resets and nulls both permission managers so nothing outlives the
     * activity; dismissing here also fires the dialog's dismiss listener.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mSubscribeMsgDialog != null) {
            mSubscribeMsgDialog.dismiss();
            mSubscribeMsgDialog = null;
        }
        if (mSubscribeNotifyGuideHelper != null) {
            mSubscribeNotifyGuideHelper.reset();
            mSubscribeNotifyGuideHelper = null;
        }
        if (mRequestSubscribeNotifyGuideHelper != null) {
            mRequestSubscribeNotifyGuideHelper.reset();
            mRequestSubscribeNotifyGuideHelper = null;
        }
        PermissionUtils2.release();
    }

    /**
     * Null-tolerant one-shot invoke, unlike the keep-alive call used for push messages.
     */
    private static void callbackJs(JSCallback callback, final Result.Payload result) {
        if (null != callback) {
            callback.invoke(result);
        }
    }

    /**
     * Runs on the executor thread, hence runOnUiThread for the dialog. When every titled template
     * already holds an always-accept or always-reject state, the stored choices are reported
     * directly with isDialogShow false, so no confirm event is reported.
     */
    private void checkAfterGetOperConfig(Activity activity, FastAppInfo3 packageInfo, JSCallback callback,
        List<TemplateSubscription> messageTemplateList) {
        if (shouldShowDialog(messageTemplateList, true)) {
            activity.runOnUiThread(() -> showDialog(activity, packageInfo, messageTemplateList, callback));
        } else {
            FastLogUtils.iF(TAG, "have invalid templateId and always accept or reject, no need remind.");
            callbackSubscribeSuccess(activity, packageInfo.getPackageName(), callback, messageTemplateList, false);
        }
    }

    /**
     * Every package key in this class comes from here, and it is the engine token rather than a
     * name read from the app info.
     */
    private String getPkgName() {
        return PushTool.INSTANCE.getEngineToken();
    }

    /**
     * Used when the local template table is empty. On success the remote config supplies the
     * titles before the same show-or-report check; on an empty result or a transport failure JS
     * gets code 203 and the failure is also reported with the current page path.
     */
    private void getTemplateFromOper(Activity activity, FastAppInfo3 packageInfo, JSCallback callback,
        List<TemplateSubscription> messageTemplateList) {
        FastLogUtils.iF(TAG, "local operation config is empty, try to request operation config!");
        OperationConfigUtils.getConfig(activity, new BaseHttpRequest.EmptyResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (TextUtils.isEmpty(result)) {
                    FastLogUtils.iF(TAG, "the operation config is empty");
                    callbackJs(callback, Result.builder().fail("the operation config is empty",
                            203));
                    return;
                }

                // On failure the parser has already invoked the callback, so this path just stops.
                if (!parseSubscribeMsgTmplList(result, callback, messageTemplateList)) {
                    return;
                }
                checkAfterGetOperConfig(activity, packageInfo, callback, messageTemplateList);
            }

            @Override
            public void onFail(int code, String reason) {
                super.onFail(code, reason);
                FastLogUtils.wF(TAG, "request operation config onFail->code: " + code + ", reason: " + reason);
                callbackJs(callback, Result.builder().fail("get operation config failed", 203));
                MaintainDataReporter.getInstance().reportException(activity, packageInfo.getPackageName(),
                        JumpConstants.getPagePath2(mQASDKInstance), TAG, String.valueOf(code), reason);
            }
        });
    }

    /**
     * Builds one TemplateSubscription per id, seeded with the stored value for that template and
     * package as its starting subscribe result. That is how earlier "always" decisions
     * (Integer.MAX_VALUE or Integer.MIN_VALUE) suppress the dialog later. Titles then come from
     * local storage or, when needRequest says so, from the remote config.
     */
    private void getTemplates(Activity activity, FastAppInfo3 packageInfo, Set<String> templateIdList, JSCallback callback) {
        String pkgName = packageInfo.getPackageName();
        List<TemplateSubscription> messageTemplateList = new ArrayList<>(templateIdList.size());
        for (String templateId : templateIdList) {
            int result = MsgSubscribeStorageHelper.getSubscribeCount(activity, templateId, pkgName);
            messageTemplateList.add(new TemplateSubscription(templateId, result));
            String.format(Locale.ENGLISH, "storage subscribe templateId: %s, result: %d", templateId, result);
        }

        if (!needRequest(activity)) {
            FastLogUtils.iF(TAG, "no need to request operation config.");
            getTemplatesTitle(activity, messageTemplateList);
            checkAfterGetOperConfig(activity, packageInfo, callback, messageTemplateList);
        } else {
            getTemplateFromOper(activity, packageInfo, callback, messageTemplateList);
        }
    }

    /**
     * A template whose stored title is empty is later treated as invalid: it is skipped by the
     * dialog check and reported as "invalid".
     */
    private void getTemplatesTitle(Context context, List<TemplateSubscription> messageTemplateList) {
        for (TemplateSubscription messageTemplate : messageTemplateList) {
            messageTemplate
                .setTitle(MsgTemplateStorageHelper.queryTemplateTitle(context, messageTemplate.getTemplateId()));
        }
    }

    /**
     * The APK loader never requests remote config. Otherwise the request happens only when
     * "template_table" has no rows (a count of zero or less).
     */
    private boolean needRequest(Context context) {
        if (QAEnvironment.isApkLoader()) {
            FastLogUtils.iF(TAG, "loader, no need to request operation config!");
            return false;
        }
        return MsgBoxDbLogic.getInstance(context).queryMsgNum("template_table") <= 0;
    }

    // 向系统获取推送标识
    private void obtainEnginePushToken() {
        // Uses the subscribe token stored for the host package as the engine token; if none exists
        // it registers one and posts the token from the reply bundle. Either path posts the event,
        // and a null token falls into queryPushtoken's "receive not string" branch.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final String token = PushTool.INSTANCE.getSubscribeToken(AppContext.getPackageName());
                if (TextUtils.isEmpty(token)) {
                    PushTool.INSTANCE.registerEngineToken(new InnerMessage.MessageReceiver() {
                        @Override
                        public void onReceive(String messageId, Bundle data) {
                            String pushToken = null;
                            if (data != null) {
                                pushToken = data.getString("inner_messagedata_engine_token");
                            }
                            EventCenter.INSTANCE.post(REUSEABLE_ASYNC_ENGINETOKEN_EVENTID, pushToken);
                        }
                    });
                } else {
                    EventCenter.INSTANCE.post(REUSEABLE_ASYNC_ENGINETOKEN_EVENTID, token);
                }

            }
        });
    }

    /**
     * Runs requestAppToken off the calling thread. On success the subscription is saved with the
     * current time before JS receives it as regId; an empty token fails with code 200.
     */
    private void onGotEngineToken(final String pushToken, final String pkgName, @Nullable final JSCallback callback) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String apptoken = requestAppToken(pushToken, pkgName);
                if (TextUtils.isEmpty(apptoken)) {
                    FastLogUtils.eF(TAG, "onGotEngineToken: request apptoken error!");
                    callbackJs(callback, Result.builder().fail("request apptoken error!", 200));
                } else {
                    FastLogUtils.iF(TAG, "onGotEngineToken: savePushToken!");
                    PushTool.INSTANCE.saveSubscription(pkgName, apptoken, System.currentTimeMillis());
                    // 成功后返回给上层
                    callbackToken(callback, apptoken);
                }
            }
        });
    }

    /**
     * Copies titles from "subscribeMsgTmplList" onto the requested templates by id. Config entries
     * for ids that were not requested are ignored, and requested ids missing from the config keep
     * an empty title, which later makes them "invalid". If an id appears twice, the last entry's
     * title wins. Every false return has already invoked the callback.
     */
    private static boolean parseSubscribeMsgTmplList(String result, JSCallback callback,
        List<TemplateSubscription> messageTemplateList) {
        try {
            JSONObject configInfo = JSON.parseObject(result);
            if (configInfo == null) {
                FastLogUtils.wF(TAG, "operation config message template configInfo is null");
                callbackJs(callback, Result.builder().fail("operation config message template configInfo is null",
                        203));
                return false;
            }
            JSONArray resultArray = configInfo.getJSONArray("subscribeMsgTmplList");
            if (resultArray == null || resultArray.isEmpty()) {
                FastLogUtils.wF(TAG, "operation config message template configInfo is empty");
                callbackJs(callback, Result.builder().fail("operation config message template configInfo is empty",
                        203));
                return false;
            }
            for (int i = 0; i < resultArray.size(); i++) {
                JSONObject resultObj = resultArray.getJSONObject(i);
                String templateId = resultObj.getString("templateId");
                String title = resultObj.getString("title");
                for (TemplateSubscription messageTemplate : messageTemplateList) {
                    if (TextUtils.equals(templateId, messageTemplate.getTemplateId())) {
                        messageTemplate.setTitle(title);
                    }
                }
            }
            return true;
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "parseResult fail");
            callbackJs(callback, Result.builder().fail("parse operation config message template fail", 200));
            return false;
        }
    }

    /**
     * Works out each titled template's new state from its prior state and its checkbox. With
     * "don't remind" ticked: checked becomes Integer.MAX_VALUE and unchecked becomes
     * Integer.MIN_VALUE. Otherwise: prior MAX_VALUE stays MAX_VALUE if checked or becomes -1;
     * prior MIN_VALUE becomes 1 if checked or stays MIN_VALUE; any other prior becomes 1 or -1.
     * For example, prior MIN_VALUE that is now checked gives 1, reported as acceptOnce.
     */
    private void parseSubscribeResult(Activity activity, FastAppInfo3 packageInfo,
        List<TemplateSubscription> messageTemplateList, AtomicBoolean notRemind, JSCallback callback) {
        /*
         * 循环遍历，设置subscribeResult
         */
        for (TemplateSubscription messageTemplate : messageTemplateList) {
            // Untitled templates keep their old state and are neither shown as choices nor saved.
            if (TextUtils.isEmpty(messageTemplate.getTitle())) {
                continue;
            }
            if (notRemind.get()) {
                messageTemplate.setSubscribeResult(
                        messageTemplate.isChecked() ? Integer.MAX_VALUE
                                : Integer.MIN_VALUE);
                continue;
            }

            /*
             * 根据SubscribeResult保存之前的状态，作为参数传递到host层 retrun code
             */
            int context = 0;
            int preState = messageTemplate.getSubscribeResult();
            switch (preState) {
                case Integer.MAX_VALUE:
                    context = messageTemplate.isChecked() ? Integer.MAX_VALUE
                        : -1;
                    break;
                case Integer.MIN_VALUE:
                    context = messageTemplate.isChecked() ? 1
                        : Integer.MIN_VALUE;
                    break;
                default:
                    context = messageTemplate.isChecked() ? 1
                        : -1;
                    break;
            }
            messageTemplate.setSubscribeResult(context);
        }

        /*
         * 返回结果给fastapp
         */
        callbackSubscribeSuccess(activity, packageInfo.getPackageName(), callback, messageTemplateList, true);

        /*
         * 保存结果到本地存储
         */
        for (TemplateSubscription template : messageTemplateList) {
            // Only titled templates are written back, matching the ones whose state was recomputed
            // above.
            if (TextUtils.isEmpty(template.getTitle())) {
                continue;
            }
            MsgSubscribeStorageHelper.updateSubscribeState(activity, template.getTemplateId(), packageInfo.getPackageName(),
                    template.getSubscribeResult());
        }
    }


    /**
     * Accepts only a JSONObject holding "templateIdList". Empty strings are dropped and the
     * TreeSet removes duplicates and sorts the rest, so ["b","a","a",""] becomes {"a","b"}.
     * Between one and three distinct ids are allowed; zero or four and more fail with code 202.
     * Type or parse errors while reading the params end in the catch with code 200.
     */
    private void parseTemplateIdList(Activity activity, FastAppInfo3 packageInfo, Object param, JSCallback callback) {
        if (param instanceof JSONObject) {
            try {
                JSONObject params = (JSONObject) param;
                JSONArray templateIdList = params.getJSONArray(PARAMS_KEY_TEMPLATE_ID_LIST);
                if (templateIdList == null || templateIdList.isEmpty()) {
                    FastLogUtils.wF(TAG, "templateIdList is null or empty");
                    callbackJs(callback, Result.builder().fail("templateIdList is null or empty",
                            202));
                    return;
                }

                Set<String> requestList = new TreeSet<>();
                for (int i = 0; i < templateIdList.size(); i++) {
                    String templateId = templateIdList.getString(i);
                    if (!TextUtils.isEmpty(templateId)) {
                        requestList.add(templateId);
                    }
                }
                if (requestList.size() == 0 || requestList.size() > 3) {
                    FastLogUtils.wF(TAG, "templateIdList size is 0 or More than 3!");
                    callbackJs(callback, Result.builder().fail("templateIdList size is 0 or More than 3",
                            202));
                    return;
                }

                // Template lookup reads storage and possibly the network, so it moves onto the
                // executor; the JS call returns before any result.
                ExecutorHolder.getExecutor().execute(() -> getTemplates(activity, packageInfo, requestList, callback));

            } catch (ClassCastException | JSONException e) {
                FastLogUtils.eF(TAG, "Cannot parse requestSubscribeMessage params.");
                callbackJs(callback, Result.builder().fail("Cannot parse requestSubscribeMessage params", 200));
            }
        } else {
            FastLogUtils.eF(TAG, "param is not JSONObject.");
            callbackJs(callback, Result.builder().fail("param is not Object.", 200));
        }

    }

    /**
     * Waits up to 40 * 1000 = 40000 ms for the engine token event. A timeout fails with code 204,
     * a String continues into onGotEngineToken, and anything else, including null, fails with code
     * 200.
     */
    private void queryPushtoken(@Nullable final JSCallback callback, final String pkgName) {
        EventCenter.INSTANCE.register(REUSEABLE_ASYNC_ENGINETOKEN_EVENTID, new EventCenter.EventListener2() {
            @Override
            public void onEvent(Object obj, boolean isTimeout) {
                // 处理结果
                if (isTimeout) {
                    FastLogUtils.eF(TAG, "request apptoken time out!");
                    callbackJs(callback, Result.builder().fail("request apptoken time out!", 204));
                } else {
                    if ((null != obj) && (obj instanceof String)) {
                        String pushToken = (String) obj;
                        onGotEngineToken(pushToken, pkgName, callback);
                    } else {
                        FastLogUtils.eF(TAG, "inner error: receive not string!");
                        callbackJs(callback, Result.builder().fail("inner error: receive not string!", 200));
                    }
                }
            }

            @Override
            public void onFirstRegisterInLoop() {
                // 只有一个注册回调在真正注册的时候执行一遍
                obtainEnginePushToken();
            }
        }, 40 * 1000L);
    }

    /**
     * Takes the push token of the first non-null item whose pkgName equals pkgNameToken. A null
     * list or no match returns null, which onGotEngineToken treats as an error.
     */
    private String requestAppToken(String enginePushtoken, String pkgNameToken) {
        String apptoken = null;
        List<AppPushTokenItem> appTokenInfoList = PushRequest.requestAppToken(enginePushtoken, pkgNameToken);
        if (null != appTokenInfoList) {
            for (AppPushTokenItem info : appTokenInfoList) {
                if ((null != info) && (pkgNameToken.equals(info.getPkgName()))) {
                    apptoken = info.getPushToken();
                    break;
                }
            }
        }

        return apptoken;
    }

    /**
     * Shows the translated original app name; without current app info the view keeps its inflated
     * text.
     */
    private void setAppName(TextView appNameView) {
        FastAppInfo3 appInfo = AppContext2.INSTANCE.getCurrentAppInfo();
        if (appInfo != null) {
            String appName = I18nManager2.translate(appInfo.getOriginName(), true);
            appNameView.setText(appName);
        }
    }

    /**
     * True as soon as one considered template is in neither always-state. With parseTitle true,
     * untitled templates are skipped. For example, [MAX_VALUE, -1] gives true, [MAX_VALUE,
     * MIN_VALUE] gives false, and an empty list gives false.
     */
    private boolean shouldShowDialog(List<TemplateSubscription> messageTemplateList, boolean parseTitle) {
        for (TemplateSubscription messageTemplate : messageTemplateList) {
            if (!parseTitle || !TextUtils.isEmpty(messageTemplate.getTitle())) {
                // Integer.MAX_VALUE / Integer.MIN_VALUE: accepted / rejected always
                if ((messageTemplate.getSubscribeResult() != Integer.MAX_VALUE)
                    && (messageTemplate.getSubscribeResult() != Integer.MIN_VALUE)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showDialog(Activity activity, FastAppInfo3 packageInfo, List<TemplateSubscription> messageTemplateList,
        JSCallback callback) {
        // A dialog is never shown while the process is in the background; JS gets code 500
        // instead.
        if (!PackageNameUtil.isCurrentProcessForeground(activity)) {
            FastLogUtils.iF(TAG, "app is in background");
            callbackJs(callback, Result.builder().fail("Cannot show subscribe message dialog", 500));
            return;
        }
        if (mSubscribeMsgDialog != null) {
            mSubscribeMsgDialog.dismiss();
            mSubscribeMsgDialog = null;
        }

        // Marks that the close button or confirm already reported the outcome, so the dismiss
        // listener reports a close (code 201) only for other dismissals, such as the one in
        // onActivityDestroy.
        AtomicBoolean clickConfirm = new AtomicBoolean(false);

        mSubscribeMsgDialog = new QuickAppExpandBottomDialog(activity);
        View dialogContetnView = LayoutInflater.from(activity).inflate(R.layout.base_message_box_dialog, null);
        TextView appName = dialogContetnView.findViewById(R.id.fastapp_title_name);

        setAppName(appName);
        ImageView imageView = dialogContetnView.findViewById(R.id.fastapp_icon);
        /**
         * 性能测试，加载icon OOM的问题规避
         */
        Bitmap bitmap = null;
        try {
            // The icon file path is built from the app path and icon url. If decoding runs out of
            // memory or yields null, the default drawable is used, and either image is
            // circle-cropped by Glide.
            bitmap = BitmapFactory.decodeFile(packageInfo.getAppPath() + File.separator + packageInfo.getIconUrl());
        } catch (OutOfMemoryError e) {
            // do nothing, show default icon
        }
        if (bitmap == null) {
            Glide.with(activity)
                    .load(activity.getResources().getDrawable(R.drawable.base_message_box_fastapp_dialog_default_icon))
                    .apply(new RequestOptions().transform(new CircleCropTransformation()))
                    .into(imageView);
        } else {
            Glide.with(activity).load(bitmap).apply(new RequestOptions().transform(new CircleCropTransformation()))
                    .into(imageView);
        }

        /**
         * 关于快应用
         */
        ImageView aboutIcon = dialogContetnView.findViewById(R.id.dialog_about_icon);
        View about = dialogContetnView.findViewById(R.id.dialog_about);
        // The About row is active when either check passes. Tapping it opens the app's about page,
        // passing whether the activity is a BaseLoaderActivity whose page session mode is 1, and
        // reports a jumpToAbout action.
        if (BooleanParser.hasValidPackageName(activity)
                || AppDetailNavigator.canResolveDeepLink(activity, AppContext.getInstance().getConfig().getAppDetailDeepLink())) {
            aboutIcon.setVisibility(View.VISIBLE);
            // 点击跳转到应用详情页面
            about.setOnClickListener(v -> {
                AppDetailNavigator.openAboutRpkPage(activity, packageInfo, activity instanceof BaseLoaderActivity
                        && ((BaseLoaderActivity) activity).pageSession.getMode() == 1);
                AppOperationReporter.getInstance().reportDialogActionAsync(activity, packageInfo.getPackageName(),
                        CLICK_TARGET_ABOUT, DIALOG_TYPE, "");
            });
        } else {
            aboutIcon.setVisibility(View.GONE);
        }

        ImageView cancel = dialogContetnView.findViewById(R.id.fastapp_cancel_icon);
        // Closing fails the request with code 201 and sets clickConfirm, so the dismiss listener
        // does not report the close a second time.
        cancel.setOnClickListener(v -> {
            callbackJs(callback, Result.builder().fail("user close subscribe dialog", 201));
            mSubscribeMsgDialog.dismiss();
            clickConfirm.set(true);
            AppOperationReporter.getInstance().reportDialogActionAsync(activity, packageInfo.getPackageName(),
                    CLICK_TARGET_CLOSE, DIALOG_TYPE, "");
        });

        RecyclerView recyclerView = dialogContetnView.findViewById(R.id.fastapp_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter gets the same list objects that parseSubscribeResult later reads isChecked
        // from.
        TemplateListAdapter templateListAdapter = new TemplateListAdapter(activity, messageTemplateList);
        recyclerView.setAdapter(templateListAdapter);

        CheckBox notRemindCheckBox = dialogContetnView.findViewById(R.id.not_remind_again_check_box);
        // Holds the latest state of the "don't remind again" checkbox for use at confirm time.
        AtomicBoolean notRemind = new AtomicBoolean(false);
        notRemindCheckBox
            .setOnCheckedChangeListener((buttonView, isChecked) -> notRemind.set(isChecked));

        Button ok = dialogContetnView.findViewById(R.id.fastapp_confirm);
        // The confirm listener gets the dialog's shared state: the clickConfirm flag, the template
        // list, the notRemind flag and the callback.
        ok.setOnClickListener(
                new SubscribeConfirmListener(this, clickConfirm, activity,
                        packageInfo, messageTemplateList, notRemind, callback));

        mSubscribeMsgDialog.setContentView(dialogContetnView);
        // The background is replaced only when the dialog's layout contains card_parent.
        final View cardViewGroup = mSubscribeMsgDialog.findViewById(R.id.card_parent);
        if (cardViewGroup != null) {
            cardViewGroup.setBackgroundResource(R.drawable.base_message_box_dialog_bg1);
        }
        // 设置点击外部不消失
        mSubscribeMsgDialog.setCanceledOnTouchOutside(false);
        // Night-mode tinting runs before show(), and it may replace the card_parent background set
        // just above.
        adaptEmuiDarker(activity, dialogContetnView);
        mSubscribeMsgDialog.show();
        // The listener catches dismissals that did not come from the close button or confirm, and
        // reports them once as a user close.
        mSubscribeMsgDialog.setOnDismissListener(dialog -> {
            if (!clickConfirm.get()) {
                callbackJs(callback, Result.builder().fail("user close subscribe dialog", 201));
                AppOperationReporter.getInstance().reportDialogActionAsync(activity, packageInfo.getPackageName(),
                        CLICK_TARGET_CLOSE, DIALOG_TYPE, "");
            }
        });
    }

    /**
     * Applies only in night mode on Android 9 or lower: the close and about icons are tinted
     * white, the divider is darkened and card_parent gets the bottom background.
     */
    private void adaptEmuiDarker(Context activity, View dialogContetnView) {
        if (ActivityUtils.isNightModeActive(activity) && !ActivityUtils.isAboveAndroid9()
                && dialogContetnView != null) {
            ImageView closeIcon = dialogContetnView.findViewById(R.id.fastapp_cancel_icon);
            closeIcon.setColorFilter(activity.getResources().getColor(R.color.base_hw_white));

            ImageView forwardIcon = dialogContetnView.findViewById(R.id.dialog_about_icon);
            forwardIcon.setColorFilter(activity.getResources().getColor(R.color.base_hw_white));

            View dialogLine = dialogContetnView.findViewById(R.id.dialog_line);
            dialogLine.setBackgroundResource(R.color.base_message_box_dialog_line_divider_dark);

            View bottomDivider = mSubscribeMsgDialog.findViewById(R.id.card_parent);
            if (bottomDivider != null) {
                bottomDivider.setBackgroundResource(R.drawable.base_message_box_dialog_bottom);
            }
        }
    }

    /**
     * Static entry for the confirm button, taking the HwPush so it can reach the private dialog
     * and parseSubscribeResult. It dismisses the dialog, sets clickConfirm so the dismiss listener
     * stays silent, then processes the choices.
     */
    public static  void onSubscribeConfirmClick(HwPush hwPush, AtomicBoolean clickConfirm, Activity activity, FastAppInfo3 packageInfo,
                                                   List<TemplateSubscription> messageTemplateList, AtomicBoolean notRemind, JSCallback callback, View view) {
        hwPush.mSubscribeMsgDialog.dismiss();
        clickConfirm.set(true);
        hwPush.parseSubscribeResult(activity, packageInfo, messageTemplateList, notRemind, callback);
    }

    /**
     * Maps each state to a string: untitled or 0 → "invalid", MIN_VALUE → "rejectAlways",
     * MAX_VALUE → "acceptAlways", -1 → "rejectOnce", and any other value, such as 1 or 5, →
     * "acceptOnce". Invalid entries are kept out of the report data. Any accept triggers a
     * notification permission request for allowed packages. For example, {a: MAX_VALUE, b: -1, c:
     * untitled} gives {"a":"acceptAlways","b":"rejectOnce","c":"invalid"}, reports a and b, and
     * requests permission.
     */
    private void callbackSubscribeSuccess(Activity activity, String pkgName, JSCallback callback,
        List<TemplateSubscription> messageTemplateList, boolean isDialogShow) {
        JSONObject data = new JSONObject();
        JSONObject reportData = new JSONObject();
        boolean needRequestPermission = false;
        for (TemplateSubscription messageTemplate : messageTemplateList) {
            if (TextUtils.isEmpty(messageTemplate.getTitle())) {
                data.put(messageTemplate.getTemplateId(), "invalid");
                continue;
            }
            // Integer.MIN_VALUE: reject always, Integer.MAX_VALUE: accept always, -1: reject once, 0: invalid
            int code = messageTemplate.getSubscribeResult();
            switch (code) {
                case Integer.MIN_VALUE:
                    data.put(messageTemplate.getTemplateId(), "rejectAlways");
                    reportData.put(messageTemplate.getTemplateId(), "rejectAlways");
                    break;
                case Integer.MAX_VALUE:
                    needRequestPermission = true;
                    data.put(messageTemplate.getTemplateId(), "acceptAlways");
                    reportData.put(messageTemplate.getTemplateId(), "acceptAlways");
                    break;
                case -1:
                    data.put(messageTemplate.getTemplateId(), "rejectOnce");
                    reportData.put(messageTemplate.getTemplateId(), "rejectOnce");
                    break;
                case 0:
                    data.put(messageTemplate.getTemplateId(), "invalid");
                    break;
                default:
                    needRequestPermission = true;
                    data.put(messageTemplate.getTemplateId(), "acceptOnce");
                    reportData.put(messageTemplate.getTemplateId(), "acceptOnce");
                    break;
            }
        }

        // 返回结果给fastapp
        JSONObject res = new JSONObject();
        res.put("result", data);
        // The result goes to JS before any permission prompt, so the JS result does not wait on
        // the user's permission answer.
        callbackJs(callback, Result.builder().success(res));

        if (needRequestPermission) {
            if (!NotificationConfig.getInstance().isPackageAllowed(pkgName)) {
                return;
            }

            if (null == mRequestSubscribeNotifyGuideHelper) {
                mRequestSubscribeNotifyGuideHelper = new NotificationPermissionManager();
            }

            // Permission requests made after acceptance go through their own manager with request
            // code 4, and the lambda feeds the outcome back into onRequestPermissionsResult.
            PermissionRequest2 request = new PermissionRequest2(activity, pkgName,
                    4, null,
                    (requestCode, permissions, grantResults) -> HwPush.this.onRequestPermissionsResult(requestCode, permissions, grantResults));
            mRequestSubscribeNotifyGuideHelper.enqueue(request);
            mRequestSubscribeNotifyGuideHelper.processNext();
        }

        // A confirm action is reported only for decisions made in the dialog, not for results
        // answered from stored always-states.
        if (isDialogShow) {
            AppOperationReporter.getInstance().reportDialogActionAsync(activity, pkgName, CLICK_TARGET_CONFIRM,
                    DIALOG_TYPE, reportData.toJSONString());
        }
    }

    /**
     * JS receives the token under the key "regId".
     */
    private void callbackToken(JSCallback callback, String apptoken) {
        Map<String, String> tokenMap = new LinkedHashMap<String, String>();
        tokenMap.put(CALLBACK_PARAM_KEY_TOKEN, apptoken);
        callbackJs(callback, Result.builder().success(tokenMap));
    }

    /**
     * A subscription token already stored for pkgName is returned at once; otherwise
     * queryPushtoken waits for the engine token and asks the server for an app token.
     */
    private void subscribeNotification(final String pkgName, final JSCallback callback) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String subscription = PushTool.INSTANCE.getSubscribeToken(pkgName);
                if (!TextUtils.isEmpty(subscription)) {
                    callbackToken(callback, subscription);
                } else {
                    queryPushtoken(callback, pkgName);
                }
            }
        });
    }
}
