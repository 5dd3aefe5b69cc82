/*
 * Fetches a promotional in-app message from the server and shows it as a timed popup over the host
 * activity, then sends a tap on it to the target app or page. fetchMessage checks country, run
 * mode and foreground state, then requestSign works on a background executor. It turns a session
 * id into an authorization and sends a startup request, and the sign in that response feeds
 * requestAppInsideMsg. The message response is parsed into an InsideMessageInfo and passed to
 * showMessage, which takes its display timing from MMKV config and ties dismissal to the host
 * activity's destruction. The static messageShowing flag and the popWindow field are shared across
 * these steps, so showMessage skips new messages while a popup is on screen.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.api.module.hwpush.handler.AppActivationMsgHandler;
import com.huawei.fastapp.app.msgmanager.GetAppInsideMsgHttpRequest;
import com.huawei.fastapp.app.msgmanager.bean.InsideMessageResponseBean;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.quickapp.ipcapi.RunModeManager;
import com.huawei.hmf.tasks.Task;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.tencent.mmkv.MMKV;

/**
 * App站内消息管理类
 *
 */
public class AppInsideMsgManager {

    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly constructed instance.
     */
    public static volatile AppInsideMsgManager instance;

    public static final String TAG = "AppInsideMsgManager";

    /**
     * Used as the startup request's cache expiry; read as hours, 168 is seven days.
     */
    public static final int cacheExpireHours = 168;

    /**
     * Converts the second values read from config into the milliseconds that getStartTime and
     * getDisappearTime return.
     */
    public static final int millisPerSecond = 1000;

    /**
     * A ctype equal to this makes jumpToTarget call launchFastAppByPkgName without first checking
     * whether the package is installed.
     */
    public static final int fastAppType = 3;

    /**
     * Set true in the popup's onShown and false in onDismiss or when the host activity is
     * destroyed; while it is true, showMessage returns at once.
     */
    public static boolean messageShowing = false;

    /**
     * The popup most recently created by showMessage. registerDismissOnDestroy compares against
     * it, so a destroyed activity only dismisses the window registered for it.
     */
    public InsideMessagePopWindow popWindow;

    /**
     * The inside-message fetch waits as long as the other deferred start work (10 s), so it does
     * not compete with the app's first render.
     */
    public static final long fetchMessageDelayMillis = 10000L;

    /**
     * Invoked by requestSignFromServer only when the startup call succeeds with both codes zero
     * and the expected bean types; on any failure it is never called, and the fetch chain simply
     * ends.
     */
    public interface SignCallback {
        void onSuccess(String sign);
    }

    /**
     * 获取AppInsideMsgManager对象
     *
     * @return AppInsideMsgManager对象
     */
    public static AppInsideMsgManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the lock
        // stops two threads that both passed the outer check from each constructing one.
        if (instance == null) {
            synchronized (AppInsideMsgManager.class) {
                if (instance == null) {
                    instance = new AppInsideMsgManager();
                }
            }
        }
        return instance;
    }

    public long getFetchMessageDelay() {
        return fetchMessageDelayMillis;
    }

    /**
     * 获取App站内消息
     */
    public void fetchMessage(Context context, String appId, String packageName, boolean isFinClip) {
        // The country check runs before any mode, foreground or database work, so outside China
        // nothing else is evaluated.
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.iF(TAG, "stop fetchAppInsideMsg, service country must be China");
            return;
        }
        // This variable holds only the child-mode state; trial mode is checked separately on the
        // next line.
        boolean isChildOrTrialMode = RunModeManager.getInstance().isChildMode();

        // 如果处于试用模式或者是儿童模式，不拉取和展示站内消息
        if (TrialModeChecker2.isTrialMode(context) || isChildOrTrialMode) {
            FastLogUtils.iF(TAG, "stop fetchAppInsideMsg, trial mode or child mode not show message");
            return;
        }
        // 确保app处于前台时才进行请求
        if ((isFinClip && !ProcessUtils.isCurrentProcessForeground(context))
            || (!isFinClip && !ProcessUtils.isMainAppRunningForeground(context))) {
            FastLogUtils.iF(TAG, "stop fetchAppInsideMsg, app is not running foreground");
            return;
        }
        // For isFinClip the app id is replaced by the one stored for the installed package; if no
        // record is found, the passed appId is kept.
        if (isFinClip) {
            InstalledAppItem fastAppInfo = FastAppDBManager.getInstance(context).getInstalledAppByPkg(packageName);
            if (fastAppInfo != null) {
                appId = fastAppInfo.getAppId();
            }
        }
        // appId is reassigned above, so it is copied into an effectively final local that the
        // lambda can capture.
        String finalAppId = appId;
        requestSign(context, (sign) -> {
            onSignReady(finalAppId, context, isFinClip, packageName, sign);
        });
    }

    /**
     * Runs on whatever thread delivers the startup response callback, and forwards the sign
     * unchanged.
     */
    public final void onSignReady(String appId, Context context, boolean isFinClip, String packageName, String sign) {
        requestAppInsideMsg(sign, appId, context, isFinClip, packageName);
    }

    public final void requestAppInsideMsg(String sign, String appId, Context context, boolean isFinClip,
        String packageName) {
        FastLogUtils.iF(TAG, "fetchAppInsideMsg start");
        // A response is rejected if either the transport response code or the return code is
        // non-zero; both are logged and nothing is shown.
        IServerCallBack callback = new IServerCallBack() {
            @Override
            public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
                if ((0 != responseBean.getResponseCode()) || (0 != responseBean.getRtnCode_())) {
                    FastLogUtils.eF(TAG,
                        "resCode = " + responseBean.getResponseCode() + "; rtnCode = " + responseBean.getRtnCode_());
                    return;
                }
                // A success response of any other bean type is ignored without a log.
                if (responseBean instanceof InsideMessageResponseBean) {
                    InsideMessageResponseBean response = (InsideMessageResponseBean) responseBean;
                    FastLogUtils.iF(TAG, "get inside message result success. response: "
                        + JSON.toJSONString(response));
                    // 确保app处于前台时才进行展示
                    if (((!isFinClip && ProcessUtils.isMainAppRunningForeground(context))
                        || (isFinClip && ProcessUtils.isCurrentProcessForeground(context)))
                        && !TextUtils.isEmpty(response.getOriginalData())) {
                        InsideMessageInfo messageInfo = new InsideMessageInfo();
                        try {
                            // The original data must be a JSON object whose "message" value is
                            // itself JSON text, so it is parsed a second time; only a non-null
                            // inner object is read and shown.
                            JSONObject data = JSON.parseObject(response.getOriginalData());
                            if (data != null) {
                                JSONObject messageObj = JSON.parseObject(data.getString("message"));
                                if (messageObj != null) {
                                    readMessageFields(messageInfo, messageObj);
                                    showMessage(messageInfo, context, isFinClip, packageName);
                                } else {
                                    FastLogUtils.eF(TAG, "parse message error. " + response.getOriginalData());
                                }
                            }
                        } catch (JSONException e) {
                            FastLogUtils.eF(TAG, "parse message result error." + e.getMessage());
                        }
                    } else {
                        FastLogUtils.eF(TAG, "app not running foreground or parse original data error. "
                            + response.getOriginalData());
                    }
                }
            }

            @Override
            public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
                FastLogUtils.wF(TAG, "prePostResult");
            }
        };
        // The request carries the service type, the resolved app id and the sign from the startup
        // response.
        ServerAgent.invokeServer(
            GetAppInsideMsgHttpRequest.create(context, AppContext.getServiceType(), appId, sign), callback);
    }

    /**
     * Keys missing from the message object leave the matching string fields null, and ctype
     * becomes 0, which never equals fastAppType.
     */
    public final void readMessageFields(InsideMessageInfo messageInfo, JSONObject messageObj) {
        messageInfo.setBigIcon(messageObj.getString("bigIcon"));
        messageInfo.setIcon(messageObj.getString("icon"));
        messageInfo.setPkgName(messageObj.getString("pkgName"));
        messageInfo.setDpPkgName(messageObj.getString("dpPkgName"));
        messageInfo.setCtype(messageObj.getIntValue("ctype"));
        messageInfo.setDeeplink(messageObj.getString("deeplink"));
        messageInfo.setDetailId(messageObj.getString("detailId"));
        messageInfo.setDpDetailId(messageObj.getString("dpDetailId"));
        messageInfo.setTitle(messageObj.getString("title"));
        messageInfo.setSlogan(messageObj.getString("slogan"));
    }

    /**
     * The Throwable catch only covers exceptions raised while handing the work to the executor;
     * failures inside the executed lambda happen later on another thread and are not caught here.
     */
    public static void requestSign(Context context, SignCallback callBack) {
        try {
            fetchAuthSign(callBack, context);
        } catch (Throwable e) {
            FastLogUtils.eF(TAG, "get sign exception");
        }
    }

    public static void fetchAuthSign(SignCallback callBack, Context context) {
        // The whole sequence runs on BackgroundExecutor, so fetchAuthSign returns before any
        // session or network work is done.
        BackgroundExecutor.getInstance()
            .execute(
                () -> {
                    // If no address is registered under "server.store", one is taken from
                    // GrsCountryUtils and registered, so later requests using that key find it.
                    ServerAddrConfig.ServerAddr serverServer = ServerAddrConfig.getServerAddr("server.store");
                    if (TextUtils.isEmpty(serverServer.getAddr())) {
                        serverServer.setAddr(GrsCountryUtils.getStoreServerUrl());
                        ServerAddrConfig.registerServerAddr("server.store", serverServer);
                    }
                    Task<String> authorizationTask;
                    authorizationTask =
                        TaskProvider.getInstance()
                            .requestSessionId(context, true, false, TAG);
                    // A failed session request still asks for a sign, with an empty authorization;
                    // buildStartupRequest then switches the request to cache-first.
                    authorizationTask.addOnFailureListener(
                        e -> {
                            FastLogUtils.eF(TAG, "getAuthorization addCodeLoginTask fail");
                            requestSignFromServer("", callBack);
                        });
                    // The session id is stored on the shared UserSession first, then the
                    // authorization is read from that same object and sent.
                    authorizationTask.addOnSuccessListener(
                        sessionId -> {
                            UserSession userSession = UserSession.getInstance();
                            userSession.setSessionId(sessionId);
                            String authorization = userSession.obtainAuthorization();
                            FastLogUtils.iF(TAG, "getAuthorization success");
                            requestSignFromServer(authorization, callBack);
                        });
                });
    }

    /**
     * The parameter named sign holds the authorization string, which is empty after a session
     * failure; the sign handed to the callback comes from the StartupResponse.
     */
    public static void requestSignFromServer(String sign, SignCallback callback) {
        ServerAgent.invokeServer(
            buildStartupRequest(sign),
            new IServerCallBack() {
                @Override
                public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
                    if ((0 != responseBean.getResponseCode()) || (0 != responseBean.getRtnCode_())) {
                        FastLogUtils.eF(
                            TAG,
                            "resCode = "
                                + responseBean.getResponseCode()
                                + "; rtnCode = "
                                + responseBean.getRtnCode_());
                        return;
                    }
                    // These type checks guard the cast below; a mismatch returns without calling
                    // the callback.
                    if (((!(requestBean instanceof StartupRequest))) || (!(responseBean instanceof StartupResponse))) {
                        return;
                    }
                    StartupResponse response = (StartupResponse) responseBean;
                    // The sign is passed on as received, even if it is null or empty.
                    String sign = response.getSign_();
                    callback.onSuccess(sign);
                }

                @Override
                public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {
                    FastLogUtils.wF(TAG, "get sign prePostResult");
                }
            });
    }

    /**
     * Builds the startup request. It defaults to a network request that refreshes the cache, and
     * an empty authorization switches it to cache-first. The suffix "28" on the cache id keeps
     * this request's cache entry apart from one without it.
     */
    public static StartupRequest buildStartupRequest(String authorization) {
        StartupRequest request = StartupRequest.newInstance();
        request.setAuthorization(authorization);
        request.setRequestType(RequestBean.RequestDataType.REQUEST_NETWORK_REF_CACHE);
        if (TextUtils.isEmpty(authorization)) {
            request.setRequestType(RequestBean.RequestDataType.REQUEST_CACHE_FIRST);
        }
        request.setCacheExpiredTime(cacheExpireHours);
        request.setCacheID(request.getCacheID() + "28");
        request.setServiceType_(28);
        request.setBlockIfProtocolNotAgreed(false);
        request.setIsFirstLaunch_(0);
        AgreementStateManager agreementState = AgreementStateManager.getInstance();
        request.setAccountZone_(HomeCountryUtils.getAccountZone());
        // Outside China MCC and MNC are cleared, but the device block below overwrites them when
        // all three device values are non-null, so the clearing only lasts when device data is
        // missing.
        if (!agreementState.isServiceCountryChina()) {
            request.setMcc_("");
            request.setMnc_("");
        }
        DeviceInfoProvider2 phoneInfo =
            AppContextHolder2.getInstance().getDeviceInfoProvider();
        // All three values must be non-null; if any one is null, none of the phone fields are set
        // from the provider.
        if ((phoneInfo != null)
            && (phoneInfo.getMcc() != null)
            && (phoneInfo.getMnc() != null)
            && (phoneInfo.getPhoneType() != null)) {
            request.setMcc_(phoneInfo.getMcc());
            request.setMnc_(phoneInfo.getMnc());
            request.setPhoneType_(phoneInfo.getPhoneType());
        }
        request.setLocale_(LocaleUtils.getLocale());
        request.setRunMode(2);
        return request;
    }

    /**
     * 获取站内消息展示时机
     *
     * @return 消息展示时机（毫秒）
     */
    public int getStartTime() {
        // Both timing methods read the same MMKV key from the "white_list" store, as a JSON object
        // of seconds. For example {"start":12} gives 12000, while a missing key or unparsable text
        // keeps 30 and gives 30000. There is no range check, so zero or negative values pass
        // through.
        String key = "f_i_m_c";
        int defaultStartTime = 30;
        MMKV mmkv = MMKV.mmkvWithID("white_list", 2);
        if (mmkv.contains(key)) {
            try {
                String fImConfigStr = mmkv.decodeString("f_i_m_c");
                JSONObject config = JSON.parseObject(fImConfigStr);
                // get("start") is checked first so an absent key keeps the default rather than the
                // 0 that getIntValue would give.
                if (config != null && !config.isEmpty() && config.get("start") != null) {
                    defaultStartTime = config.getIntValue("start");
                }
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "parse start error. " + e.getMessage());
            } catch (NumberFormatException e) {
                FastLogUtils.eF(TAG, "get start config format error. " + e.getMessage());
            }
        }
        FastLogUtils.iF(TAG, "getMsgStartTime result: " + defaultStartTime);
        // The product is an int, so a configured value above 2147483 seconds overflows.
        return defaultStartTime * millisPerSecond;
    }

    /**
     * 获取站内消息消失时机
     *
     * @return 消息消失时机（毫秒）
     */
    public int getDisappearTime() {
        String key = "f_i_m_c";
        // With no usable config this gives 5000 ms, which showMessage passes to popWindow.show.
        int defaultDisappearTime = 5;
        MMKV mmkv = MMKV.mmkvWithID("white_list", 2);
        if (mmkv.contains(key)) {
            try {
                String fImConfigStr = mmkv.decodeString("f_i_m_c");
                JSONObject config = JSON.parseObject(fImConfigStr);
                if (config != null && !config.isEmpty() && config.get("disappear") != null) {
                    defaultDisappearTime = config.getIntValue("disappear");
                }
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "parse disappear error. " + e.getMessage());
            } catch (NumberFormatException e) {
                FastLogUtils.eF(TAG, "get disappear config format error. " + e.getMessage());
            }
        }
        FastLogUtils.iF(TAG, "getMsgDisappearTime result: " + defaultDisappearTime);
        return defaultDisappearTime * millisPerSecond;
    }

    /**
     * 获取当前站内消息弹窗
     *
     * @return 站内消息弹窗
     */
    public InsideMessagePopWindow getPopWindow() {
        // Null until the first showMessage reaches construction, and still holds the last window
        // after it is dismissed.
        return popWindow;
    }

    /**
     * 展示站内消息
     */
    public void showMessage(InsideMessageInfo msgInfo, Context context, boolean isFinClip, String packageName) {
        // A message that arrives while another popup is displayed is dropped, not queued.
        if (messageShowing) {
            return;
        }
        FastLogUtils.iF(TAG, "showMessage at " + System.currentTimeMillis());
        if (!isValidMessage(msgInfo)) {
            return;
        }
        Activity hostActivity;
        // The host activity depends on the flag: the applet process activity for the package, or
        // otherwise the top activity.
        if (isFinClip) {
            hostActivity = FinClipHelper.getInstance().getAppletProcessActivity(packageName);
        } else {
            hostActivity = FastActivityManager.getInstance().getTopActivity();
        }
        // A popup cannot be attached to a missing, destroyed or finishing activity, so the message
        // is dropped.
        if (hostActivity == null || hostActivity.isDestroyed() || hostActivity.isFinishing()) {
            FastLogUtils.iF(TAG, "There is no foreground activity");
            return;
        }
        // The field is replaced before registerDismissOnDestroy runs, because that method captures
        // the current field value as the window to watch.
        popWindow = new InsideMessagePopWindow(hostActivity, msgInfo, new InsideMessagePopWindow.Callback2() {
            @Override
            public void onShowFailed(InsideMessageInfo insideMessageInfo) {
                // nothing to do
            }

            @Override
            public void onButtonClick(int i, InsideMessageInfo insideMessageInfo) {
                // The button index is ignored; every click goes to jumpToTarget with the captured
                // host activity.
                jumpToTarget(hostActivity, insideMessageInfo);
            }

            @Override
            public void onShown(InsideMessageInfo insideMessageInfo) {
                // The flag is raised only when the window reports it is shown; onShowFailed leaves
                // it false, so a later message can still appear.
                messageShowing = true;
                FastLogUtils.iF(TAG, "popWindow display");
                // Exposure is reported with operation "43" using dpDetailId when it is set,
                // otherwise detailId; with neither set, nothing is reported.
                if (!TextUtils.isEmpty(insideMessageInfo.getDpDetailId())) {
                    FastLogUtils.iF(TAG, "reportOperation oper=43 dpDetailId =" + insideMessageInfo.getDpDetailId());
                    ReportOperationUtils.reportOperationAsync(context,
                        "43",
                        insideMessageInfo.getDpDetailId(),
                        28);
                } else if (!TextUtils.isEmpty(insideMessageInfo.getDetailId())) {
                    FastLogUtils.iF(TAG, "reportOperation oper=43 detailId =" + insideMessageInfo.getDetailId());
                    ReportOperationUtils.reportOperationAsync(context,
                        "43",
                        insideMessageInfo.getDetailId(),
                        28);
                }
            }

            @Override
            public void onDismiss() {
                messageShowing = false;
                FastLogUtils.iF(TAG, "popWindow dismissed at " + System.currentTimeMillis());
            }
        });
        // Registered before the window is shown, so the window is dismissed if the host activity
        // goes away while it is shown.
        registerDismissOnDestroy(hostActivity);
        // The popup is given the disappear time in milliseconds.
        popWindow.show(getDisappearTime());
    }

    /**
     * Picks the jump target in order: an installed dpPkgName, then pkgName by ctype and install
     * state, then the store detail page. For example, with dpPkgName "a" not installed, pkgName
     * "b" installed and ctype 1, the code calls launchAppByPkgName for "b" and reports "7" with
     * detailId.
     */
    public static void jumpToTarget(final Activity activity, final InsideMessageInfo info) {
        Context context = activity.getApplicationContext();
        String dpPkgName = info.getDpPkgName();
        String dpDetailId = info.getDpDetailId();
        String pkgName = info.getPkgName();
        String detailId = info.getDetailId();
        String deeplink = info.getDeeplink();
        int type = info.getCtype();
        // An installed dpPkgName wins. It is launched with the deeplink and reported with
        // dpDetailId, as "7" when the deeplink is empty and "6" otherwise.
        if (!TextUtils.isEmpty(dpPkgName) && AppActivationMsgHandler.checkAppInstallStatus(context, dpPkgName)) {
            AppActivationMsgHandler.launchApp(context, deeplink, dpPkgName, dpDetailId);
            if (TextUtils.isEmpty(deeplink)) {
                ReportOperationUtils.reportOperationAsync(context,
                    "7",
                    dpDetailId,
                    28);
                FastLogUtils.iF(TAG, "launch target app by dpPkgName: " + dpPkgName);
                FastLogUtils.iF(TAG, "report target app click with dpDetailId. oper:7");
            } else {
                ReportOperationUtils.reportOperationAsync(context,
                    "6",
                    dpDetailId,
                    28);
                FastLogUtils.iF(TAG, "launch target app by deeplink: " + deeplink);
                FastLogUtils.iF(TAG, "report target app click with dpDetailId. oper:6");
            }
        } else if (!TextUtils.isEmpty(pkgName)) {
            // Reached when dpPkgName is empty or not installed. For this ctype the package is
            // launched directly and reported as "6".
            if (type == fastAppType) {
                AppActivationMsgHandler.launchFastAppByPkgName(context, pkgName, detailId);
                FastLogUtils.iF(TAG, "launchFastAppByPkgName pkgName: " + pkgName);
                ReportOperationUtils.reportOperationAsync(context,
                    "6",
                    detailId,
                    28);
                FastLogUtils.iF(TAG, "report app click with detailId. oper:6");
            } else if (AppActivationMsgHandler.checkAppInstallStatus(context, pkgName)) {
                // An empty dpPkgName allows the deeplink to be used with pkgName. When dpPkgName
                // was set but not installed, only the main page of pkgName is opened.
                if (TextUtils.isEmpty(dpPkgName)) {
                    AppActivationMsgHandler.launchApp(context, deeplink, pkgName, detailId);
                    if (TextUtils.isEmpty(deeplink)) {
                        FastLogUtils.iF(TAG, "launchApp by pkgName: " + pkgName);
                        ReportOperationUtils.reportOperationAsync(context,
                            "7",
                            detailId,
                            28);
                        FastLogUtils.iF(TAG, "report app click with detailId. oper:7");
                    } else {
                        FastLogUtils.iF(TAG, "launchApp by deeplink: " + deeplink);
                        ReportOperationUtils.reportOperationAsync(context,
                            "6",
                            detailId,
                            28);
                        FastLogUtils.iF(TAG, "report app click with detailId. oper:6");
                    }
                } else {
                    AppActivationMsgHandler.launchAppByPkgName(context, pkgName, detailId);
                    FastLogUtils.iF(TAG, "launchApp main page by pkgName: " + pkgName);
                    ReportOperationUtils.reportOperationAsync(context,
                        "7",
                        detailId,
                        28);
                    FastLogUtils.iF(TAG, "report app click with detailId. oper:7");
                }
            } else {
                // pkgName is not installed, so its detail page opens and no click is reported.
                AppDetailNavigator.openAppDetailByPackage(context, pkgName);
                FastLogUtils.iF(TAG, "open ag app detail page by pkgName: " + pkgName);
            }
        } else {
            // Reached when dpPkgName is set but not installed and pkgName is empty; isValidMessage
            // accepts that case, so it can occur.
            FastLogUtils.eF(TAG, "deeplink jump error, pkgName not exist");
        }
    }

    /**
     * Watches every activity in the application, but acts only on the destruction of target; the
     * window is captured now so a later popup is not affected.
     */
    public final void registerDismissOnDestroy(Activity target) {
        final InsideMessagePopWindow window = popWindow;
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Dismisses only if the field still holds this same window and the destroyed
                // activity is the target; a newer popup from a later showMessage is left alone.
                if (popWindow != null && popWindow == window && activity == target) {
                    FastLogUtils.iF(TAG, "activity is destroyed, popWindow dismiss");
                    popWindow.popupWindow.dismiss();
                    messageShowing = false;
                }
                // The callback is removed when target is destroyed, whether or not a popup was
                // dismissed. Until then it stays registered, even after the popup has closed.
                if (activity == target) {
                    target.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        };
        target.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * 校验消息内容是否有效
     *
     * @param msgInfo 消息内容
     * @return true为有效消息
     */
    public static boolean isValidMessage(InsideMessageInfo msgInfo) {
        // A message needs a title or a slogan, and a dpPkgName or a pkgName. For example, an empty
        // title with slogan "x" and pkgName "p" is valid.
        if (msgInfo == null) {
            FastLogUtils.wF(TAG, "InsideMessageInfo is null");
            return false;
        }
        if (TextUtils.isEmpty(msgInfo.getTitle())
            && TextUtils.isEmpty(msgInfo.getSlogan())) {
            FastLogUtils.wF(TAG, "InsideMessageInfo title and slogan is null");
            return false;
        }
        if (TextUtils.isEmpty(msgInfo.getDpPkgName())
            && TextUtils.isEmpty(msgInfo.getPkgName())) {
            FastLogUtils.wF(TAG, "InsideMessageInfo dpPkgName and pkgName is null");
            return false;
        }
        return true;
    }
}
