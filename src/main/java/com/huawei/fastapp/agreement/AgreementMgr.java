/*
 * Coordinates the user-agreement check across the app's processes. initAgreementMgr stores the
 * Application, registers this object for four inner message ids and syncs the stored agreed
 * version, so it must run before the other methods, most of which read application. Checks are
 * posted to the main looper as a CheckAgreementTask, or as a CheckAgreementForRpkTask after one
 * second. Their callbacks cache or report the result, or call back into startAgreement,
 * requestAgreementChange or restartQuickAppEngine. Flows run one per activity and share a handler
 * queue, and their results end in onAgreementResultPriv or onAgreementChangeResultPriv. Closing
 * pages works by broadcasting a message id that each receiving process handles in onReceive.
 */
package com.huawei.fastapp.agreement;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.android.hms.agent.common.IActivityDestroyedCallback;
import com.huawei.android.hms.agent.common.StrUtils;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.AccountInfo2;
import com.huawei.fastapp.AccountLoginManager;
import com.huawei.fastapp.ActivityActionHandler;
import com.huawei.fastapp.FastActivityManager;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.AgreementStateManager2;
import com.huawei.fastapp.AgreementUtil;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AgreementUtils2;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppKillHelper;
import com.huawei.fastapp.FastAppManager;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.ReportTimeRecorder;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.UserAgreementReporter;
import com.huawei.fastapp.VisibilityListener;
import com.huawei.fastapp.agreement.AgreementCallback.AgreementBlockReason;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.protocol.ShowProtocolActivity;
import com.huawei.fastapp.core.FastAppBaseActivity;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.distribute.DistributeClient;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgreementMgr implements InnerMessage.MessageReceiver {
    /**
     * Message id on which each receiver finishes its activities but keeps its process alive.
     */
    public static final String closePagesMessageId = "inner_messageid_close_pages";

    /**
     * Message id on which each receiver finishes its activities and then schedules its own process
     * to be killed.
     */
    public static final String closePagesProcessMessageId = "inner_messageid_close_pages_process";

    /**
     * Handled like closePagesProcessMessageId, except that onReceive ignores it when running in
     * the main process, so that process survives.
     */
    public static final String closePagesProcessButMainMessageId = "inner_messageid_close_pages_process_but_main";

    /**
     * Message id asking the main process to run an account check for the package stored in the
     * bundle under packageNameKey.
     */
    public static final String checkProtocolMessageId = "inner_messageid_check_protocol";

    /**
     * Bundle key for the package name sent with checkProtocolMessageId.
     */
    public static final String packageNameKey = "key_packageName";

    /**
     * Sent to a single package by sendUnionMenuFullModeEvent; initAgreementMgr does not register
     * it, and onReceive has no case for it.
     */
    public static final String unionMenuFullModeEventId = "union_menu_full_mode_event_id";

    public static final String logTag = "AgreementMgr";
    /**
     * Eagerly created shared instance.
     */
    public static final AgreementMgr instance = new AgreementMgr();

    /**
     * Guards callbacksByActivity and agreementTasksByActivity; being static, it is shared by every
     * instance.
     */
    public static final Object lock = new Object();
    /**
     * Set by initAgreementMgr; while it is null, updateAgreedVersion, restartQuickAppEngine and
     * reportAgreementQuietly return early.
     */
    public Application application;
    /**
     * Filled lazily by getProcessName and reused on later calls.
     */
    public String processName;
    /**
     * Handlers waiting for an activity's agreement result, in the order they were added; the whole
     * list is removed and fired when the result arrives.
     */
    public Map<Activity, List<ActivityActionHandler>> callbacksByActivity = new HashMap<>();
    /**
     * Holds at most one running flow per activity; while an entry exists, new start requests for
     * that activity only append their handler to callbacksByActivity.
     */
    public Map<Activity, AgreementFlow> agreementTasksByActivity = new HashMap<>();
    /**
     * Non-null while a delayed rpk check is pending; CheckAgreementForRpkTask runs its check only
     * if this is still set, and clears it first.
     */
    public Intent nextIntent;
    /**
     * Default handler that CheckAgreementCallback passes to startAgreement for the show-protocol
     * actions. Codes 2 and 7 query the status and then close all pages and processes whatever the
     * queried value is. Code 6 closes pages only outside a Chinese locale. Code 0 closes the other
     * processes and, in the main process, restarts the main page.
     */
    public ActivityActionHandler resultCallback = new ActivityActionHandler() {
        @Override
        public void onResult(Activity activity, @NonNull AccountInfo result) {
            if (result.getRetCode() == 2 || result.getRetCode() == 7) {
                AgreementUtils.queryAgreementStatus(getApplication(AgreementMgr.this), new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer agreementStatus) {
                        closeAllPagesAndProcess();
                    }
                });
            } else if (result.getRetCode() == 6) {
                if (!AgreementUtil.INSTANCE.isChineseLocale()) {
                    InnerMessage.INSTANCE.sendToPackage(null, closePagesMessageId, null);
                }
            } else if (result.getRetCode() == 0) {
                closeAllPagesAndProcessButMain();
                // Compares against the main process name; only that process rebuilds its main page
                // here.
                if ("com.huawei.fastapp".equals(getProcessName())) {
                    startMainPageAfterClose(AgreementMgr.this, activity);
                }
            }
        }
    };

    /**
     * Static bridge that the callback classes use to reach the instance methods; the accessors
     * below work the same way.
     */
    public static void reportAgreement(AgreementMgr agreementMgr, AccountInfo accountInfo) {
        agreementMgr.reportAgreementQuietly(accountInfo);
    }

    public static void restartEngine(AgreementMgr agreementMgr, Intent intent, AccountInfo result) {
        agreementMgr.restartQuickAppEngine(intent, result);
    }

    public static void startMainPageAfterClose(AgreementMgr agreementMgr, Activity activity) {
        agreementMgr.closeAllAndStartMainPage(activity);
    }

    /**
     * Returns the value just stored.
     */
    public static Intent setNextIntent(AgreementMgr agreementMgr, Intent intent) {
        agreementMgr.nextIntent = intent;
        return intent;
    }

    public static Intent getNextIntent(AgreementMgr agreementMgr) {
        return agreementMgr.nextIntent;
    }

    public static Application getApplication(AgreementMgr agreementMgr) {
        return agreementMgr.application;
    }

    public static void onAgreementResult(AgreementMgr agreementMgr, Activity activity, AccountInfo accountInfo) {
        agreementMgr.onAgreementResultPriv(activity, accountInfo);
    }

    public static void onAgreementChangeResult(AgreementMgr agreementMgr, Activity activity, AccountInfo accountInfo) {
        agreementMgr.onAgreementChangeResultPriv(activity, accountInfo);
    }

    /**
     * Appends the handler to this activity's queue, and starts a region-based change flow only
     * when no flow is already running for the activity. The flow's result goes to
     * onAgreementChangeResultPriv, which fires every queued handler. With a null handler nothing
     * happens at all, so no flow is started either.
     */
    public void requestAgreementChange(Activity activity, AccountInfo result, ActivityActionHandler agreementCheckCallback) {
        if (agreementCheckCallback != null) {
            synchronized (lock) {
                List<ActivityActionHandler> handlerList = callbacksByActivity.get(activity);
                if (handlerList == null) {
                    handlerList = new ArrayList<>();
                    callbacksByActivity.put(activity, handlerList);
                }
                handlerList.add(agreementCheckCallback);

                AgreementFlow agreementFlow = agreementTasksByActivity.get(activity);
                if (agreementFlow == null) {
                    AgreementFlow changedFlow = new AgreementFlow();
                    agreementTasksByActivity.put(activity, changedFlow);
                    changedFlow.startAgreementByRegion(activity, result, new ActivityActionHandler() {
                        @Override
                        public void onResult(Activity activityInner, @NonNull AccountInfo result) {
                            // Removes the captured outer activity from the state manager before
                            // the result is dispatched for activityInner.
                            AgreementStateManager2.INSTANCE.removeActivity(activity);
                            onAgreementChangeResult(AgreementMgr.this, activityInner, result);
                        }
                    });
                }
            }
        }
    }

    /**
     * Mirrors the current login state into ProtocolStorage; a login also clears the stored home
     * country.
     */
    public void updateLoginFlag() {
        boolean currentLogin = AccountInfo2.getInstance().isLoggedIn();
        new StringBuilder().append("updateLoginFlag, isLogin: ").append(currentLogin);
        if (currentLogin) {
            ProtocolStorage.setServiceUserLogin(true);
            HomeCountryUtils.clearHomeCountry(application);
        } else {
            ProtocolStorage.setServiceUserLogin(false);
        }
    }

    /**
     * Posting defers the check to a later turn of the main looper, even when this is called on the
     * main thread.
     */
    public void checkAgreement(Activity activity, AgreementBlockReason blockReason) {
        FastLogUtils.iF(logTag, "checkAgreement, activity: " + activity + ", accountStatus: " + blockReason);
        new Handler(Looper.getMainLooper()).post(new CheckAgreementTask(this, blockReason, activity));
    }

    /**
     * Debounces rpk checks. The first call stores the intent and posts a task one second later.
     * Calls that arrive before the task runs only overwrite nextIntent, and the task still checks
     * with the first call's intent and blockReason. For example, intents A then B within one
     * second lead to one check that uses A.
     */
    public void checkAgreementForRpk(AgreementBlockReason blockReason, Intent intent) {
        FastLogUtils.iF(logTag, "checkAgreementForRpk:" + StrUtils.objDesc(intent) + ",nextPage:" + nextIntent + ", result:" + blockReason);
        // A null intent is ignored and leaves any pending check untouched.
        if (intent == null) {
            return;
        }

        if (nextIntent != null) {
            nextIntent = intent;
            return;
        }
        nextIntent = intent;

        new Handler(Looper.getMainLooper()).postDelayed(new CheckAgreementForRpkTask(this, blockReason, intent), 1000L);
    }


    /**
     * Finishes every tracked activity, using finishActivity for FastAppBaseActivity subclasses. If
     * closeAllProcess is true, the kill is scheduled 200 ms after the first destroy event, or
     * straight away when there are no activities, because then no destroy event would ever arrive.
     */
    public final void closeAllActivities(boolean closeAllProcess, String method) {
        FastLogUtils.iF(logTag, "closeAllActivities:" + closeAllProcess + ",caller:" + method);

        List<Activity> allActivities = ActivityMgr.INST.getActivities();

        for (Activity activity : allActivities) {
            if (activity != null) {
                if (activity instanceof FastAppBaseActivity) {
                    ((FastAppBaseActivity)activity).finishActivity();
                } else {
                    activity.finish();
                }
            }
        }

        if (closeAllProcess) {
            if (!allActivities.isEmpty()) {
                // The callback unregisters itself on its first event, so only one kill is
                // scheduled however many activities are destroyed.
                IActivityDestroyedCallback callback = new IActivityDestroyedCallback() {
                    @Override
                    public void onActivityDestroyed(Activity activity, Activity activityNxt) {
                        FastLogUtils.iF(logTag,"closeAllActivities.onActivityDestroyed." + activity + ",activityNxt:" + activityNxt);
                        ActivityMgr.INST.unRegisterActivitDestroyedEvent(this);
                        AppKillHelper.scheduleKill(200L, "onActivityDestroyed");
                    }
                };
                ActivityMgr.INST.registerActivitDestroyedEvent(callback);
            } else {
                FastLogUtils.iF(logTag,"closeAllActivities.onActivityDestroyed.activities.isEmpty");
                AppKillHelper.scheduleKill(200L, "activities.isEmpty");
            }
        }
    }

    /**
     * Keeps the intent of the last FastAppCenterActivity found, since the loop does not break, so
     * its extras carry over. It then finishes this process's activities, clears the ServerAgent
     * cache and starts the center activity again. With no center activity running, a plain intent
     * is built instead.
     */
    public final void closeAllAndStartMainPage(Activity activity) {
        List<Activity> allActivities = ActivityMgr.INST.getActivities();

        Intent mainIntent = null;
        for (Activity innerActivity: allActivities) {
            if (innerActivity instanceof FastAppCenterActivity) {
                mainIntent = innerActivity.getIntent();
            }
        }

        closeAllActivities(false, "closeAllAndStartMainPage");
        ServerAgent.clearCache();

        if (mainIntent == null) {
            mainIntent = new Intent(activity, FastAppCenterActivity.class);
        } else {
            mainIntent.setClass(activity, FastAppCenterActivity.class);
        }
        // CLEAR_TASK together with NEW_TASK replaces the task's whole back stack with the new
        // activity.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.startActivity(activity, mainIntent);
    }

    /**
     * Broadcasts the pages-only close; every process registered through initAgreementMgr,
     * including this one, finishes its activities.
     */
    public void closePages() {
        InnerMessage.INSTANCE.sendToPackage(null, closePagesMessageId, null);
    }

    /**
     * Stops running apps only while the agreement is not agreed. A failure there or in unbinding
     * is only logged, so the broadcast still goes out and every receiver finishes its activities
     * and schedules its kill. The current time is recorded afterwards.
     */
    public void closeAllPagesAndProcess() {
        try {
            if (!AgreementUtils.isAgreementAgreed(application)) {
                FastAppManager.getInstance().exitAllApp(application);
            }
            DistributeClient.Companion.getInstance().postUnbindService();
        } catch (Exception e) {
            FastLogUtils.eF(logTag, "closeAllPagesAndProcess exitAllApp fail");
        }
        InnerMessage.INSTANCE.sendToPackage(null, closePagesProcessMessageId, null);
        ReportTimeRecorder.record(System.currentTimeMillis());
    }

    /**
     * Same as closeAllPagesAndProcess, but the broadcast is one the main process ignores, and no
     * time is recorded.
     */
    public void closeAllPagesAndProcessButMain() {
        try {
            if (!AgreementUtils.isAgreementAgreed(application)) {
                FastAppManager.getInstance().exitAllApp(application);
            }
            DistributeClient.Companion.getInstance().postUnbindService();
        } catch (Exception e) {
            FastLogUtils.eF(logTag, "closeAllPagesAndProcessButMain exitAllApp fail");
        }
        InnerMessage.INSTANCE.sendToPackage(null, closePagesProcessButMainMessageId, null);
    }

    /**
     * Dispatches the four message ids registered in initAgreementMgr; any other id falls to the
     * default case and is ignored.
     */
    @Override
    public void onReceive(String messageId, Bundle data) {
        switch (messageId) {
            case checkProtocolMessageId:
                dealCheckProtocolInnerMessage(data);
                break;
            case closePagesMessageId:
                closeAllActivities(false, "onReceive.EXIT_PAGES");
                break;
            case closePagesProcessMessageId:
                closeAllActivities(true, "onReceive.EXIT_PAGES_PROCESS");
                break;
            case closePagesProcessButMainMessageId:
                if (!"com.huawei.fastapp".equals(getProcessName())) {
                    closeAllActivities(true, "onReceive.EXIT_PAGES_PROCESS_BUT_MAIN");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts only in the main process and needs a bundle with a non-empty package name. It passes
     * that name as the packageName extra to an account check that has no activity.
     */
    public final void dealCheckProtocolInnerMessage(Bundle data) {
        FastLogUtils.iF(logTag, "dealCheckProtocolInnerMessage");
        if (!"com.huawei.fastapp".equals(getProcessName())) {
            return;
        }

        if (data == null) {
            FastLogUtils.eF(logTag, "innerMessage check protocol: bundle null");
            return;
        }
        String packageName = data.getString(AgreementMgr.packageNameKey);
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.eF(logTag, "innerMessage check protocol: packageName null");
            return;
        }
        //do check
        Intent checkIntent = new Intent();
        checkIntent.putExtra("packageName", packageName);
        AccountLoginManager.getInstance().checkAccount(null, false, checkIntent);
    }

    /**
     * On API 28 and later the name comes from Application.getProcessName. Earlier versions scan
     * the running processes for this pid, and any exception switches to the fallback. If no pid
     * matches, processName stays null and the next call repeats the scan.
     */
    public String getProcessName() {
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                try {
                    int pid = android.os.Process.myPid();
                    ActivityManager activityManager =
                            SystemUtils3.castTo(application.getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class, false);
                    for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                        if (appProcess.pid == pid) {
                            processName = appProcess.processName;
                            break;
                        }
                    }
                } catch (Exception e) {
                    processName = AppContextHolder2.INSTANCE.getProcessNameFallback();
                }
            }
        }
        return processName;
    }

    /**
     * Must run once before the message-based methods work, since it registers this object as the
     * receiver for the four close and check ids.
     */
    public void initAgreementMgr(Application application) {
        FastLogUtils.iF(logTag, "FastApplication start 2-5 initAgreementMgr proccess:" + android.os.Process.myPid());
        this.application = application;

        InnerMessage.INSTANCE.addReceiver(closePagesMessageId, this);
        InnerMessage.INSTANCE.addReceiver(closePagesProcessMessageId, this);
        InnerMessage.INSTANCE.addReceiver(closePagesProcessButMainMessageId, this);
        InnerMessage.INSTANCE.addReceiver(checkProtocolMessageId, this);

        String newestVersion = ProtocolStorage.getAgreementVersion(application);

        // An empty newest version is stored as "0", so the agreed key is never written empty.
        if (TextUtils.isEmpty(newestVersion)) {
            newestVersion = "0";
        }
        String agreedVersion = AgreementUtils.getStoredValue(application, "HW_QUICKAPP_AGREEMENT_VERSION_AGREED");

        // Both branches write newestVersion, so after this block the stored agreed version equals
        // the newest one.
        if (TextUtils.isEmpty(agreedVersion)) {
            AgreementUtils.putStoredValue(application, "HW_QUICKAPP_AGREEMENT_VERSION_AGREED", newestVersion);
        } else if (!TextUtils.equals(newestVersion, agreedVersion)) {
            AgreementUtils.putStoredValue(application, "HW_QUICKAPP_AGREEMENT_VERSION_AGREED", newestVersion);
        }

        // The agreement store is initialised only while the agreement is not yet agreed.
        if (!AgreementUtils.isAgreementAgreed(application)) {
            AgreementUtils.initAgreementStore(application);
        }
        FastLogUtils.iF(logTag, "FastApplication start 2-6 initAgreementMgr proccess:" + android.os.Process.myPid());

    }


    /**
     * Codes 2 and 7 query the status and then close all pages and processes; codes 0 and 9 cache
     * the agreement info. Whatever the code, the activity's flow is then dropped and its queued
     * handlers are fired.
     */
    public final void onAgreementChangeResultPriv(Activity activity, @NonNull AccountInfo result) {
        FastLogUtils.iF(logTag, "onAgreementChangeResultPriv, retCode:" + result.getRetCode());
        if (result.getRetCode() == 2 || result.getRetCode() == 7) {
            AgreementUtils.queryAgreementStatus(application, new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer agreementStatus) {
                    closeAllPagesAndProcess();
                }
            });
        } else if (result.getRetCode() == 0) {
            AgreementUtils.cacheAgreementInfo(application, result);
        } else if (result.getRetCode() == 9) {
            AgreementUtils.cacheAgreementInfo(application, result);
        }

        List<ActivityActionHandler> handlers = null;
        // The handlers are taken under the lock but called after it is released, so a slow handler
        // does not block other threads.
        synchronized (lock) {
            agreementTasksByActivity.remove(activity);
            List<ActivityActionHandler> list = callbacksByActivity.get(activity);
            // With an empty list, handlers stays null and the empty list stays in the map.
            if (list != null && !list.isEmpty()) {
                handlers = callbacksByActivity.remove(activity);
            }
        }
        if (handlers != null) {
            for (int i = 0; i < handlers.size(); i++) {
                ActivityActionHandler callback = handlers.get(i);
                if (callback != null) {
                    callback.onResult(activity, result);
                }
            }
        }
    }

    /**
     * Codes 0 and 11 cache and initialise the account; code 1 only initialises; code 8 also
     * reports; code 9 only caches; code 10 initialises with false and reports. Codes 2 and 7
     * finish the activity if it is the last one. Otherwise they only query the status, then fall
     * through to firing the handlers.
     */
    public final void onAgreementResultPriv(Activity activity, @NonNull AccountInfo result) {
        FastLogUtils.iF(logTag, "onAgreementResultPriv, retCode:" + result.getRetCode());
        switch (result.getRetCode()) {
            case 0:
                AgreementUtils.cacheAgreementInfo(application, result);
                AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(application, true);
                break;
            case 2:
                // This early return drops the activity's queued handlers without calling any of
                // them.
                if (FastActivityManager.getInstance().isLastActivity(activity)) {
                    AccountInfo2.getInstance().clear2();
                    activity.finish();
                    synchronized (lock) {
                        agreementTasksByActivity.remove(activity);
                        callbacksByActivity.remove(activity);
                    }
                    return;
                } else {
                    AgreementUtils.queryAgreementStatus(application, new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer agreementStatus) {

                        }
                    });
                }
                break;
            case 7:
                if (FastActivityManager.getInstance().isLastActivity(activity)) {
                    AccountInfo2.getInstance().clear2();
                    activity.finish();
                    synchronized (lock) {
                        agreementTasksByActivity.remove(activity);
                        callbacksByActivity.remove(activity);
                    }
                    return;
                } else {
                    AgreementUtils.queryAgreementStatus(application, new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer agreementStatus) {

                        }
                    });
                }
                break;
            case 11:
                AgreementUtils.cacheAgreementInfo(application, result);
                AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(application, true);
                break;
            case 1:
                AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(application, true);
                break;
            case 8:
                AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(application, true);
                AgreementUtils.cacheAgreementInfo(application, result);
                reportAgreementQuietly(result);
                break;
            case 9:
                AgreementUtils.cacheAgreementInfo(application, result);
                break;
            case 10:
                AccountLoginManager.getInstance().initAccountWhenProtocolAgreed(application, false);
                reportAgreementQuietly(result);
                break;
            default:
                break;
        }

        List<ActivityActionHandler> handlers = null;
        synchronized (lock) {
            agreementTasksByActivity.remove(activity);
            List<ActivityActionHandler> list = callbacksByActivity.get(activity);
            if (list != null && !list.isEmpty()) {
                handlers = callbacksByActivity.remove(activity);
            }
        }
        if (handlers != null) {
            for (int i = 0; i < handlers.size(); i++) {
                ActivityActionHandler callback = handlers.get(i);
                if (callback != null) {
                    callback.onResult(activity, result);
                }
            }
        }
    }

    /**
     * Same version sync as in initAgreementMgr; does nothing before initialisation.
     */
    public void updateAgreedVersion() {
        if (application == null) {
            return;
        }
        String newestVersion = ProtocolStorage.getAgreementVersion(application);

        if (TextUtils.isEmpty(newestVersion)) {
            newestVersion = "0";
        }
        String agreedVersion = AgreementUtils.getStoredValue(application, "HW_QUICKAPP_AGREEMENT_VERSION_AGREED");

        if (TextUtils.isEmpty(agreedVersion)) {
            AgreementUtils.putStoredValue(application, "HW_QUICKAPP_AGREEMENT_VERSION_AGREED", newestVersion);
        } else if (!TextUtils.equals(newestVersion, agreedVersion)) {
            AgreementUtils.putStoredValue(application, "HW_QUICKAPP_AGREEMENT_VERSION_AGREED", newestVersion);
        }
    }

    /**
     * Closes the other processes first (the main process ignores that broadcast), and then the
     * main process's own activities when running there. It then reuses the caller's intent to open
     * ShowProtocolActivity, carrying the check result and both versions as extras.
     */
    public final void restartQuickAppEngine(@NonNull Intent intent, AccountInfo result) {
        closeAllPagesAndProcessButMain();
        // app process, close all activities
        if ("com.huawei.fastapp".equals(getProcessName())) {
            closeAllActivities(false, "reStartQuickAppEngine");
        }

        if (application == null) {
            return;
        }
        FastLogUtils.iF(logTag, "reStartQuickAppEngine start activity:" + StrUtils.objDesc(intent));

        intent.putExtra("key_agreement_check_result", result.getCheckResult());
        intent.putExtra("key_privacy_version", result.getPrivacyInfo().getVersion());
        intent.putExtra("key_terms_version", result.getTermsInfo().getVersion());

        intent.setClass(application, ShowProtocolActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityStarter.startContextActivity(application, intent);
        } catch (ActivityNotFoundException e) {
            // ignore
        }
    }

    /**
     * Fills in a missing signature with the device id and a zero sign time with the current time;
     * this changes the caller's AccountInfo object. A successful report clears the report record,
     * and a failure records this result.
     */
    public final void reportAgreementQuietly(final AccountInfo result) {
        if (application == null) {
            FastLogUtils.iF("reportAgreementQuietly application is null.");
            return;
        }
        if (TextUtils.isEmpty(result.getSignature())) {
            result.setSignature(AgreementUtils2.getDeviceUniqueId());
        }
        if (result.getSignTime() == 0L) {
            result.setSignTime(System.currentTimeMillis());
        }
        UserAgreementReporter.reportAgreement(application, result, new VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean result1) {
                FastLogUtils.iF(logTag, "reportAgreementQuietly.result:" + result1);
                if (result1) {
                    AgreementUtils.clearReportRecord();
                } else {
                    AgreementUtils.recordReportFailure(result);
                }
            }
        });
    }

    /**
     * Sends nothing when the status is one of the four listed reasons. Otherwise it broadcasts the
     * check message, which only the main process acts on, in dealCheckProtocolInnerMessage.
     */
    public void sendCheckAgreementMessage(String packageName) {
        AgreementBlockReason agreementCheckRst = AgreementChecker.getAgreementStatus(application);
        FastLogUtils.iF(logTag, "sendCheckAgreementMessage, agreementCheckRst: " + agreementCheckRst);
        if (agreementCheckRst == AgreementBlockReason.NOT_LOGIN || agreementCheckRst == AgreementBlockReason.USER_LOGGED
                || agreementCheckRst == AgreementBlockReason.VISITOR_USER || agreementCheckRst == AgreementBlockReason.USER_LOGOUT) {
            return;
        }
        Bundle data = new Bundle();
        data.putString(AgreementMgr.packageNameKey, packageName);
        InnerMessage.INSTANCE.sendToPackage(null, checkProtocolMessageId, data);
    }

    /**
     * Unlike the other sends, this one names a target package instead of passing null.
     */
    public void sendUnionMenuFullModeEvent(String packageName,Bundle data) {
        InnerMessage.INSTANCE.sendToPackage(packageName,unionMenuFullModeEventId,data);
    }

    /**
     * Uses the same per-activity queuing as requestAgreementChange, but starts the flow with
     * isShow and sends its result to onAgreementResultPriv.
     */
    public void startAgreement(boolean isShow, Activity activity, AccountInfo result, ActivityActionHandler agreementCheckCallback) {
        FastLogUtils.iF(logTag, "startAgreement");
        if (agreementCheckCallback != null) {
            synchronized (lock) {
                List<ActivityActionHandler> handlerList = callbacksByActivity.get(activity);
                if (handlerList == null) {
                    handlerList = new ArrayList<>();
                    callbacksByActivity.put(activity, handlerList);
                }
                handlerList.add(agreementCheckCallback);

                AgreementFlow agreementFlow = agreementTasksByActivity.get(activity);
                if (agreementFlow == null) {
                    AgreementFlow agreementTask = new AgreementFlow();
                    agreementTasksByActivity.put(activity, agreementTask);
                    agreementTask.startAgreement(isShow, activity, result, new ActivityActionHandler() {
                        @Override
                        public void onResult(Activity activityInner, @NonNull AccountInfo result) {
                            AgreementStateManager2.INSTANCE.removeActivity(activity);
                            onAgreementResult(AgreementMgr.this, activityInner, result);
                        }
                    });
                }
            }
        }
    }
}
