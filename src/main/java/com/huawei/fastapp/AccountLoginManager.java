/*
 * Tracks the app's activity lifecycle through ActivityMgr and, on qualifying creates and resumes,
 * runs an account check on a background executor. The check requests the auth account, then
 * updates observers for SP data, agreements, account info and rpk restrictions. It also gates
 * session ids for front-end callers: creating FastAppCenterActivity sets sessionReady false, later
 * requests are queued by activity description, and notifySessionForCallFront flushes the queue.
 * init must run first, because it stores the application context the lazily built observers need
 * and registers the lifecycle hooks. The static invoke* methods let the helper runnables and
 * listeners reach the manager's instance methods.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.quickgame.quickmodule.hms.agent.common.BaseAgentActivity;
import com.huawei.android.hms.agent.common.IActivityCreateCallback;
import com.huawei.android.hms.agent.common.IActivityDestroyedCallback;
import com.huawei.android.hms.agent.common.IActivityResumeCallback;
import com.huawei.android.hms.agent.common.IActivityStartCallback;
import com.huawei.android.hms.agent.common.IActivityStoppedCallback;
import com.huawei.android.hms.agent.common.StrUtils;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.accountsdk.activity.LoginProxyActivity;
import com.huawei.fastapp.accountsdk.activity.OpaqueJumpActivity;
import com.huawei.fastapp.agreement.AgreementMgr;
import com.huawei.fastapp.agreement.AgreementObserver;
import com.huawei.fastapp.app.account.AccountInfoObserver;
import com.huawei.fastapp.app.card.widget.essentialapp.DistStartupResponse;
import com.huawei.fastapp.app.graderestriction.RpkRestrictionsObserver;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.management.ui.ManagerActivity;
import com.huawei.fastapp.app.management.ui.OOBEBaseServiceActivity;
import com.huawei.fastapp.app.management.ui.OOBEPrivacyActivity;
import com.huawei.fastapp.app.management.ui.OOBEValueAddedServiceActivity;
import com.huawei.fastapp.app.processManager.DeepLinkActivity;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry;
import com.huawei.fastapp.app.protocol.JumpActivity;
import com.huawei.fastapp.app.protocol.PolicyWebviewActivity;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;
import com.huawei.fastapp.app.pwa.activity.StartPwaAppActivity;
import com.huawei.fastapp.shellquickapp.aidlmgr.ShellQuickAppWakeUpActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;
import com.huawei.hms.account.internal.ui.activity.AccountSignInHubActivity;
import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.hwid.internal.ui.activity.HwIdSignInHubActivity;
import com.huawei.updatesdk.service.otaupdate.AppUpdateActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * <pre>(FA登录管理).
 */
public class AccountLoginManager
        implements IActivityCreateCallback, IActivityResumeCallback,
        IActivityStartCallback, IActivityStoppedCallback, IActivityDestroyedCallback {

    /**
     * Log tag, also used by InitAccountInfoRunnable.
     */
    public static final String TAG = "AccountLoginManager";

    /**
     * Guards lazy creation in getInstance.
     */
    public static final Object INSTANCE_LOCK = new Object();
    /**
     * Serializes observer creation and onResult in notifyRpkRestriction, which is reached from
     * executor threads through several listeners.
     */
    public static final Object RPK_LOCK = new Object();
    public static volatile AccountLoginManager INSTANCE;
    /**
     * Application context stored by init; while it is null, notify* methods that still need to
     * build their observer return without doing anything.
     */
    public Context context;

    //帐号信息变化的监听器
    public AccountInfoObserver accountInfoObserver;
    //协议信息变化的监听器
    public AgreementObserver agreementObserver;
    //rpk限制变化的监听器
    public RpkRestrictionsObserver rpkRestrictionsObserver;
    /**
     * True until the first checked resume; reset when every started activity has stopped, so the
     * next return to the foreground triggers a fresh check.
     */
    public boolean firstResume = true;
    /**
     * Incremented on each start and decremented on each stop; at zero or below no activity is
     * visible.
     */
    public int startedActivityCount = 0;
    /**
     * Queued front-end callbacks keyed by StrUtils.objDesc of a FastAppCenterActivity; a
     * concurrent map because it is flushed from executor threads while the UI thread adds and
     * removes entries.
     */
    public Map<String, SessionIdCallback> sessionCallbacks = new ConcurrentHashMap<String, SessionIdCallback>();
    /**
     * Set false only in onActivityCreate for FastAppCenterActivity and set back to true by
     * notifySessionForCallFront.
     */
    public boolean sessionReady = true;//初始阶段不阻塞前端对sessionid的获取。

    /**
     * Each static invoke* bridge below simply forwards to the instance or static method of the
     * same name.
     */
    public static void invokePrepareServices(AccountLoginManager manager, Context context) {
        manager.prepareServices(context);
    }

    public static void invokeNotifySpUpdate(AccountLoginManager manager) {
        manager.notifySpUpdate();
    }

    public static boolean invokeSessionValid(AccountLoginManager manager, Context context) {
        return manager.isSessionValid(context);
    }

    public static void invokeNotifyRpkRestriction(AccountLoginManager manager) {
        manager.notifyRpkRestriction();
    }

    public static void invokeGetSessionWhenProtocolAgreed(AccountLoginManager manager, Context context,
            boolean needPrepare) {
        manager.getSessionWhenProtocolAgreed(context, needPrepare);
    }

    public static void invokeNotifySessionForCallFront(AccountLoginManager manager, String sessionId) {
        manager.notifySessionForCallFront(sessionId);
    }

    public static void invokeStartSignRequest(Context context) {
        startSignRequest(context);
    }

    public static void invokeNotifyAgreement(AccountLoginManager manager, Activity activity, boolean flag,
            Intent intent) {
        manager.notifyAgreement(activity, flag, intent);
    }

    public static void invokeNotifyAccountInfo(AccountLoginManager manager) {
        manager.notifyAccountInfo();
    }

    /**
     * Every call takes the lock, so only one instance is ever built and each caller gets that same
     * one.
     */
    public static AccountLoginManager getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new AccountLoginManager();
            }
            return INSTANCE;
        }
    }

    /**
     * Marks the session ready before draining, so new requests are answered directly instead of
     * queued; sessionId is null when the protocol is not agreed, in trial mode, when no one is
     * logged in, or when the session task failed.
     */
    public final void notifySessionForCallFront(String sessionId) {
        FastLogUtils.iF(TAG, "notifySessionForCallFront");
        sessionReady = true;
        for (Map.Entry<String, SessionIdCallback> entry : sessionCallbacks.entrySet()) {
            // remove(key, value) succeeds for only one caller, so each queued callback fires at
            // most once even if two flushes overlap.
            if (sessionCallbacks.remove(entry.getKey(), entry.getValue())) {
                entry.getValue().onResult(sessionId);
            }
        }
    }

    /**
     * 切换服务国，发送检测协议通知
     *
     * @param context 入参。
     * @param serviceCountry 服务国。
     */
    public void changeServiceCountry(Context context, final String serviceCountry){
        FastLogUtils.iF(TAG, "changeServiceCountryForRpk enter");
        if(context == null){
            FastLogUtils.eF(TAG, "changeServiceCountryForRpk fail: context null");
            return;
        }
        // Gathers the supported regions and asks TaskProvider to update the service country with
        // them.
        CountryNameManager countryNameManager = new CountryNameManager();
        ArrayList<String> homeCountry = countryNameManager.getSupportedRegions(context);
        Task<String> task = TaskProvider.getInstance().updateServiceCountry(context, homeCountry, true);
        task.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // The task outcome is not checked, so the agreement check message is sent after a
                // failed update as well.
                AgreementMgr.instance.sendCheckAgreementMessage(serviceCountry);
            }
        });
    }

    /**
     * <pre>(检查帐号信息，在后台线程中校验会话并通知协议检测).
     */
    public void checkAccount(final Activity activity, final boolean flag, final Intent intent) {
        FastLogUtils.iF(TAG, "checkAccount, activity: " + activity);
        // The context comes from ApplicationWrapper, not from the activity argument, so checks
        // still have a context when activity is null.
        Context context = ApplicationWrapper.d().b();
        if (context == null) {
            FastLogUtils.eF(TAG, "checkAccountInfo error: context null");
            return;
        }
        if (!AgreementUtils.isProtocolAgreed(context) || RunModeManager2.getInstance().isTrialMode(context)) {
            FastLogUtils.iF(TAG, "not agree protocol or trial mode");
            // Releases any queued front-end callbacks with null so they are not left waiting when
            // no check will run.
            notifySessionForCallFront(null);
            return;
        }
        if (flag) {
            // With flag set, a second check for an activity that AgreementStateManager2 reports as
            // active returns early; otherwise its state is set to 0 before dispatch.
            if (AgreementStateManager2.INSTANCE.hasActiveAgreement(activity)) {
                FastLogUtils.iF(TAG, "CheckAccount not finish: " + activity);
                return;
            }
            AgreementStateManager2.INSTANCE.setAgreementState(activity, 0);
        }
        // The runnable requests the auth account on the executor, and CheckAccountAuthListener
        // handles the result.
        CheckAccountRunnable runnable = new CheckAccountRunnable(
                this, context, activity, flag, intent);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    /**
     * 检查用户是否一致。
     *
     * @param context 入参。
     * @param callback 回调。
     */
    public void checkUserConsistent(final Context context, final ResultCallback6 callback) {
        // On a null context, an unagreed protocol or trial mode the method returns without
        // invoking the callback, so callers get no result in those cases.
        if (context == null) {
            FastLogUtils.eF(TAG, "checkUserConsistent error context is null");
            return;
        }
        if (!AgreementUtils.isProtocolAgreed(context) || RunModeManager2.getInstance().isTrialMode(context)) {
            FastLogUtils.eF(TAG, "checkUserConsistent ProtocolVersion is empty or is trialMode");
            return;
        }
        CheckUserConsistentRunnable runnable = new CheckUserConsistentRunnable(this, context, callback);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    /**
     * <pre>(这个方法主要给前端调用，会话未就绪时暂存回调).
     */
    public void getSessionIdForCallFront(Context context, SessionIdCallback callback) {
        FastLogUtils.iF(TAG, "getSessionIdForCallFront");
        // When ready, the stored session id is returned at once on the calling thread.
        if (sessionReady) {
            callback.onResult(AccountInfo2.getInstance().getSessionId());
        } else {
            // While not ready, only FastAppCenterActivity contexts are queued; a second request
            // from the same activity replaces its earlier callback, and other contexts get no
            // answer.
            if (context instanceof FastAppCenterActivity) {
                final String desc = StrUtils.objDesc(context);
                if (!TextUtils.isEmpty(desc) && callback != null) {
                    new StringBuilder().append("mRealSessionIdMap add task: ").append(desc);
                    sessionCallbacks.put(desc, callback);
                }
            }
        }
    }

    public final void getSessionWhenProtocolAgreed(final Context context, final boolean needPrepare) {
        // needPrepare initializes GRS URLs and session utilities before the session request is
        // made.
        if (needPrepare) {
            prepareServices(context);
        }
        Task<String> sessionIdTask = TaskProvider.getInstance().requestSessionId(context,
                needPrepare, false, "getSessionWhenProtocolAgreed");
        // Falls back to running the listener immediately on the completing thread when the holder
        // has no executor.
        Executor executor = ExecutorHolder.getExecutor() != null ? ExecutorHolder.getExecutor() :
                TaskExecutors.immediate();
        sessionIdTask.addOnCompleteListener(executor, new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // Rpk restrictions are refreshed whether or not the session request succeeded.
                notifyRpkRestriction();
                if (task.isSuccessful()) {
                    if (needPrepare) {
                        // The startup sign request is only sent when services were prepared in
                        // this call.
                        startSignRequest(context);
                    }
                    notifySessionForCallFront(task.getResult());
                    return;
                }
                notifySessionForCallFront(null);
            }
        });
    }

    public static void startSignRequest(Context context) {
        // The callback acts only on a DistStartupResponse, and both the response code and the
        // return code must be 0; the sign is then stored in HcridSession for the default service
        // type and user insight info is fetched.
        StartUpRequester startUpRequester = new StartUpRequester(
                context, new StartUpRequester.StartUpCallback() {
            @Override
            public void onResult(RequestBean requestBean, ResponseBean responseBean) {
                    if (responseBean instanceof DistStartupResponse) {
                        DistStartupResponse statusResponse = (DistStartupResponse) responseBean;
                        if (statusResponse.getResponseCode() == 0
                                && statusResponse.getRtnCode_() == 0) {
                            String sign = statusResponse.getSign_();
                            new StringBuilder().append("getSign: ").append(sign);
                            HcridSession.getInstance().setSign(sign, AppStoreType.getDefaultServiceType());
                            UserInsightManager.requestUserInsightInfoAsync(context, true);
                        } else {
                            FastLogUtils.eF(TAG, "onStartupResponse| onStartupResponse| notifyResult err ="
                                    + statusResponse.getResponseCode());
                        }
                    }
                }
            });
            // The request itself runs on the shared executor, not on the caller's thread.
            ExecutorHolder.getExecutor().execute(() -> {
                startUpRequester.requestWithSession();
            });
    }

    @Override
    public void onActivityCreate(Activity activity) {
        if (activity instanceof FastAppCenterActivity) {
            sessionReady = false;//FA默认界面创建时，对前端的sessionid请求暂时不响应
            // flag true makes the check register the activity's agreement state before dispatch.
            this.checkAccount(activity, true, null);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 通过startedActivityCount控制第一次展示.
        startedActivityCount++;
    }

    @Override
    public void onActivityResume(Activity activity) {
        // 非平台执行的界面不需要执行协议检测
        if ( !shouldCheckAccount(activity)) {
            return;
        }
        // The first qualifying resume after returning to the foreground always checks; later
        // resumes check only while AgreementStateManager2 still holds entries. Example: A starts
        // (count 1) and resumes, so it is checked and firstResume becomes false; B starts (2), A
        // stops (1), and B's resume checks only if the manager is non-empty; B stops (0), so
        // firstResume is true again.
        if (firstResume) {
            firstResume = false;
            this.checkAccount(activity, true, null);
        } else if (!AgreementStateManager2.INSTANCE.isEmpty()) {
            this.checkAccount(activity, true, null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // startedActivityCount=0,栈中Activity均不可见，直到栈中有新的Activity启动，startedActivityCount <= 0,表示都回到后台.
        startedActivityCount--;
        if (startedActivityCount <= 0) {
            firstResume = true;
        }
        // Pending agreement entries record that this activity stopped, so a later resume still
        // sees them.
        if (!AgreementStateManager2.INSTANCE.isEmpty()) {
            AgreementStateManager2.INSTANCE.markStopped(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity, Activity activity1) {
        // Drops the queued callback of a destroyed FastAppCenterActivity so it is neither held nor
        // invoked afterwards.
        if (activity instanceof FastAppCenterActivity) {
            final String desc = StrUtils.objDesc(activity);
            if (!TextUtils.isEmpty(desc)) {
                new StringBuilder().append("mRealSessionIdMap remove task: ").append(desc);
                sessionCallbacks.remove(desc);
            }
        }
    }

    /**
     * init ，init AccountLoginManager.
     *
     * @param application the application
     */
    public void init(Application application) {
        FastLogUtils.iF(TAG, "init");
        // The application context, not the activity, is kept so the singleton holds no activity.
        this.context = application.getApplicationContext();
        ActivityMgr.INST.init(application, null);
        // Registers this object for all five lifecycle events it implements.
        ActivityMgr.INST.registerActivityCreateEvent(this);
        ActivityMgr.INST.registerActivitResumeEvent(this);
        ActivityMgr.INST.registerActivityStartEvent(this);
        ActivityMgr.INST.registerActivitStopEvent(this);
        ActivityMgr.INST.registerActivitDestroyedEvent(this);
    }

    /**
     * Start initializing accounts
     */
    public void initAccountInfo(final Context context) {
        FastLogUtils.iF(TAG, "initAccountInfo");
        if (context == null) {
            FastLogUtils.eF(TAG, "initAccountInfo error: context null");
            return;
        }
        // The protocol and trial-mode checks happen inside InitAccountInfoRunnable on the
        // executor.
        ExecutorHolder.getExecutor().execute(new InitAccountInfoRunnable(this, context));
    }

    public void initAccountInfoForRpk(final Context context) {
        FastLogUtils.iF(TAG, "initAccountInfoForRpk");
        if (context == null) {
            FastLogUtils.eF(TAG, "initAccountInfoForRpk error: context null");
            return;
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The checks run on the executor; the returned auth task gets no listener, so its
                // result is not handled here.
                if (!AgreementUtils.isProtocolAgreed(context) || RunModeManager2.getInstance().isTrialMode(context)) {
                    FastLogUtils.iF(TAG, "not agree protocol or trial mode");
                    return;
                }
                TaskProvider.getInstance().requestAuthAccount(context, 0 ,"initAccountInfoForRpk");
            }
        });
    }

    /**
     * 协议同意后初始化帐号信息.
     */
    public void initAccountWhenProtocolAgreed(final Context context, final boolean isUserChanged) {
        if (context == null) {
            FastLogUtils.eF(TAG, "initAccountWhenProtocolAgreed error: context null");
            return;
        }
        // Agreement states are cleared before the trial-mode check, so they are cleared in trial
        // mode too.
        AgreementStateManager2.INSTANCE.clearAll();
        if (RunModeManager2.getInstance().isTrialMode(context)) {
            FastLogUtils.iF(TAG, "initAccountWhenProtocolAgreed error: trial mode");
            return;
        }
        FastLogUtils.iF(TAG, "initAccountWhenProtocolAgreed, isUserChanged: " + isUserChanged);
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A logged-in user gets a session fetch, with preparation only when the user
                // changed; otherwise waiting callbacks are released with null.
                if (AccountInfo2.getInstance().isLoggedIn()) {
                    getSessionWhenProtocolAgreed(context, isUserChanged);
                } else {
                    notifySessionForCallFront(null);
                }
            }
        });
    }

    public final void prepareServices(final Context context) {
        // Both are initialized with the caller's context before any session or startup request
        // that depends on them.
        GrsUrlManager.init(context);
        SessionUtils.init(context);
    }

    public final boolean shouldCheckAccount(Activity activity) {
        // Checks run only in the process whose name equals this literal; elsewhere every activity
        // is skipped.
        if (!"com.huawei.fastapp".equals(AgreementMgr.instance.getProcessName())) {
            return false;
        }
        // Returns false for the loader, protocol, OOBE, sign-in, bridge, update and jump
        // activities listed, and true for any other activity.
        return !((activity instanceof RpkLoaderActivityEntry)
                || (activity instanceof PrivateRpkLoaderActivityEntry)
                || (activity instanceof ManagerActivity)
                || (activity instanceof JumpActivity)
                || (activity instanceof DeepLinkActivity)
                || (activity instanceof BaseAgentActivity)
                || (activity instanceof ShowProtocolActivity)
                || (activity instanceof PolicyWebviewActivity)
                || (activity instanceof OOBEPrivacyActivity)
                || (activity instanceof StartPwaAppActivity)
                || (activity instanceof OOBEBaseServiceActivity)
                || (activity instanceof OOBEValueAddedServiceActivity)
                || (activity instanceof AppUpdateActivity)
                || (activity instanceof AccountSignInHubActivity)
                || (activity instanceof HwIdSignInHubActivity)
                || (activity instanceof BridgeActivity)
                || (activity instanceof LoginProxyActivity)
                || (activity instanceof OpaqueJumpActivity)
                || (activity instanceof ShellQuickAppWakeUpActivity));
    }

    public final boolean isSessionValid(Context context) {
        // Both the openId hash and the home country must be non-empty, or the session is invalid.
        String homeCountry = AccountInfo2.getInstance().getHomeCountry();
        String odV3OpenID = AccountInfo2.getInstance().getOpenIdHash();
        if (TextUtils.isEmpty(odV3OpenID) || TextUtils.isEmpty(homeCountry)) {
            return false;
        }
        String servCountry = AgreementUtils.getServiceCountry();
        String localCountry = AgreementUtils.getLocalCountry(context);
        // Valid only when the home country equals both the local and the service country; for
        // example home "CN", local "CN", service "DE" gives false.
        if (homeCountry.equals(localCountry) && homeCountry.equals(servCountry)) {
            return true;
        }
        return false;
    }

    public final void notifySpUpdate() {
        FastLogUtils.iF(TAG, "notifySPUpdate");
        // The observer is built lazily from the stored context; before init it stays null and no
        // report is made.
        if (accountInfoObserver == null) {
            if (context == null) {
                return;
            }
            accountInfoObserver = new AccountInfoObserver(context);
        }
        accountInfoObserver.reportChildAccount();
    }

    public final void notifyAgreement(Activity activity, boolean flag, Intent intent) {
        FastLogUtils.iF(TAG, "notifyAgreement");
        // Built lazily like the SP observer; without a context the agreement result is dropped.
        if (agreementObserver == null) {
            if (context == null) {
                return;
            }
            agreementObserver = new AgreementObserver(context);
        }
        agreementObserver.onResult(activity, flag, intent);
    }

    public final void notifyAccountInfo() {
        FastLogUtils.iF(TAG, "notifyAccountInfo");
        AccountInfoTrigger.getInstance().notifyAccountRefresh();
    }

    public final void notifyRpkRestriction() {
        FastLogUtils.iF(TAG, "notifyRpkRestriction");

        // Creation and onResult share one lock so concurrent listeners cannot build two observers
        // or interleave results.
        synchronized (RPK_LOCK) {
            if (rpkRestrictionsObserver == null) {
                if (context == null) {
                    return;
                }
                rpkRestrictionsObserver = new RpkRestrictionsObserver(context);
            }
            rpkRestrictionsObserver.onResult();
        }
    }

    /**
     * Receives the session id, or null when none is available.
     */
    public interface SessionIdCallback {
        void onResult(String sessionId);
    }
}
