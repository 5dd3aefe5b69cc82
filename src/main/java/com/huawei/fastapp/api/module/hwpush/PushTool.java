/*
 * Routes push messages for quick apps either to a shell quick app or to a system notification, and
 * keeps push tokens, pay times and config in a PushSqlite store that is created on first use. The
 * single INSTANCE must have init called first, which sets the application and the whitelist and
 * adds the paid-event receiver; most store methods return a default while application is null. A
 * jump push goes from sendJumpPush into sendPushMessage, where matchPushTemplate sets the message
 * type. One of three asynchronous checks then runs: handleSubscribeMessage, the pushBody rule with
 * checkNotifyPermission, or the push rule with checkRuleAndNotify. Each check ends in a Callback2
 * result code, which sendJumpPush turns into sendToShellQuickApp, sendNotificationAfterCheck or a
 * reported failure.
 */
package com.huawei.fastapp.api.module.hwpush;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppOperationReporter;
import com.huawei.fastapp.PackageUtils4;
import com.huawei.fastapp.ApkPushNotifier;
import com.huawei.fastapp.CollectionUtils;
import androidx.core.app.NotificationManagerCompat;
import com.huawei.fastapp.EmuiVersionUtil;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.MsgStorageHelper;
import com.huawei.fastapp.MsgSubscribeStorageHelper;
import com.huawei.fastapp.MsgTemplateStorageHelper;
import com.huawei.fastapp.MyAppManager;
import com.huawei.fastapp.NotificationHelper;
import com.huawei.fastapp.PushManager;
import com.huawei.fastapp.PushMessageStore;
import com.huawei.fastapp.PushTokenInfo;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.PwaManifestInfo;
import com.huawei.fastapp.RpkMessage;
import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.ShellPermissionHelper;
import com.huawei.fastapp.ResultCodeCallback;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.UsageLimitChecker;
import com.huawei.fastapp.api.module.hwpush.db.PushSqlite;
import com.huawei.fastapp.api.module.notification.CommonFastAppNotificationBuilder;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.databasemanager.PwaAppDbLogic;
import com.huawei.fastapp.app.management.ui.TransitActivity;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.utils.WhitelistUtils;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.shellquickapp.bean.PushInfoBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IFastAppWhiteList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * hwpush push tool
 */
public class PushTool {

    /**
     * 回调
     */
    public interface Callback2 {
        /**
         * 消息发送结果返回
         *
         * @param resultCode 结果码
         * @param msgInfoBean msg info bean
         * @param innerCallbackResult installed app item
         */
        void onResult2(String resultCode, RpkMessage msgInfoBean, InstalledAppItem innerCallbackResult);
    }

    /**
     * pkg name
     * 外部应用的包名
     */
    public static final String EXTRA_PKG_NAME = "pkg_name";

    /**
     * user id
     */
    public static final String EXTRA_USER_ID = "userid";

    /**
     * 发起message注册的广播
     */
    public static final String ACTION_REGISTER = "com.huawei.android.push.intent.REGISTER";

    /**
     * android系统
     */
    public static final String ANDROID_PACKAGE = "android";

    /**
     * 来源
     */
    public static final String EXTRA_RPK_LOAD_SOURCE = "rpk_load_source";

    /**
     * 包名
     */
    public static final String EXTRA_RPK_LOAD_PACKAGE = "rpk_load_package";

    /**
     * 消息ID
     */
    public static final String EXTRA_MSG_ID = "msg_id";

    /**
     * 付费的广播标识
     */
    public static final String PAID_EVENT_ID = "push_module_paid_event_id";

    /**
     * PushTool
     */
    public static final PushTool INSTANCE = new PushTool();

    public static final String TAG = "PushTool";

    /**
     * Created on first use by getOrCreatePushSqlite and reused after that. Read it through that
     * method, because it stays null until then.
     */
    public PushSqlite pushSqlite = null;

    /**
     * Set by init. isBannerNotification reads it directly, so banner checks and both send paths
     * need init to have run.
     */
    public IFastAppWhiteList appWhitelist;

    /**
     * Set by init. The store methods return a default while it is null, but hasNotifyPermission,
     * postNotification, cancelNotification and the send paths use it directly, so they need init
     * first.
     */
    public Application application;

    /**
     * 判断是否有通知权限
     *
     * @param packageName 包名
     * @return true/false
     */
    public boolean hasNotifyPermission(String packageName) {
        // Two gates must both pass. First, notifications must be enabled for this host app as a
        // whole. Second, the package must hold the NOTIFYCATION dynamic permission. A false first
        // gate returns at once.
        Context context = application;
        NotificationManagerCompat sharedPreferencesHelper = NotificationManagerCompat.from(context);
        if (!sharedPreferencesHelper.areNotificationsEnabled()) {
            return false;
        }
        DynamicPermission permission = new DynamicPermission(context);
        return permission.checkPermission(packageName, "NOTIFYCATION");
    }

    /**
     * 在指定RPK应用的通知渠道上发送一个已创建的通知。
     *
     * @param rpkPkgName rpk应用包名（必填）
     * @param notifyName 表示通知的名称(必填)
     * @param notifyId 表示通知的人为id(必填)
     * @param notification 表示通知内容(必填)
     * @param channelDesc 表示通知渠道名(必填)
     * @return 成功/false
     */
    public boolean postNotification(String rpkPkgName, String notifyName, int notifyId,
                                    Notification notification, String channelDesc) {
        Context context = application;
        PwaAppDbLogic pwaAppDbLogic = new PwaAppDbLogic(context);
        // Only packages with a PWA record can post. Without one this returns false and reports no
        // result.
        PwaManifestInfo manifestInfo = pwaAppDbLogic.getAppByPackageName(rpkPkgName);
        if (manifestInfo == null) {
            return false;
        }
        // Key used in every report from this method: the package name joined to the manifest URL
        // with an underscore. For example, package demo and URL m.json give demo_m.json.
        String appToken = rpkPkgName + "_" + manifestInfo.getManifestUrl();
        DynamicPermission permission = new DynamicPermission(context);
        // 判断当前应用通知权限是否被授予
        if (!permission.checkPermission(rpkPkgName, "NOTIFYCATION")) {
            // Code 2 means the package lacks NOTIFYCATION. The host-wide enabled flag is read only
            // after posting.
            recordPushResult(context, "2", "not have notify permission", appToken, false);
            return false;
        }
        // The service lookup is type-checked, so a missing or unexpected service becomes null and
        // is reported as code 11 instead of throwing.
        Object object = context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notificationManager = object instanceof NotificationManager
                ? (NotificationManager) object : null;
        if (notificationManager == null) {
            recordPushResult(context, "11", "NotificationManager is null", appToken, false);
            return false;
        }
        // Channels exist only from Android O. The channel id comes from the notification, falling
        // back to Pwa_Push. The channel is created on every call, with high importance and
        // channelDesc as its visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId =
                    notification.getChannelId() != null ? notification.getChannelId() : "Pwa_Push";
            NotificationChannel channel =
                    new NotificationChannel(channelId, channelDesc, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        try {
            // The post is keyed by both tag and id, so cancelNotification needs the same
            // notifyName and notifyId to remove it. Any exception is reported as code 11.
            notificationManager.notify(notifyName, notifyId, notification);
        } catch (Exception newError) {
            recordPushResult(context, "11", "notify msg failed: " + newError.getMessage(), appToken, false);
            return false;
        }
        // The enabled flag is read after posting. So a post made while host notifications are
        // switched off still returns false with code 3.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            recordPushResult(context, "0", "push send success", appToken, false);
            return true;
        } else {
            recordPushResult(context, "3", "not have permission", appToken, false);
            return false;
        }
    }

    /**
     * 检查快捷方式和规则引擎后再发送通知
     *
     * @param callback 结果回调
     * @param msgInfoBean message info
     * @param innerCallbackResult installed app item
     */
    public final void sendNotificationWithRule(Callback2 callback, RpkMessage msgInfoBean,
                                               InstalledAppItem innerCallbackResult) {
        // Needs either a shortcut or a record in MyAppManager's DB. If neither exists, the
        // callback gets code 1 with the message and no rule query runs.
        String pkgName = msgInfoBean.getRpkPackageName();
        if (!ShortcutUtils.hasShortcut(application, pkgName) && !MyAppManager.getInstance().existsInDb(application,
                pkgName)) {
            FastLogUtils.iF(TAG, "sendNotification fail: not have shortcut or in my app");
            callback.onResult2("1", msgInfoBean, innerCallbackResult);
            return;
        }
        // The push rule is queried asynchronously. The callback therefore fires later, from
        // checkRuleAndNotify, once the rule engine answers.
        RuleEngineRequestBean requestBean = buildRuleEngineRequest(pkgName, innerCallbackResult);
        RuleEngineHolder.getEngine().queryRuleAsync("push", ruleEngineResultBean -> checkRuleAndNotify(pkgName, callback,
            innerCallbackResult, msgInfoBean, ruleEngineResultBean), requestBean);
    }

    /**
     * recordPushResult
     *
     * @param context 上下文
     * @param errCode error code
     * @param message 错误信息
     * @param packageName 包名
     * @param isShellQuickApp whether sent to shell quick app
     */
    public void recordPushResult(Context context, String errCode, String message, String packageName,
                                 boolean isShellQuickApp) {
        // Each result goes to two sinks. The async operation report gets only the package and the
        // code. ApkPushNotifier also gets the message text and whether the target was a shell
        // quick app.
        AppOperationReporter.getInstance().reportPushReceiveAsync(context, packageName, errCode);
        ApkPushNotifier.reportApkPush(context, packageName, errCode, message, isShellQuickApp);
    }

    /**
     * whether Subscribe Push Msg
     *
     * @param pkgName pkgName
     * @return retSubscribe
     */
    public boolean isSubscribed(String pkgName) {
        // Returns false before init. Otherwise a package counts as subscribed when its stored
        // token is non-empty.
        Context context = application;
        if (context == null) {
            return false;
        }
        PushSqlite store = getOrCreatePushSqlite(context);
        return !TextUtils.isEmpty(store.getToken(pkgName));
    }

    /**
     * get all push tokens
     *
     * @return push token info list
     */
    public List<PushTokenInfo> getSubscriptions() {
        // Returns an empty immutable list before init, otherwise every token the store returns.
        Context context = application;
        if (context == null) {
            return Collections.emptyList();
        }
        PushSqlite store = getOrCreatePushSqlite(context);
        return store.getAllTokens();
    }

    /**
     * get engine token of current app
     *
     * @return engine token
     */
    public String getEngineToken() {
        // The engine token is the package name of the app that AppContextHolder2 holds as current,
        // or null when none is current. registerPaidEventListener keys pay times by this value.
        FastAppInfo3 fastAppInfo = AppContextHolder2.INSTANCE.getCurrentAppInfo();
        if (fastAppInfo == null) {
            return null;
        }
        return fastAppInfo.getPackageName();
    }

    /**
     * get pkg name by token
     *
     * @param token ark token
     * @return package name
     */
    public String getPkgNameByToken(String token) {
        // Reverse of getSubscribeToken: maps a stored token back to its package. Returns null
        // before init.
        Context context = application;
        if (context == null) {
            return null;
        }
        PushSqlite store = getOrCreatePushSqlite(context);
        return store.getPackageNameByToken(token);
    }

    /**
     * get subscribe time by pkgname
     *
     * @param pkgName pkg name
     * @return time
     */
    public long getSubscribeTime(String pkgName) {
        // Before init this returns the current time. Otherwise it returns the store's
        // getTimeSinceLastPay value for the package, and the paid-event receiver writes the
        // matching time through putLastPayTime.
        Context context = application;
        if (context == null) {
            return System.currentTimeMillis();
        }
        PushSqlite sqlite = getOrCreatePushSqlite(context);
        return sqlite.getTimeSinceLastPay(pkgName);
    }

    /**
     * get token by pkgname
     *
     * @param pkgName pkg name
     * @return push token value
     */
    public String getSubscribeToken(String pkgName) {
        // Returns null before init. A null or empty token is what isSubscribed and
        // unSubscribePushMsg treat as not subscribed.
        Context context = application;
        if (context == null) {
            return null;
        }
        PushSqlite sqlite = getOrCreatePushSqlite(context);
        return sqlite.getToken(pkgName);
    }

    /**
     * 初始化Context
     *
     * @param context application
     */
    public void init(Application context) {
        // Order matters here. application must be set before WhitelistUtils is built from it, and
        // before the paid-event receiver can read it.
        application = context;
        appWhitelist = new WhitelistUtils(application);
        registerPaidEventListener();
    }

    /**
     * init push store key
     *
     * @param engineToken engineToken
     */
    public void saveEngineToken(String engineToken) {
        Context context = application;
        if (context == null) {
            return;
        }
        // Here resetToken receives the engine token, while the first creation of the store calls
        // it with null.
        FastLogUtils.iF(TAG, "initPushStoreKey");
        PushSqlite store = getOrCreatePushSqlite(context);
        store.resetToken(engineToken);
    }

    /**
     * Rule requests carry an empty first argument and the package name. The kind is the L3 tag
     * when it is non-empty, else the L2 tag. For example, an empty L3 and an L2 of x give kind x.
     */
    @NonNull
    public final RuleEngineRequestBean buildRuleEngineRequest(String pkgName, InstalledAppItem innerCallbackResult) {
        RuleEngineRequestBean requestBean = new RuleEngineRequestBean("", pkgName);
        String l3Kind = TextUtils.isEmpty(innerCallbackResult.getTagIdL3())
                ? innerCallbackResult.getTagIdL2() : innerCallbackResult.getTagIdL3();
        requestBean.setKindInfo(l3Kind);
        return requestBean;
    }

    /**
     * Synchronized, so concurrent callers such as the background unsubscribe thread and the
     * paid-event receiver create only one PushSqlite. The first creation also calls
     * resetToken(null). The context argument matters only on that first call.
     */
    public final synchronized PushSqlite getOrCreatePushSqlite(Context applicationContext) {
        if (pushSqlite == null) {
            FastLogUtils.iF(TAG, "init push db");
            pushSqlite = new PushSqlite(applicationContext);
            pushSqlite.resetToken(null);
        }
        return pushSqlite;
    }

    /**
     * 检测是否是 Banner 类型的消息。
     *
     * @param packageName 快应用包名
     * @return true 表示是 Banner 类型
     */
    public final boolean isBannerNotification(String packageName) {
        // Compares the package against the whitelist's banner list by exact string match. An empty
        // list, or a package not in it, means not banner. Banner apps get high priority and the
        // banner channel in sendNotificationAfterCheck.
        List<String> bannerList = appWhitelist.getBannerNotificationList();
        if (CollectionUtils.isEmpty(bannerList)) {
            return false;
        }
        for (int i = 0; i < bannerList.size(); i++) {
            if (bannerList.get(i).equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs after the pushBody rule for template messages. A null message returns without calling
     * the callback at all. If pkgName is installed as a package, the result is -1, which
     * sendJumpPush routes to the shell quick app without checking the dynamic permission.
     * Otherwise the result is 2 when NOTIFYCATION is missing, else 0.
     */
    public final void checkNotifyPermission(Callback2 callback, RpkMessage msgInfoBean,
                                            InstalledAppItem innerCallbackResult) {
        if (msgInfoBean == null) {
            FastLogUtils.eF(TAG, "msgInfoBean is null");
            return;
        }
        String pkgName = msgInfoBean.getRpkPackageName();
        if (PackageUtils4.isPackageInstalled(application, pkgName)) {
            callback.onResult2("-1", msgInfoBean, innerCallbackResult);
            return;
        }
        DynamicPermission permission = new DynamicPermission(application);
        //判断当前应用通知权限是否被授予
        if (!permission.checkPermission(pkgName, "NOTIFYCATION")) {
            FastLogUtils.eF(TAG, "sendNotification fail: not have notify permission");
            callback.onResult2("2", msgInfoBean, innerCallbackResult);
            return;
        }
        callback.onResult2("0", msgInfoBean, innerCallbackResult);
    }

    /**
     * Sets msgType to 1 for an ordinary message, 0 for a matched template, or 3 for a rejected
     * subscription. Outside China, with no template id, or with a stored count of 0, the type is
     * 1. Given a count of 2 and a stored title T, the push title becomes T and the type becomes 0.
     * An empty stored title falls back to type 1.
     */
    public final void matchPushTemplate(RpkMessage msgInfoBean) {
        if (msgInfoBean == null) {
            FastLogUtils.eF(TAG, "msgInfoBean is null");
            return;
        }
        // 只在中国区投放
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            msgInfoBean.setMsgType(1);
            return;
        }
        String msgTemplateId = msgInfoBean.getMsgTemplateId();
        if (TextUtils.isEmpty(msgTemplateId)) {
            msgInfoBean.setMsgType(1);
            return;
        }
        int currentTemplateTimes = MsgSubscribeStorageHelper.getSubscribeCount(application, msgTemplateId,
            msgInfoBean.getRpkPackageName());
        if (currentTemplateTimes == 0) {
            msgInfoBean.setMsgType(1);
            return;
        }
        // Only non-zero counts reach this point, so this branch catches negative counts and marks
        // them as type 3.
        if (currentTemplateTimes <= 0) {
            msgInfoBean.setMsgType(3);
            return;
        }
        String templateTitle = MsgTemplateStorageHelper.queryTemplateTitle(application, msgTemplateId);
        if (!TextUtils.isEmpty(templateTitle)) {
            FastLogUtils.iF(TAG, "template is matched");
            msgInfoBean.setPushTitle(templateTitle);
            msgInfoBean.setMsgType(0);
            return;
        }
        FastLogUtils.iF(TAG, "templateTitle is empty");
        msgInfoBean.setMsgType(1);
    }

    /**
     * 通过ark推送返回token s 批量存储数据，告知用户有新消息。
     *
     * @param tokenInfos token s
     */
    public void saveSubscriptions(List<PushTokenInfo> tokenInfos) {
        // Writes the tokens as one batch through insertOrUpdateTokens. Nothing is written before
        // init.
        Context context = application;
        if (context == null) {
            return;
        }
        PushSqlite store = getOrCreatePushSqlite(context);
        store.insertOrUpdateTokens(tokenInfos);
    }

    /**
     * Each paid event stamps the current time as the last pay time of the current app's package.
     * The event is ignored before init or when no app is current. getSubscribeTime reads this
     * value back.
     */
    public final void registerPaidEventListener() {
        InnerMessage.INSTANCE.addReceiver(PAID_EVENT_ID, new InnerMessage.MessageReceiver() {
            @Override
            public void onReceive(String messageId, Bundle extra) {
                String engineToken = getEngineToken();
                Context context = application;
                if (context == null || TextUtils.isEmpty(engineToken)) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                PushSqlite store = getOrCreatePushSqlite(context);
                store.putLastPayTime(getEngineToken(), currentTime);
            }
        });
    }

    /**
     * whether push is enabled
     *
     * @return enabled
     */
    public boolean isPushEnabled() {
        // Push is enabled only on devices that pass isEmui8OrAbove and are not TVs.
        // unSubscribeInBackground does nothing otherwise.
        boolean flag = EmuiVersionUtil.getInstance().isEmui8OrAbove() && !SystemUtils3.isTvDevice();
        return flag;
    }

    /**
     * 保存push messagetoken of given pkgName
     *
     * @param pkgName pkg name
     * @param arkToken ark token
     * @param timestamp time
     */
    public void saveSubscription(String pkgName, String arkToken, long timestamp) {
        // Wraps a single token in a list so it uses the same insert-or-update path as
        // saveSubscriptions. Nothing is written before init.
        Context context = application;
        if (context == null) {
            return;
        }
        PushSqlite store = getOrCreatePushSqlite(context);
        List<PushTokenInfo> subscriptions = new ArrayList<>();
        subscriptions.add(new PushTokenInfo(pkgName, arkToken, timestamp));
        store.insertOrUpdateTokens(subscriptions);
    }

    /**
     * whether app pushable
     *
     * @param pkgName pkgName
     * @return pushable
     */
    public boolean isAppPushable(String pkgName) {
        // An app is pushable only if FastAppDBManager has an installed record for it whose
        // getTopExists is exactly 1. An unknown package gives false.
        Context context = application;
        if (context == null) {
            return false;
        }
        FastAppDBManager dbManager = FastAppDBManager.getInstance(context);
        InstalledAppItem item = dbManager.getInstalledAppByPkg(pkgName);
        return item != null && 1 == item.getTopExists();
    }

    /**
     * 保存fast app message config of given key
     *
     * @param key key
     * @param value value
     * @return true if success
     */
    public boolean saveConfig(String key, String value) {
        // Returns false before init, otherwise the store's putConfig result.
        Context context = application;
        if (context == null) {
            return false;
        }
        PushSqlite store = getOrCreatePushSqlite(context);
        return store.putConfig(key, value);
    }

    /**
     * get fast app message config of given key
     *
     * @param key key
     * @return value
     */
    public String getConfigValue(String key) {
        Context context = application;
        if (context == null) {
            return null;
        }
        PushSqlite store = getOrCreatePushSqlite(context);
        return store.getConfig(key);
    }

    /**
     * 单次跳转推送。
     *
     * @param packageName  包名
     * @param urlPath      跳转路径
     * @param queryString  查询参数，不含 ? 号
     * @param pushTitle    消息标题
     * @param pushDesp     消息内容
     * @param pushRingtone 推送铃声，可为空
     * @param subscribeId  消息模板id
     */
    public void sendJumpPush(final String packageName, String urlPath, String queryString, final String pushTitle,
                             final String pushDesp, final AppPushReceiver.RingtoneConfig pushRingtone,
                             String subscribeId) {
        // Unlike the store methods, a missing context here is only logged. The push is dropped and
        // no result is reported.
        final Context context = application;
        if (context == null) {
            FastLogUtils.eF(TAG, "context is null");
            return;
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("hwfastapp://");
        urlBuilder.append(packageName);
        urlBuilder.append(urlPath);
        if (!TextUtils.isEmpty(queryString)) {
            urlBuilder.append("?").append(queryString);
        }
        // Every check reports its result here. -1 sends through the shell quick app and 0 posts a
        // system notification, both with the ringtone config. Any other code (1 to 6) is reported,
        // with the code itself used as the message.
        sendPushMessage(packageName, urlBuilder.toString(), pushTitle, pushDesp, subscribeId,
            new Callback2() {
                @Override
                public void onResult2(String resultCode, RpkMessage msgInfoBean, InstalledAppItem innerCallbackResult) {
                    if ("-1".equals(resultCode)) {
                        sendToShellQuickApp(context, msgInfoBean, innerCallbackResult, pushRingtone);
                    } else if ("0".equals(resultCode)) {
                        sendNotificationAfterCheck(context, msgInfoBean, innerCallbackResult, pushRingtone);
                    } else {
                        recordPushResult(context, resultCode, resultCode, packageName, false);
                    }
                }
            });
    }

    /**
     * Delivers the message to a shell quick app through PushManager. The body is included only
     * when isShowSubscribeBody is true. Vibration and breath light are copied only when a ringtone
     * config exists.
     */
    public final void sendToShellQuickApp(final Context context, final RpkMessage msgInfoBean,
                                          final InstalledAppItem item,
                                          final AppPushReceiver.RingtoneConfig pushRingtone) {
        if (msgInfoBean == null) {
            FastLogUtils.eF(TAG, "msgInfoBean is null");
            return;
        }
        FastLogUtils.iF(TAG, "sendToShellQuickApp");
        final String pkgName = msgInfoBean.getRpkPackageName();
        PushInfoBean pushInfoBean = new PushInfoBean();
        pushInfoBean.setPackageName(pkgName);
        pushInfoBean.setPushTitle(msgInfoBean.getPushTitle());

        String pushDesp = "";
        if (msgInfoBean.isShowSubscribeBody()) {
            pushDesp = msgInfoBean.getPushDesc();
        }

        pushInfoBean.setPushDesp(pushDesp);
        pushInfoBean.setJumpUrl(msgInfoBean.getPushJumpUrl());
        if (pushRingtone != null) {
            pushInfoBean.setVibration(pushRingtone.isVibration());
            pushInfoBean.setBreathLight(pushRingtone.isBreathLight());
        }
        pushInfoBean.setInBannerNotificationList(isBannerNotification(pkgName));

        ResultCodeCallback resultCallback = new ResultCodeCallback() {
            @Override
            public void onResult(int resultCode, String reason) {
                FastLogUtils.iF(TAG, "sendToShellQuickApp result, code: " + resultCode + ", message: "
                        + reason);
                // On success the message is time-stamped before it is stored. Template messages
                // (type 0) also get their subscribe record inserted or updated. The report is
                // flagged as a shell quick app result.
                if (resultCode == 0) {
                    msgInfoBean.setTime(System.currentTimeMillis());
                    if (msgInfoBean.getMsgType() == 0) {
                        MsgSubscribeStorageHelper.insertOrUpdateSubscribeRecord(application,
                            msgInfoBean.getMsgTemplateId(), msgInfoBean.getRpkPackageName());
                    }
                    MsgStorageHelper.insertSubscribeMsg(application, msgInfoBean);
                    recordPushResult(context, "0", "send to shell quick app success", pkgName, true);
                } else if (resultCode == 1) {
                    // For code 1, only a template message whose notify guide failed falls back to
                    // a system notification. Every other message reports code 2 as missing shell
                    // permission.
                    if (msgInfoBean.getMsgType() == 0 && PushMessageStore.isNotifyGuideFailed(pkgName)) {
                        sendNotificationAfterCheck(context, msgInfoBean, item, pushRingtone);
                    } else {
                        recordPushResult(context, "2", "shell quick app not have permission", pkgName, true);
                    }
                } else {
                    // Any other code falls back to a regular system notification with the same
                    // item and ringtone.
                    sendNotificationAfterCheck(context, msgInfoBean, item, pushRingtone);
                }
            }
        };
        PushManager.getInstance().sendPush(application, pkgName, pushInfoBean, resultCallback, msgInfoBean.getMsgId());
    }

    /**
     * send message
     *
     * @param pkgName 包名
     * @param urlPath 跳转路径
     * @param pushTitle 消息标题
     * @param pushDesp 消息内容
     * @param subscribeId 消息模板id
     * @param callback 消息发送回调通知
     */
    public final void sendPushMessage(String pkgName, String urlPath, String pushTitle, String pushDesp,
                                      String subscribeId, Callback2 callback) {
        // A block-listed package stops first with code 4 and a null message, so sendJumpPush can
        // only report it.
        List<String> blackList = WhitelistUtils.getPushBlockQuickAppList(application);
        if (blackList != null && !blackList.isEmpty() && blackList.contains(pkgName)) {
            FastLogUtils.eF(TAG, "sendNotification fail: in b list");
            callback.onResult2("4", null, null);
            return;
        }
        FastAppDBManager dbManager = FastAppDBManager.getInstance(application);
        // The installed-app record supplies the package name and the fields that copyFromItem
        // copies. An unknown package gives code 1 with a null message.
        InstalledAppItem item = dbManager.getInstalledAppByPkg(pkgName);
        if (item == null) {
            FastLogUtils.eF(TAG, "sendNotification fail: not found app");
            callback.onResult2("1", null, null);
            return;
        }
        RpkMessage msgInfoBean = new RpkMessage(pushTitle, pushDesp, urlPath, item.getPackageName());
        msgInfoBean.copyFromItem(item);
        msgInfoBean.setMsgTemplateId(subscribeId);
        // The type set by matchPushTemplate picks the path. Type 3 goes to handleSubscribeMessage,
        // type 0 queries the pushBody rule, and any other type goes through the push rule in
        // sendNotificationWithRule.
        matchPushTemplate(msgInfoBean);
        if (msgInfoBean.getMsgType() == 3) {
            handleSubscribeMessage(callback, msgInfoBean, item);
            return;
        }

        if (msgInfoBean.getMsgType() == 0) {
            RuleEngineRequestBean requestBean = buildRuleEngineRequest(pkgName, item);
            RuleEngineHolder.getEngine().queryRuleAsync("pushBody", ruleEngineResultBean -> onPushBodyResult(msgInfoBean,
                callback, item, ruleEngineResultBean), requestBean);
            return;
        }
        sendNotificationWithRule(callback, msgInfoBean, item);
    }

    public final void onPushBodyResult(RpkMessage msgInfoBean, Callback2 callback, InstalledAppItem item,
                                       RuleEngineResultBean rule) {
        // The body is shown only when the rule status is exactly 0. Any other status hides it in
        // both the shell and the system notification paths.
        msgInfoBean.setShowSubscribeBody("0".equals(rule.getStatus()));
        checkNotifyPermission(callback, msgInfoBean, item);
    }

    public final void checkRuleAndNotify(String pkgName, Callback2 callback, InstalledAppItem item,
                                         RpkMessage msgInfoBean, RuleEngineResultBean ruleEngineResultBean) {
        // The usage limit is checked first against the rule status; failing it gives code 6 with a
        // null message. The steps after that match checkNotifyPermission.
        if (!UsageLimitChecker.checkLimit(pkgName, ruleEngineResultBean.getStatus())) {
            callback.onResult2("6", null, item);
            return;
        }
        if (PackageUtils4.isPackageInstalled(application, pkgName)) {
            callback.onResult2("-1", msgInfoBean, item);
            return;
        }
        DynamicPermission permission = new DynamicPermission(application);
        if (!permission.checkPermission(pkgName, "NOTIFYCATION")) {
            FastLogUtils.eF(TAG, "sendNotification fail: not have notify permission");
            callback.onResult2("2", msgInfoBean, item);
            return;
        }
        callback.onResult2("0", msgInfoBean, item);
    }

    /**
     * Handles type 3 messages, whose stored count is negative. No notification is posted on any
     * path. An installed package asks ShellPermissionHelper asynchronously. Otherwise, a missing
     * NOTIFYCATION permission gives 2; enabled host notifications decrease the reject count and
     * give 5; disabled ones give 3.
     */
    public final void handleSubscribeMessage(Callback2 callback, RpkMessage msgInfoBean,
                                             InstalledAppItem item) {
        if (msgInfoBean == null) {
            FastLogUtils.eF(TAG, "msgInfoBean is null");
            return;
        }
        FastLogUtils.iF(TAG, "sendNotification fail: reject subscribe msg");
        String pkgName = msgInfoBean.getRpkPackageName();
        if (PackageUtils4.isPackageInstalled(application, pkgName)) {
            ShellPermissionHelper.getInstance().checkNotifyPermission(application, pkgName,
                result -> onSubscribeRuleResult(msgInfoBean, pkgName, callback, item, result));
            return;
        }
        DynamicPermission permission = new DynamicPermission(application);
        if (!permission.checkPermission(pkgName, "NOTIFYCATION")) {
            callback.onResult2("2", msgInfoBean, item);
            return;
        }
        if (NotificationManagerCompat.from(application).areNotificationsEnabled()) {
            MsgSubscribeStorageHelper.decreaseRejectCount(application,
                msgInfoBean.getMsgTemplateId(), msgInfoBean.getRpkPackageName());
            callback.onResult2("5", null, item);
        } else {
            callback.onResult2("3", null, item);
        }
    }

    /**
     * A shell permission result of 0 decreases the reject count for the template and package and
     * gives 5. Any other result gives 2.
     */
    public final void onSubscribeRuleResult(RpkMessage msgInfoBean, String packageName, Callback2 callback,
                                            InstalledAppItem item, int result) {
        if (result == 0) {
            MsgSubscribeStorageHelper.decreaseRejectCount(application,
                msgInfoBean.getMsgTemplateId(), packageName);
            callback.onResult2("5", null, item);
        } else {
            callback.onResult2("2", null, item);
        }
    }

    /**
     * send push message to dockbar
     *
     * @param context 上下文
     * @param msgInfoBean message info
     * @param item db item
     * @param pushRingTone 铃声
     */
    public final void sendNotificationAfterCheck(final Context context, final RpkMessage msgInfoBean,
                                                 final InstalledAppItem item,
                                                 AppPushReceiver.RingtoneConfig pushRingTone) {
        if (msgInfoBean == null) {
            FastLogUtils.eF(TAG, "msgInfoBean is null");
            return;
        }
        // 构造参数
        FastLogUtils.iF(TAG, "sendNotificationAfterCheck");
        String pkgName = msgInfoBean.getRpkPackageName();
        String appName = msgInfoBean.getRpkName();
        // Banner-listed apps get high priority and pass the banner flag to the channel helper; all
        // others get low priority.
        boolean isBannerNotification = isBannerNotification(pkgName);
        // 设置优先级
        int priority = isBannerNotification ? Notification.PRIORITY_HIGH : Notification.PRIORITY_LOW;
        // One timestamp serves as the stored message time and as the source of the notification id
        // and the PendingIntent request code.
        long mTime = System.currentTimeMillis();
        msgInfoBean.setTime(mTime);
        // Tapping opens TransitActivity in a new, cleared task, with the jump URL as data. The
        // intent also carries the package, the source pushNotification and the message id.
        Intent intent = new Intent();
        intent.setClass(context, TransitActivity.class);
        intent.setData(Uri.parse(msgInfoBean.getPushJumpUrl()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_RPK_LOAD_PACKAGE, pkgName);
        intent.putExtra(EXTRA_RPK_LOAD_SOURCE, "pushNotification");
        intent.putExtra(EXTRA_MSG_ID, msgInfoBean.getMsgId());
        // 根据时间戳生成通知id
        int id = (int) (mTime % 1000000L);
        // The id is the timestamp modulo 1,000,000, so it fits an int and repeats every 1,000,000
        // ms; for example, 1700000123456 gives 123456. The same value is the request code, and the
        // intent is one-shot and immutable.
        PendingIntent pendingIntent =
            SystemUtils3.getActivityPendingIntent(context, id, intent, PendingIntent.FLAG_ONE_SHOT,
                PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = null;

        CommonFastAppNotificationBuilder builder = new CommonFastAppNotificationBuilder(context);
        // Template messages on isEmui12OrAbove or on Android S and later use a separate channel
        // named package + Sub, with category reminder. All other messages use the channel named by
        // the package. A null manager on either path is reported as 11, and nothing is posted.
        if (msgInfoBean.getMsgType() == 0 && (EmuiVersionUtil.getInstance().isEmui12OrAbove()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
            String pkgSub = pkgName + "Sub";
            notificationManager = NotificationHelper.createSubNotificationManager(context, pkgSub, appName);
            if (notificationManager == null) {
                FastLogUtils.eF(TAG, "SubNotificationManager is null");
                recordPushResult(context, "11", "SubNotificationManager is null", pkgName, false);
                return;
            }

            FastLogUtils.iF(TAG, "SubNotification");
            builder.setChannelId(pkgSub);
            builder.setCategory("reminder");
        } else {
            notificationManager = NotificationHelper.createNotificationManager(context, pkgName, appName,
                isBannerNotification);
            if (notificationManager == null) {
                FastLogUtils.eF(TAG, "NotificationManager is null");
                recordPushResult(context, "11", "NotificationManager is null", pkgName, false);
                return;
            }
            builder.setChannelId(pkgName);
        }
        builder.setItem(item);
        builder.setPriority(priority);
        builder.setRingTone(pushRingTone);
        builder.setContentIntent(pendingIntent);
        builder.setTitle(msgInfoBean.getPushTitle());

        // As in sendToShellQuickApp, the body stays empty unless isShowSubscribeBody is set.
        String pushDesp = "";
        if (msgInfoBean.isShowSubscribeBody()) {
            pushDesp = msgInfoBean.getPushDesc();
        }
        builder.setText(pushDesp);

        Notification notification = builder.build2();

        // Posted with no tag, so cancelNotification must pass a null tag and this id to remove it.
        notificationManager.notify(id, notification);
        FastLogUtils.iF(TAG, "notify msg send");

        // The enabled check runs after posting. Only when notifications are enabled is the message
        // stored and code 0 reported, and only template messages update their subscribe record.
        // Otherwise code 3 is reported and nothing is stored.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            FastLogUtils.iF(TAG, "notifications enabled.");
            if (msgInfoBean.getMsgType() == 0) {
                MsgSubscribeStorageHelper.insertOrUpdateSubscribeRecord(application, msgInfoBean.getMsgTemplateId(),
                    msgInfoBean.getRpkPackageName());
            }
            MsgStorageHelper.insertSubscribeMsg(context, msgInfoBean);
            recordPushResult(context, "0", "push send success", pkgName, false);
        } else {
            FastLogUtils.eF(TAG, "notifications disable.");
            recordPushResult(context, "3", "notifications disable", pkgName, false);
        }
    }

    /**
     * 获取引擎token。
     *
     * @param callback callback
     */
    public void registerEngineToken(final InnerMessage.MessageReceiver callback) {
        // Before init, or before the protocol is accepted, the callback runs at once with a null
        // extra and no broadcast is sent.
        Context context = application;
        if (context == null) {
            if (callback != null) {
                callback.onReceive("inner_messageid_engine_token", null);
            }
            return;
        }
        if (!ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            if (callback != null) {
                callback.onReceive("inner_messageid_engine_token", null);
            }
            return;
        }
        // The wrapper removes itself on the first message, so the callback runs at most once per
        // registration.
        final InnerMessage.MessageReceiver receiver = new InnerMessage.MessageReceiver() {
            @Override
            public void onReceive(String messageId, Bundle extra) {
                InnerMessage.INSTANCE.removeReceiver("inner_messageid_engine_token", this);
                if (callback != null) {
                    callback.onReceive(messageId, extra);
                }
            }
        };
        InnerMessage.INSTANCE.addReceiver("inner_messageid_engine_token", receiver);
        // The register broadcast targets the android package and carries this app's package name.
        // It also carries the user id unless getUserId returns -999, plus
        // FLAG_INCLUDE_STOPPED_PACKAGES. The reply is expected as the engine-token inner message.
        Intent intent = new Intent(ACTION_REGISTER);
        try {
            intent.setPackage(ANDROID_PACKAGE);
        } catch (IllegalArgumentException ignore) {
            // ignore exception
        }
        intent.putExtra(EXTRA_PKG_NAME, context.getPackageName());
        int userId = SystemUtils3.getUserId();
        if (-999 != userId) {
            intent.putExtra(EXTRA_USER_ID, String.valueOf(userId));
        }
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
        // After 60000 ms the main looper removes the receiver anyway. A reply arriving later is
        // not delivered, and the callback is then never called.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InnerMessage.INSTANCE.removeReceiver("inner_messageid_engine_token", receiver);
            }
        }, 60000);
    }

    /**
     * unsubscribe push msg of pkgName
     *
     * @param pkgName pkg name
     * @return whether success
     */
    public boolean unSubscribePushMsg(String pkgName) {
        // Works on INSTANCE whatever the receiver is. With a stored token, the token row is
        // deleted, then the same token is saved again with timestamp 0 through saveSubscriptions,
        // and the delete result is returned. An empty token returns true without touching the
        // store.
        PushTool pushTool = INSTANCE;
        String token = pushTool.getSubscribeToken(pkgName);
        if (!TextUtils.isEmpty(token)) {
            boolean result = pushTool.getOrCreatePushSqlite(pushTool.application).deleteToken(pkgName);
            PushTokenInfo pushTokenInfo = new PushTokenInfo(pkgName, token, 0L);
            pushTool.saveSubscriptions(Collections.singletonList(pushTokenInfo));
            return result;
        } else {
            FastLogUtils.iF(TAG, "unSubscribePushMsg token is empty.");
            return true;
        }
    }

    /**
     * unSubscribe push msg in thread
     *
     * @param pkgName pkg name
     */
    public void unSubscribeInBackground(final String pkgName) {
        // Runs on the shared executor and does nothing unless isPushEnabled. The unsubscribe
        // result is not used.
        ThreadPools2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (isPushEnabled()) {
                    FastLogUtils.iF(TAG, "unSubscribePushMsgInThread pkgName = " + pkgName);
                    unSubscribePushMsg(pkgName);
                }
            }
        });

    }

    /**
     * cancel notify
     *
     * @param pkgName pkg name
     * @param tag notification tag
     * @param mId notification id
     * @return whether success
     */
    public boolean cancelNotification(String pkgName, String tag, int mId) {
        // Needs init to have run. Returns false only when the notification service is not a
        // NotificationManager. The tag and id must match the ones used to post.
        Context context = application;
        Object object = context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notificationManager = object instanceof NotificationManager
                ? (NotificationManager) object : null;
        if (notificationManager == null) {
            return false;
        }
        notificationManager.cancel(tag, mId);
        return true;
    }
}
