/*
 * Exposes an AIDL binder through which other apps open quick-app pages, launch swan apps by deep
 * link, search quick apps and read the agreement state. Launch requests first resolve the calling
 * package. For two specific caller packages they drop repeats that arrive within 200 ms, using the
 * static LAST_OPEN_TIMES map. They then register a one-shot inner-message receiver that relays the
 * result to the registered LaunchCallback, and hand a FastAppInfo to DeepLinkLauncher. Every
 * client of the single binder shares the one callback field, so the last registerCallback wins. On
 * Android O and later, onStartCommand puts the service in the foreground and onDestroy takes it
 * out.
 */
package com.huawei.fastapp.app.protocol;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.meta.ioc.SwanMeta;
import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AccountInfo;
import com.huawei.fastapp.AgreementUtils;
import com.huawei.fastapp.AIDLUtils;
import com.huawei.fastapp.AppNameUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.CallbackManager;
import com.huawei.fastapp.DeepLinkLauncher;
import com.huawei.fastapp.FastAppInfo;
import com.huawei.fastapp.ISearchCallback;
import com.huawei.fastapp.ISearchMessageCallback;
import com.huawei.fastapp.IEngineService;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.ISearchQuickAPPCallback;
import com.huawei.fastapp.LaunchCallback;
import com.huawei.fastapp.LaunchInfo;
import com.huawei.fastapp.LaunchParams;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.PackageInstallChecker;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.QuickAppSearcher;
import com.huawei.fastapp.RpkInfoManager;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.SwanEventReporter;
import com.huawei.fastapp.core.InnerMessage;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.ConcurrentHashMap;

public class StartEngineService extends Service {

    public static final String TAG = "StartEngineService";

    public static final String SWAN_URL_KEY = "swanUrl";

    /**
     * Window for isRepeatRequest: a second request with the same key less than this many
     * milliseconds after the last accepted one counts as a repeat.
     */
    public static final int MIN_REOPEN_INTERVAL_MS = 200;

    /**
     * Sent to getSwanSearchMsg callers that are rejected by the caller check.
     */
    public static final int FAIL_CODE_GENERIC = 2;

    public static final int FAIL_CODE_SERVICE_ERROR = 7;

    /**
     * Sent to getSwanSearchMsg callers when anything in its try block throws, and also used as the
     * reported event code in that case.
     */
    public static final int FAIL_CODE_EXCEPTION = 8;

    /**
     * Result code reported to SwanEventReporter on success paths.
     */
    public static final int LAUNCH_ERROR_NONE = 0;

    public static final int FAIL_CODE_UNTRUSTED_CALLER = 2;

    /**
     * Sent by searchQuickApps when the agreement is not accepted and the caller set
     * shouldHandleProtocol to false.
     */
    public static final int FAIL_CODE_PROTOCOL_REJECTED = 1001;

    /**
     * Sent by searchQuickApps when maxResults is zero, negative or absent.
     */
    public static final int FAIL_CODE_INVALID_COUNT = 1008;

    /**
     * Sent by searchQuickApps when the extras string does not yield a JSON object.
     */
    public static final int FAIL_CODE_INVALID_JSON = 1009;

    /**
     * Sent by searchQuickApps when CallbackManager still holds a callback from an earlier search.
     */
    public static final int FAIL_CODE_SEARCH_IN_PROGRESS = 1010;

    /**
     * Maps a request key (the from value or the caller package) to the time in milliseconds of its
     * last accepted open. isRepeatRequest clears the map before each insert, so after any accepted
     * request it holds exactly one entry. Because it is static, all service instances in the
     * process share it.
     */
    public static volatile ConcurrentHashMap<String, Long> LAST_OPEN_TIMES = new ConcurrentHashMap<String, Long>();

    /**
     * Only LaunchCallback notified of repeat rejections and deep-link launch results.
     * registerCallback replaces it and unregisterCallback sets it to null.
     */
    public LaunchCallback callback;

    /**
     * One binder per service instance, returned by every onBind.
     */
    public EngineBinder binder = new EngineBinder();

    /**
     * Static wrappers used from EngineBinder; each one only delegates to the matching instance
     * member.
     */
    public static boolean isRepeatOpen(StartEngineService service, String packageName) {
        return service.isRepeatRequest(packageName);
    }

    public static LaunchCallback getCallback(StartEngineService service) {
        return service.callback;
    }

    public static LaunchCallback setCallback(StartEngineService service, LaunchCallback newCallback) {
        service.callback = newCallback;
        return newCallback;
    }

    public static void triggerDeepLinkRegistration(StartEngineService service) {
        service.registerDeepLinkReceiver();
    }

    /**
     * 识别重复请求
     */
    public final boolean isRepeatRequest(String packageName) {

        // Example: the key was stored at 1000 and the request arrives at 1150; the difference 150
        // is below 200, so it returns true and keeps the stored time. The window therefore still
        // ends at 1200. At 1250 the difference is 250, the map is cleared and 1250 is stored.
        // Math.abs makes a backwards clock jump count by its size.
        Long lastTime = LAST_OPEN_TIMES.get(packageName);
        if (lastTime != null) {
            long temp = Math.abs(System.currentTimeMillis() - lastTime);
            if (temp < MIN_REOPEN_INTERVAL_MS) {
                return true;
            }
        }
        // Only the latest key survives. Requests for A, then B, then A again, all within 200 ms,
        // are never repeats, because B's call removed A's entry.
        LAST_OPEN_TIMES.clear();
        LAST_OPEN_TIMES.put(packageName, System.currentTimeMillis());

        return false;
    }

    public final boolean checkPageExists(Context context, RpkPageInfo rpkPageInfo) {
        // Returns true only when the package is installed and the page file exists under its load
        // cache path. Every other outcome returns false.
        if (context == null || rpkPageInfo == null) {
            FastLogUtils.eF(TAG,
                "context or rpkPageInfo null ");
            return false;
        }

        // A page already flagged as needing the latest package is never checked on disk.
        if (rpkPageInfo.isLatestNeed()) {
            FastLogUtils.iF(TAG,
                "isLatestNeed true ");
            return false;
        }

        InstalledAppItem installedAppItem =
            FastAppDBManager.getInstance(getApplicationContext()).getInstalledAppByPkg(rpkPageInfo.getPackageName());
        if (installedAppItem == null) {
            FastLogUtils.iF(TAG,
                "getInstalledAppItem null ");
            return false;
        }

        if (TextUtils.isEmpty(rpkPageInfo.getPageUri())) {
            FastLogUtils.eF(TAG,
                "PageUri null ");
            return false;
        }

        // Plain concatenation with no separator added. For example, "/cache/app/" and "index.js"
        // give "/cache/app/index.js".
        String loadPath = installedAppItem.getLoadCachePath() + rpkPageInfo.getPageUri();
        if (!FileUtils2.isPathExist(loadPath)) {
            FastLogUtils.iF(TAG,
                "page not found check loadPath not exist");
            // Marks the caller's RpkPageInfo before returning false, so the caller sees the flag.
            // A second call on the same object then stops at the isLatestNeed check.
            rpkPageInfo.setLatestNeed(true);
            rpkPageInfo.setForceType("4");
            return false;
        }
        return true;
    }

    /**
     * AIDL entry of the engine service.
     */
    public class EngineBinder extends IEngineService.Stub {

        /**
         * AIDL open RPK page.
         *
         * @param pkg package name.
         * @param pageParam page param.
         * @param isAyncCallBack ayncCallBack :true/false
         * @param from source name.
         * @param thirdExtension third extension.
         * @param interceptedUrl interceptedUrl.
         */
        @Override
        public void startRpkPage(String pkg, String pkgHash, String pageParam, boolean isAyncCallBack,
            boolean isNoInstalledFa, String status, String from, String thirdExtension, String interceptedUrl)
            throws RemoteException {
            // The caller's identity comes from the binder call, not from the arguments. The from
            // argument is only the caller's claimed source.
            String callerPkg = AIDLUtils.resolveCallingPackage(StartEngineService.this, true);
            // Repeat filtering applies only to the two packages named here, keyed by from when
            // given, else by the caller package. For any other caller the && short-circuits, so
            // isRepeatOpen is not called and LAST_OPEN_TIMES is not updated.
            if (("com.huawei.systemmanager".equals(callerPkg) || "com.huawei.fastapp".equals(callerPkg))
                && isRepeatOpen(StartEngineService.this, TextUtils.isEmpty(from) ? callerPkg : from)) {
                if (StartEngineService.getCallback(StartEngineService.this) != null) {
                    // A rejected repeat is reported only if a callback is registered; otherwise
                    // the call returns silently.
                    StartEngineService.getCallback(StartEngineService.this).onFail(10008, "Repeat request.");
                }
                return;
            }
            // Adds the result receiver before the launch begins, so a result posted during the
            // launch finds it. Nothing is added while no callback is registered.
            triggerDeepLinkRegistration(StartEngineService.this);
            if (TextUtils.isEmpty(from)) {
                from = callerPkg;
            }
            // The display name is looked up for from, which may be caller-supplied.
            // startRpkPageWithOptions instead names the resolved caller package.
            String appName = AppNameUtils.getAppName(getApplicationContext(), from);
            FastAppInfo fastAppInfo = new FastAppInfo(callerPkg, appName, pkg, pkgHash,
                pageParam, isAyncCallBack, isNoInstalledFa, status, from, thirdExtension, interceptedUrl);
            DeepLinkLauncher.launch(StartEngineService.this, fastAppInfo, callerPkg, pkg);
        }

        /**
         * Open RPK page using AIDL.<br>
         *
         * @param pkg package name
         * @param pageParam page param
         * @param from source name
         * @param interceptedUrl interceptedUrl
         */
        @Override
        public void openRpkPage(String pkg, String pageParam, String pkgVer, String status, String from,
            String thirdExten, String interceptedUrl) throws RemoteException {
            // An empty pkg or an unresolved caller ends the call silently. This path calls neither
            // isRepeatOpen nor registerDeepLinkReceiver.
            if (TextUtils.isEmpty(pkg)) {
                return;
            }
            String callerPkg = AIDLUtils.getCallingPackageName(StartEngineService.this);
            if (TextUtils.isEmpty(callerPkg)) {
                return;
            }

            String appName = AppNameUtils.getAppName(getApplicationContext(), callerPkg);
            FastAppInfo fastAppInfo =
                new FastAppInfo(callerPkg, appName, pkg, pageParam, pkgVer, status, from, thirdExten, interceptedUrl);
            DeepLinkLauncher.launch(StartEngineService.this, fastAppInfo, callerPkg, pkg);

        }

        @Override
        public void registerCallback(LaunchCallback launchCallback) throws RemoteException {
            Log.e(TAG, "registerCallback");
            // Replaces any callback another client registered, because the service keeps only one.
            StartEngineService.setCallback(StartEngineService.this, launchCallback);
        }

        @Override
        public void unregisterCallback(LaunchCallback launchCallback) throws RemoteException {
            Log.e(TAG, "unregisterCallback");
            // Ignores its argument and clears whatever callback is currently set, even one a
            // different client registered.
            StartEngineService.setCallback(StartEngineService.this, null);
        }

        /**
         * Open RPK page by deeplink.
         *
         * @param launchUri uri
         */
        @Override
        public void openRpkByDeeplink(String launchUri) {

            // The request needs only a resolvable caller. When the agreement is not accepted, it
            // is dropped without any reply.
            String callerPkg = AIDLUtils.getCallingPackageName(StartEngineService.this);
            if (TextUtils.isEmpty(callerPkg)) {
                return;
            }
            if (AgreementUtils.isAgreed(StartEngineService.this)) {
                RpkInfoManager.getInstance().openRpkInfo(launchUri, StartEngineService.this, false);
            }
        }

        @Override
        public void searchByChannel(String channelId, ISearchCallback callback) throws RemoteException {
        }

        @Override
        public void getSwanSearchMsg(ISearchMessageCallback callback) throws RemoteException {
            FastLogUtils.iF(TAG, "getSwanSearchMsg start");
            try {
                // Resolving the caller inside the try means a failure there is also reported as
                // FAIL_CODE_EXCEPTION.
                String callerPkg = AIDLUtils.getCallingPackageName(StartEngineService.this);
                // A rejected caller gets FAIL_CODE_GENERIC on its callback, while the event is
                // reported with code 1.
                if (TextUtils.isEmpty(callerPkg) || !PackageInstallChecker.isTrustedApp(StartEngineService.this,callerPkg)) {
                    if (callback != null) {
                        callback.onFail(FAIL_CODE_GENERIC, "caller is not trust.");
                    }
                    SwanEventReporter.reportEvent("getSwanSearchMsg",
                        1, "caller is not trust.");
                    return;
                }

                // A non-empty message must parse as a JSON object. Otherwise the JSONException
                // goes to the catch and the caller gets FAIL_CODE_EXCEPTION.
                String searchMessage = SwanMeta.getSwanSearchMsg(Swan.get());

                if (!TextUtils.isEmpty(searchMessage)) {
                    org.json.JSONObject searchMessageJson = new org.json.JSONObject(searchMessage);
                    // Overwrites the uuid field before the message leaves the service. An empty or
                    // null message is passed on unchanged.
                    searchMessageJson.put("uuid", "");
                    searchMessage = searchMessageJson.toString();
                }

                // Runs inside the try, so a RemoteException from onSuccess lands in the catch,
                // which then also calls onFail.
                callback.onSuccess(searchMessage);
                SwanEventReporter.reportEvent("getSwanSearchMsg",
                    LAUNCH_ERROR_NONE, "getSwanSearchMsg success");
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "getSwanSearchMsg exception");
                if (callback != null) {
                    callback.onFail(FAIL_CODE_EXCEPTION, "getSwanSearchMsg exception");
                }
                SwanEventReporter.reportEvent("getSwanSearchMsg",
                    FAIL_CODE_EXCEPTION, "getSwanSearchMsg exception: " + e.toString());
            }

        }

        @Override
        public void searchByKeyword(String keyword, ISearchCallback callback) throws RemoteException {
        }

        @Override
        public void searchByTag(String tag, ISearchCallback callback) throws RemoteException {
        }

        @Override
        public void searchByType(int type, ISearchCallback callback) throws RemoteException {
        }

        /**
         * Open RPK page using AIDL.<br>
         *
         * @param pkg package name
         * @param pageParam page param
         * @param from source name
         * @param interceptedUrl interceptedUrl
         */
        @Override
        public void openRpkPageCompat(String pkg, String pageParam, String pkgVer, String status, String from,
            String interceptedUrl) throws RemoteException {
            // Same as openRpkPage with no third-party extension.
            openRpkPage(pkg, pageParam, pkgVer, status, from, null, interceptedUrl);
        }

        @Override
        public void startRpkPageByStatus(String pkg, String pkgHash, String pageParam, boolean isAyncCallBack,
            int status, String extension, String from, String thirdExtension, String interceptedUrl)
            throws RemoteException {
            // Fills the newer parameters with fixed defaults: no options, actionbarLockCustomize
            // "default", lock status false and launch mode 0.
            startRpkPageWithOptions(pkg, pkgHash, pageParam, isAyncCallBack, status, extension, from,
                thirdExtension, interceptedUrl, null, "default", false, 0);
        }

        /**
         * AIDL open RPK page with actionbar lock options.
         *
         * @param actionbarLockCustomize actionbarLockCustomize
         * @param actionbarLockStatus actionbarLockStatus
         */
        @Override
        public void startRpkPageWithOptions(String pkg, String pkgHash, String pageParam, boolean isAyncCallBack,
            int status, String extension, String from, String thirdExtension, String interceptedUrl,
            String options, String actionbarLockCustomize, boolean actionbarLockStatus, int launchMode)
            throws RemoteException {
            // callerFrom is the key used for repeat detection and the source stored in
            // FastAppInfo; from itself keeps the value passed in.
            String callerFrom = from;
            String callerPkg = AIDLUtils.resolveCallingPackage(StartEngineService.this, true);
            // A mismatch is reported with the two strings joined. For example, from "a.b" with
            // caller "c.d" gives "a.bc.d", and a null from gives "nullc.d", since
            // TextUtils.equals(null, "c.d") is false.
            if (!TextUtils.equals(from, callerPkg)) {
                MaintainDataReporter.getInstance().reportCustomEvent(getApplicationContext(), "forgePackageName",
                    from + callerPkg);
            }
            if (TextUtils.isEmpty(from)) {
                callerFrom = callerPkg;
            }
            FastLogUtils.iF(TAG, "packageName: " + pkg + " callerPackageName: " + callerFrom + " "
                + AppNameUtils.getAppName(getApplicationContext(), callerFrom));
            FastLogUtils.iF(TAG, "aidl callerPackageName: " + callerPkg);
            // Reads as (neither listed package) || (not a repeat). Other callers always launch
            // without touching LAST_OPEN_TIMES, and only the two listed packages can be rejected
            // as repeats.
            if (!"com.huawei.systemmanager".equals(callerPkg) && !"com.huawei.fastapp".equals(callerPkg)
                || !isRepeatOpen(StartEngineService.this, callerFrom)) {
                triggerDeepLinkRegistration(StartEngineService.this);
                // The app name comes from the resolved caller package, while callerFrom is passed
                // separately as the source.
                FastAppInfo fastAppInfo = new FastAppInfo(callerPkg,
                    AppNameUtils.getAppName(getApplicationContext(), callerPkg), pkg, pkgHash, pageParam,
                    isAyncCallBack, status, extension, callerFrom, thirdExtension, interceptedUrl, options,
                    actionbarLockCustomize, actionbarLockStatus, launchMode);
                DeepLinkLauncher.launch(StartEngineService.this, fastAppInfo, callerPkg, pkg);
                return;
            }
            // Reached only for a repeat from one of the two listed packages, with the same 10008
            // code as startRpkPage.
            if (StartEngineService.getCallback(StartEngineService.this) != null) {
                StartEngineService.getCallback(StartEngineService.this).onFail(10008, "Repeat request.");
            }
        }

        @Override
        public void searchByRange(int maxCount, int minCount, ISearchCallback callback) throws RemoteException {
        }

        /**
         * GDPR quickApp Terms console.
         *
         * @param pkg channel
         * @param path target
         * @param isNoInstalledFa isNoInstalledFa
         * @param from from
         */
        @Override
        public void openManagerPage(String pkg, String path, String isNoInstalledFa, String from)
            throws RemoteException {

            String callerPkg = AIDLUtils.getCallingPackageName(StartEngineService.this);

            // The caller only has to resolve to a non-empty package name; no agreement or trust
            // check follows.
            if (TextUtils.isEmpty(callerPkg)) {
                return;
            }
            // When isNoInstalledFa equals the is_no_fastapp resource string, from is saved as the
            // account id. Called through openTermsConsole, that id is null.
            if (getResources().getString(R.string.is_no_fastapp).equals(isNoInstalledFa)) {
                AccountInfo accountinfo = new AccountInfo();
                accountinfo.setAccountId(from);
                AgreementUtils.saveAccountInfo(StartEngineService.this, accountinfo);
            }
            Intent intent = new Intent();
            intent.setAction("com.huawei.fastapp.ACTION_MANAGER");
            intent.putExtra("channel", pkg);
            intent.putExtra("target", path);
            // A Service context has no task of its own, so Android requires NEW_TASK to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Limiting the intent to one package means that if the manager activity is absent,
                // the exception is swallowed and the caller gets no signal.
                intent.setPackage("com.huawei.fastapp");
                ActivityNavigator.startContextActivity(StartEngineService.this, intent);
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                // the manager page is not available
            }
        }

        /**
         * GDPR agreement status.
         */
        @Override
        public boolean isProtocolNotAgreed() throws RemoteException {
            // Reports the inverse of AgreementUtils.hasAgreed, not of the isAgreed used by the
            // launch and search paths.
            return !AgreementUtils.hasAgreed(StartEngineService.this.getApplicationContext());
        }

        /**
         * GetGDPR protocol.
         */
        @Override
        public String getProtocolVersion() throws RemoteException {
            return AgreementUtils.getAgreementVersion(getApplicationContext());
        }

        @Override
        public void searchQuickApps(String keyword, String extras, ISearchQuickAPPCallback callback)
            throws RemoteException {
            // Parsed before any check. A null result is rejected below with
            // FAIL_CODE_INVALID_JSON, after the callback and pending-search checks.
            JSONObject extra = JSON.parseObject(extras);
            if (callback == null) {
                return;
            }
            // Only one search may wait on the protocol screen at a time. A second request fails
            // with 1010 and also clears the callback that CallbackManager holds.
            if (CallbackManager.getInstance().getCallback() != null) {
                callback.onFail(FAIL_CODE_SEARCH_IN_PROGRESS,
                    "please wait for the last result before starting the search.");
                CallbackManager.getInstance().clearCallback();
                return;
            }
            if (extra == null) {
                callback.onFail(FAIL_CODE_INVALID_JSON, "json format failed");
                return;
            }
            // fastjson's getIntValue and getBooleanValue return 0 and false for missing keys. So
            // absent maxResults fails with 1008, and absent shouldHandleProtocol means the caller
            // does not handle the protocol.
            int maxNum = extra.getIntValue("maxResults");
            boolean shouldHandleProtocol = extra.getBooleanValue("shouldHandleProtocol");
            if (maxNum <= 0) {
                callback.onFail(FAIL_CODE_INVALID_COUNT, "caller number is invalid");
                return;
            }
            if (!AgreementUtils.isAgreed(getApplicationContext())) {
                if (shouldHandleProtocol == false) {
                    callback.onFail(FAIL_CODE_PROTOCOL_REJECTED,
                        "engine dont agree protocol and caller dont handle protocol");
                } else {
                    // The search does not run here. The caller gets progress 1, its callback is
                    // parked in CallbackManager, and ShowProtocolActivity receives the keyword and
                    // count.
                    callback.onProgress(1);
                    CallbackManager.getInstance().setCallback(callback);
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ShowProtocolActivity.class);
                    intent.putExtra("search_quick_key", keyword);
                    intent.putExtra("search_result_num", maxNum);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ActivityNavigator.startContextActivity(StartEngineService.this, intent);
                }
                return;
            }
            // With the agreement accepted, the caller's callback goes straight to the searcher and
            // CallbackManager is not involved.
            QuickAppSearcher.getInstance().searchApps(keyword, maxNum, callback);
        }

        /**
         * GDPR quickApp Terms console without an account.
         *
         * @param pkg channel
         * @param path target
         * @param isNoInstalledFa isNoInstalledFa
         */
        @Override
        public void openTermsConsole(String pkg, String path, String isNoInstalledFa) throws RemoteException {
            // Passes a null from, so a matching isNoInstalledFa stores a null account id.
            openManagerPage(pkg, path, isNoInstalledFa, null);
        }

        /**
         * @param swanLaunchDeeplinkUrl swanLaunchDeeplinkUrl
         * @throws RemoteException RemoteException
         */
        @Override
        public void launchSwanAppByDeeplink(String swanLaunchDeeplinkUrl) throws RemoteException {
            String callerPkg = AIDLUtils.getCallingPackageName(StartEngineService.this);
            FastLogUtils.iF(TAG, "launchSwanAppByDeeplink callerPackageName " + callerPkg);
            // A rejected caller gets no reply at all; only the "NO TRUST" event is reported.
            if (TextUtils.isEmpty(callerPkg) || !PackageInstallChecker.isTrustedApp(StartEngineService.this,callerPkg)) {
                SwanEventReporter.reportEvent("openSwanApp", 1, "NO TRUST");
                return;
            }
            // Without agreement, only ShowProtocolActivity is started, carrying the URL.
            // LaunchSwanActivity is not started on this path.
            if (!AgreementUtils.isAgreed(getApplicationContext())) {
                FastLogUtils.iF(TAG, "need show protocol");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ShowProtocolActivity.class);
                intent.putExtra("swan_app_url", swanLaunchDeeplinkUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ActivityNavigator.startContextActivity(StartEngineService.this, intent);
            } else {
                FastLogUtils.iF(TAG, "checkagreement in background");
                LaunchParams launchParams = new LaunchParams();
                launchParams.setSwanLaunchDeeplinkUrl(swanLaunchDeeplinkUrl);
                launchParams.setLaunchInfo(new LaunchInfo());
                // On the agreed path both jumpToProtocol and LaunchSwanActivity run, in that
                // order, for the same URL.
                ProtocolUtils.INSTANCE.jumpToProtocol(launchParams);
                Intent intent = new Intent(StartEngineService.this, LaunchSwanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(SWAN_URL_KEY, swanLaunchDeeplinkUrl);
                ActivityNavigator.startContextActivity(StartEngineService.this, intent);
                SwanEventReporter.reportEvent("openSwanApp", LAUNCH_ERROR_NONE, "OPEN");
            }
        }
    }

    /**
     * Forwards the next deep-link launch result to the registered callback.
     */
    public final void registerDeepLinkReceiver() {
        // With no callback there is nobody to notify, so no receiver is added and launch results
        // go unheard.
        if (callback == null) {
            return;
        }
        // the launch results come as inner messages, which this process hears once they are registered
        InnerMessage.INSTANCE.register(getApplication());
        // Each call adds a new receiver object, and each one removes only itself when it fires.
        InnerMessage.INSTANCE.addReceiver(
            "launch_fast_app_by_deep_link_event_id", new InnerMessage.MessageReceiver() {
                @Override
                public void onReceive(String event, Bundle extra) {
                    Log.e(TAG, "onReceive..");
                    // Removed before anything else, so this receiver handles exactly one event
                    // even if the code below throws.
                    InnerMessage.INSTANCE.removeReceiver(
                        "launch_fast_app_by_deep_link_event_id", this);
                    try {
                        // Reads the callback at event time, not at registration. A callback
                        // replaced after the launch gets the result, and after unregisterCallback
                        // the result is dropped.
                        LaunchCallback launchCallback = StartEngineService.getCallback(StartEngineService.this);
                        if (extra != null && launchCallback != null) {
                            // Only an explicit 0 counts as success. A bundle without the key reads
                            // -1 here and takes the failure branch, where getInt without a default
                            // yields 0.
                            if (extra.getInt("launch_error_code", -1) != 0) {
                                launchCallback.onFail(extra.getInt("launch_error_code"),
                                    extra.getString("launch_error_reason"));
                            } else {
                                launchCallback.onSuccess();
                            }
                        }
                    } catch (RemoteException e) {
                        // the caller's process is gone
                    }
                }
            });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Mirrors onStartCommand, which starts the foreground state only on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a notification must name an existing channel. IMPORTANCE_MIN gives it
            // the lowest visibility.
            NotificationChannel channel =
                new NotificationChannel("QuickApp_Service", "QuickApp",
                    NotificationManager.IMPORTANCE_MIN);
            channel.enableVibration(false);
            Object service = getSystemService(Context.NOTIFICATION_SERVICE);
            if (service instanceof NotificationManager) {
                NotificationManager manager = (NotificationManager) service;
                manager.createNotificationChannel(channel);
            }
            Notification notification =
                new Notification.Builder(getApplicationContext(), "QuickApp_Service")
                    .setAutoCancel(true)
                    .build();
            // onStartCommand runs only when the service is started with startService. A client
            // that only binds never triggers this foreground call.
            startForeground(0x0300, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
