/*
 * Caches one process-wide risk token from the HMS SafetyDetect client in static fields, along with
 * its fetch time, and refreshes it on a Timer while any activity is started. requestRiskToken and
 * getValidRiskToken first check the preconditions and clear the cache when they fail; a token
 * older than TOKEN_EXPIRY_MS is also dropped. Fetches run through initAntiFraudClient and the
 * client's async getRiskToken, whose RiskTokenResultListener stores the result via notifyResult.
 * init registers ActivityForegroundTracker, which starts and stops the timer; reportAsync
 * throttles calls and asks shouldReport before posting the token; release undoes init and resets
 * the state.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appmarket.service.risktoken.bean.RiskTokenReportRequestBean;
import com.huawei.hmf.services.internal.ApplicationContext;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.safetydetect.RiskTokenResponse;
import com.huawei.hms.support.api.safetydetect.SafetyDetect;
import com.huawei.hms.support.api.safetydetect.SafetyDetectClient;
import com.huawei.hms.support.api.safetydetect.SafetyDetectStatusCodes;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 风险令牌工具类 - 负责与HMS SafetyDetect服务交互，获取、缓存、定时刷新和上报风险令牌。
 *
 * <p>功能概览：
 * <ul>
 *   <li>从HMS SDK获取风险令牌（riskToken）</li>
 *   <li>内存缓存令牌及时间戳，避免频繁请求</li>
 *   <li>后台定时器定期刷新过期令牌</li>
 *   <li>令牌变化或超时时上报到服务端</li>
 *   <li>校验风控前置条件（协议已签、HMS版本合规）</li>
 * </ul>
 *
 */
public class RiskTokenHelper {

    /**
     * Tag passed to every AppLogger call in this class.
     */
    public static final String TAG = "RiskTokenHelper";

    /**
     * Minimum HMS version code that checkPreconditions passes to
     * PackageNameUtils.isHmsVersionSupported.
     */
    public static final int HMS_MIN_VERSION = 40002301;

    /**
     * Set by initAntiFraudClient once initAntiFraud has been sent. It is cleared when a new client
     * is created, when a fetch fails, and on release, so the next fetch sends the init again.
     */
    public static volatile boolean antiFraudInitialized = false;

    /**
     * Cached token. Every notifyResult call overwrites it, so any error result, which carries
     * null, also empties the cache.
     */
    public static volatile String riskToken;

    /**
     * Wall-clock time of the last successful fetch. A value of 0 means none, and isExpired treats
     * it as expired because now minus 0 far exceeds TOKEN_EXPIRY_MS.
     */
    public static volatile long lastTokenTimeMillis = 0L;

    /**
     * riskToken有效期，同时作为定时刷新的周期
     */
    public static final long TOKEN_EXPIRY_MS = 3480000L;
    /**
     * Each scheduleTimer call replaces both objects, because a cancelled Timer rejects new tasks
     * and a TimerTask cannot be scheduled twice. This initial task does not run until then.
     */
    public static Timer timer = new Timer();
    public static TimerTask timerTask = new RiskTokenTimerTask();
    /**
     * Created and registered by init, then unregistered and nulled by release. While it is null,
     * no activity counts as started.
     */
    public static ActivityForegroundTracker foregroundTracker = null;
    /**
     * Created lazily by initAntiFraudClient. It is nulled after a failed fetch and on release, so
     * the next fetch builds a new client.
     */
    public static volatile SafetyDetectClient client = null;
    /**
     * Application given to init, kept so that release can unregister the tracker from it.
     */
    public static Application application = null;

    // === 以下为上报策略相关 ===
    public static volatile long lastReportTimeMillis = 0L;
    /**
     * Token that reportToServer sends. shouldReport updates it together with lastReportTimeMillis
     * whenever it returns true.
     */
    public static volatile String lastReportedToken = null;
    /**
     * Time of the last reportAsync call that passed the throttle.
     */
    public static volatile long lastThrottleTimeMillis = 0L;
    /**
     * Window after an accepted reportAsync call during which further calls are dropped.
     */
    public static final long REPORT_THROTTLE_MS = 5000L;

    /**
     * 检查是否存在已启动的Activity（处于前台时有效）
     *
     * @return true如果有已启动的Activity
     */
    private static boolean hasStartedActivities() {
        // Without a tracker (before init or after release), no activity is counted as started.
        return foregroundTracker != null && foregroundTracker.hasStartedActivities();
    }

    /**
     * 重启定时器（前台激活时调用）
     */
    private static void restartTimer() {
        // Cancelling and rescheduling lets scheduleTimer delay the first run by the time a
        // still-valid token has left, instead of fetching at once.
        resetTimer();
    }

    /**
     * 从HMS异步获取风险令牌并回调结果
     *
     * <p>调用HMS SafetyDetect SDK获取最新令牌，成功后更新缓存时间戳并回调。</p>
     *
     * @param cb 结果回调
     */
    public static synchronized void fetchRiskTokenFromHms(final RiskTokenCallback cb) {
        AppLogger.info(TAG, "get RiskToken from Hms");
        // Makes sure a client exists and initAntiFraud has been requested. On failure the callback
        // gets ERR_CLIENT_INIT_FAILED, and notifyResult clears the cached token.
        if (!initAntiFraudClient()) {
            AppLogger.warn(TAG, "init client failed");
            notifyResult(cb, RiskTokenCode.ERR_CLIENT_INIT_FAILED, null);
            return;
        }
        if (client == null) {
            AppLogger.warn(TAG, "get RiskToken From Hms failed, client == null");
            notifyResult(cb, RiskTokenCode.ERR_CLIENT_INIT_FAILED, null);
            return;
        }
        // One listener object carries cb and handles both outcomes. The result arrives
        // asynchronously after this synchronized method returns, so the class lock is not held
        // during the fetch.
        RiskTokenResultListener resultListener = new RiskTokenResultListener(cb);
        client.getRiskToken().addOnSuccessListener(resultListener).addOnFailureListener(resultListener);
    }

    /**
     * Stores t as the cached token even when cb is null. Every error path passes null, so each one
     * also clears the cache before the callback gets the code and token.
     */
    public static void notifyResult(final RiskTokenCallback cb, int code, String t) {
        riskToken = t;
        if (cb != null) {
            cb.onResult(code, t);
            AppLogger.info(TAG, "onResult: rtnCode is " + code);
        }
    }

    private static long getLastTokenTime() {
        return lastTokenTimeMillis;
    }

    private static long setLastTokenTime(long time) {
        lastTokenTimeMillis = time;
        return lastTokenTimeMillis;
    }

    private static SafetyDetectClient setClient(SafetyDetectClient client1) {
        client = client1;
        return client;
    }

    private static boolean setAntiFraudInitialized(boolean initialized) {
        antiFraudInitialized = initialized;
        return antiFraudInitialized;
    }

    /*
     * 前置条件检查模块
     * RiskTokenHelper的前置检查入口：协议已签 + HMS版本合规
     */
    public static boolean isPreconditionOk() {
        // Runs the same checks without a callback. A failure still clears the cached token through
        // notifyResult.
        return checkPreconditions(null);
    }

    /**
     * 检查前置条件：协议已签 + HMS版本合规
     *
     * @param cb 如果失败，回调通知错误
     * @return true如果前置条件满足
     */
    public static boolean checkPreconditions(final RiskTokenCallback cb) {
        // 检测是否签约隐私协议
        if (!SettingsManager.getInstance().isAgreementSigned()) {
            AppLogger.info(TAG, "not agree protocol");
            // The agreement is checked first, so when both checks fail the callback gets only
            // ERR_PROTOCOL_NOT_AGREED.
            notifyResult(cb, RiskTokenCode.ERR_PROTOCOL_NOT_AGREED, null);
            return false;
        }
        // 检测hms版本是否合法
        if (!PackageNameUtils.isHmsVersionSupported(ApplicationContext.getContext(), HMS_MIN_VERSION)) {
            AppLogger.info(TAG, "hms version invalid");
            notifyResult(cb, RiskTokenCode.ERR_HMS_VERSION_INVALID, null);
            return false;
        }
        // 上述条件合格，检测通过
        return true;
    }

    /**
     * Stop timer when application in background
     */
    private static void stopTimer() {
        cancelTimer();
    }

    /**
     * 取消定时任务
     */
    public static void cancelTimer() {
        // Each cancel is null-checked on its own. A RuntimeException from either is logged and
        // swallowed, so resetTimer still goes on to scheduleTimer.
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (timerTask != null) {
                timerTask.cancel();
            }
        } catch (RuntimeException e) {
            AppLogger.warn(TAG, "cancelTimer failed, e:" + e.toString());
        }
    }

    /**
     * 启动定时器，定期请求riskToken。
     */
    public static void scheduleTimer() {
        try {
            // Fresh instances are needed because the previous Timer may already be cancelled, and
            // a cancelled Timer rejects new tasks.
            timer = new Timer();
            timerTask = new RiskTokenTimerTask();
            long initialDelay = 0L;
            long lastTokenTime = getLastTokenTime();
            // 如果在重启定时器之前，riskToken仍然有效，则在重启后首次请求riskToken进行延时
            if (lastTokenTime > 0L && !isExpired(lastTokenTime)) {
                // Delays the first run by the token's remaining lifetime. This branch runs only
                // for an unexpired token, so the delay lies between 0 and TOKEN_EXPIRY_MS.
                // Example: a token fetched 1,000,000 ms ago gives 3,480,000 − 1,000,000 =
                // 2,480,000 ms. With no token (time 0), the delay stays 0 and the first run is
                // immediate.
                initialDelay = TOKEN_EXPIRY_MS - (System.currentTimeMillis() - lastTokenTime);
            }
            // After the first run, the task repeats with a TOKEN_EXPIRY_MS period using Timer's
            // fixed-delay scheduling.
            timer.schedule(timerTask, initialDelay, TOKEN_EXPIRY_MS);
        } catch (RuntimeException e) {
            AppLogger.warn(TAG, "scheduleTask failed, e:" + e.toString());
        }
    }

    /*
     * Timer Task模块
     * RiskTokenHelper以定时任务的形式从HMS请求最新riskToken
     */
    public static class RiskTokenTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's thread and fetches with no callback, so the result only updates
            // the cache. If the preconditions fail, the task cancels its own timer. The timer
            // stays stopped until an activity start or getValidRiskToken reschedules it.
            AppLogger.info(TAG, "Run riskToken timer task");
            if (isPreconditionOk()) {
                fetchRiskTokenFromHms(null);
            } else {
                stopTimer();
                AppLogger.info(TAG, "RiskToken timer task interrupted, pre-check failed");
            }
        }
    }

    /*
     * 结果码
     */
    public interface RiskTokenCode {
        /**
         * RESULT_OK is 0, and every error code is negative.
         */
        int RESULT_OK = 0;
        int ERR_PROTOCOL_NOT_AGREED = -1;
        int ERR_CLIENT_INIT_FAILED = -2;
        int ERR_FETCH_FAILED = -3;
        int ERR_HMS_VERSION_INVALID = -4;
    }

    /**
     * 请求风险令牌
     *
     * <p>流程：
     * <ol>
     *   <li>检查前置条件（协议已签 + HMS版本合规），不满足则回调错误并清除令牌</li>
     *   <li>内存里的令牌已过期则清除</li>
     *   <li>内存里有令牌则直接回调，否则从HMS获取</li>
     * </ol>
     *
     * @param cb 可为null，非null时回调结果
     */
    public static synchronized void requestRiskToken(final RiskTokenCallback cb) {

        // On failure, checkPreconditions has already sent the error code to cb. clearToken also
        // resets the fetch time.
        if (!checkPreconditions(cb)) {
            AppLogger.info(TAG, "getRiskToken for callback failed, pre-checked failed");
            clearToken();
            return;
        }

        // 以防万一，判断内存里面的令牌是否过期，若过期，则需要删除
        if (isExpired(getLastTokenTime())) {
            // An expired token is cleared here, so the request falls through to a new fetch below.
            AppLogger.info(TAG,
                "getRiskToken for callback, data expired, clear");
            clearToken();
        }

        // 已获取过riskToken，则直接使用内存里面的缓存进行回调
        if (!TextUtils.isEmpty(riskToken)) {
            // Cache hit: answers cb synchronously without contacting HMS. notifyResult rewrites
            // the same value.
            notifyResult(cb, RiskTokenCode.RESULT_OK, riskToken);
            return;
        }

        // cb is answered later by RiskTokenResultListener, or at once if client init fails.
        fetchRiskTokenFromHms(cb);

    }

    /*
     * appId获取模块
     * 获取当前的appId，根据appId进行反诈实例的初始化
     */
    public static synchronized String getAppId() {
        String appId = null;
        Context context = ApplicationContext.getContext();
        try {
            // Reads the HMS app id from the manifest meta-data. A missing metaData bundle throws
            // NullPointerException, which the generic catch below turns into null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
            appId = info.metaData.getString("com.huawei.hms.client.appid");
            if (!StringUtils2.isBlank(appId) && appId.contains("appid=")) {
                // When the value contains "appid=", its first six characters (the length of that
                // prefix) are dropped. Example: "appid=12345" becomes "12345".
                appId = appId.substring(6);
            }
            AppLogger.debug(TAG, "appId:" + appId);
        } catch (PackageManager.NameNotFoundException e1) {
            AppLogger.error(TAG, "getAppId error:" + e1.toString());
            // Every failure returns null, which initAntiFraudClient treats as an empty app id and
            // refuses to init.
            return null;
        } catch (Exception e2) {
            AppLogger.warn(TAG, "getAppId Exception.");
            return null;
        }
        return appId;
    }

    /*
     * 前后台识别模块
     * RiskTokenHelper通过Activity的启动生命周期以及计数来推断应用是否在前台
     */
    public static class ActivityForegroundTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Counts activities between onActivityStarted and onActivityStopped. The app counts as
         * foreground while the count is above zero.
         */
        public int startedCount = 0;

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            startedCount++;
            // This calls the tracker's own hasStartedActivities, so any start that leaves the
            // count positive resets the timer. scheduleTimer's initial delay keeps a still-valid
            // token from being fetched again.
            if (hasStartedActivities()) {
                restartTimer();
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            startedCount--;
            // The timer is cancelled once the count drops to zero or below, so no periodic fetch
            // runs with no started activity.
            if (!hasStartedActivities()) {
                stopTimer();
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }

        public final boolean hasStartedActivities() {
            return startedCount > 0;
        }
    }

    /**
     * initAntiFraud模块
     * riskToken需要在调用initAntiFraud后才能获取
     */
    public static synchronized boolean initAntiFraudClient() {
        // A newly created client has not had initAntiFraud called yet, so the flag is reset before
        // the check below.
        if (client == null) {
            client = SafetyDetect.getClient(ApplicationContext.getContext());
            antiFraudInitialized = false;
        }
        // Once initialized, later calls skip the app id lookup and the init request.
        if (antiFraudInitialized) {
            return true;
        }
        String appId = getAppId();
        if (TextUtils.isEmpty(appId)) {
            AppLogger.error(TAG, "init SafetyDetect failed, appId is empty.");
            return false;
        }
        // Covers a client that is still null after the creation step above.
        if (client == null) {
            AppLogger.warn(TAG, "init SafetyDetect failed, client == null");
            antiFraudInitialized = false;
            return false;
        }
        AntiFraudInitListener initListener = new AntiFraudInitListener();
        client.initAntiFraud(appId).addOnSuccessListener(initListener).addOnFailureListener(initListener);
        // The flag is set as soon as the request is sent. The outcome only reaches
        // AntiFraudInitListener, which just logs it. A new init is therefore sent only after a
        // fetch failure or release clears the flag.
        antiFraudInitialized = true;
        return true;
    }

    /**
     * AntiFraudInitListener
     *
     */
    public static class AntiFraudInitListener implements OnSuccessListener, OnFailureListener {
        @Override
        public void onSuccess(Object o) {
            AppLogger.info(TAG, "initAntiFraud success, RiskToken can be obtained from the local cache.");
        }

        @Override
        public void onFailure(Exception e) {
            AppLogger.warn(TAG, "initAntiFraud failed. Error info: " + e.toString());
        }
    }

    /*
     * RiskToken缓存模块
     * RiskTokenHelper中，riskToken的获取为异步进程
     * 该模块在riskToken获取结果返回后，更新目前最新的riskToken
     */
    public static final class RiskTokenResultListener
        implements OnSuccessListener<RiskTokenResponse>, OnFailureListener {
        public RiskTokenCallback cb;

        public RiskTokenResultListener(RiskTokenCallback cb) {
            this.cb = cb;
        }

        @Override
        public void onFailure(Exception e) {
            String errorInfo = e.toString();
            if (e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                int statusCode = apiException.getStatusCode();
                // For an ApiException, the SafetyDetect status name is prepended to the logged
                // message.
                errorInfo = SafetyDetectStatusCodes.getStatusCodeString(statusCode) + ": " + errorInfo;
            }
            AppLogger.error(TAG, "Get riskToken failed. Error info: " + errorInfo);
            // 获取riskToken失败后，需要将client置为null，等待下次重新初始化client重新进行riskToken的获取
            setClient(null);
            // Together with setClient(null) above, this forces initAntiFraudClient to build a new
            // client and resend initAntiFraud on the next fetch.
            setAntiFraudInitialized(false);
            // The error result also clears the cached token through notifyResult.
            notifyResult(cb, RiskTokenCode.ERR_FETCH_FAILED, null);
        }

        @Override
        public void onSuccess(RiskTokenResponse riskTokenResponse) {
            String tokenResult;
            // A null response counts as a fetch failure and clears the cache. Unlike onFailure, it
            // keeps the client and the init flag.
            if (riskTokenResponse == null) {
                AppLogger.warn(TAG, "riskTokenResponse == null");
                notifyResult(cb, RiskTokenCode.ERR_FETCH_FAILED, null);
                return;
            }
            tokenResult = riskTokenResponse.getRiskToken();
            // The timestamp is set first, then notifyResult stores the token and answers cb.
            // isExpired and scheduleTimer measure from this time.
            setLastTokenTime(System.currentTimeMillis());
            AppLogger.info(TAG, "get risk token result from hms success, refresh timeStamp:" + getLastTokenTime());
            notifyResult(cb, RiskTokenCode.RESULT_OK, tokenResult);
        }
    }

    /**
     * release模块
     * 释放反诈客户端，注销生命周期监听并清空缓存状态
     */
    public static synchronized void release() {
        AppLogger.info(TAG, "release riskToken client.");
        if (client != null) {
            // Releases the anti-fraud session on an existing client before the reference is
            // dropped below.
            client.releaseAntiFraud();
        }
        // The tracker is unregistered only when init stored an application. Both fields are then
        // cleared, so a later init registers a new tracker.
        if (application == null) {
            AppLogger.error(TAG, "release error:the param application is null");
        } else if (foregroundTracker != null) {
            application.unregisterActivityLifecycleCallbacks(foregroundTracker);
            foregroundTracker = null;
            application = null;
        }
        // Stops periodic fetches. Only an activity start or getValidRiskToken schedules the timer
        // again.
        cancelTimer();
        // 将client置空，当initAntiFraudClient中检查到client为null时，会重新为client赋值
        client = null;
        setAntiFraudInitialized(false);
        // Resets the cache and report state. lastReportTimeMillis of 0 counts as expired, so the
        // next non-empty token is reported at once.
        riskToken = null;
        lastTokenTimeMillis = 0L;
        lastReportTimeMillis = 0L;
        lastReportedToken = null;
    }

    /**
     * 清除缓存的令牌
     */
    public static void clearToken() {
        // Also zeroes the fetch time, which isExpired then treats as expired.
        AppLogger.info(TAG, "clear riskToken");
        riskToken = null;
        setLastTokenTime(0L);
    }

    /**
     * 判断riskToken是否过期
     *
     * @param lastTime 上次获取时间戳
     * @return true如果已过期
     */
    public static boolean isExpired(long lastTime) {
        // The comparison is strict, so a token exactly TOKEN_EXPIRY_MS old is still valid. With
        // lastTime 0, the difference is the whole clock value, so an unset time counts as expired.
        return System.currentTimeMillis() - lastTime > TOKEN_EXPIRY_MS;
    }

    /**
     * 重置定时器：取消旧定时器并重新调度
     */
    public static synchronized void resetTimer() {
        // Cancels before rescheduling, under the class lock, so the old Timer is stopped before
        // the new one is scheduled.
        cancelTimer();
        scheduleTimer();
    }

    /**
     * 初始化风控模块
     *
     * <p>注册Activity生命周期监听器。
     *
     * @param application application对象
     */
    public static synchronized void init(final Application application) {
        // A null application leaves all state untouched.
        if (application == null) {
            AppLogger.error(TAG, "init fail, application null.");
            return;
        }
        RiskTokenHelper.application = application;
        // Repeated init calls keep the first tracker, so the lifecycle callbacks are registered
        // once, but the stored application is replaced.
        if (foregroundTracker == null) {
            foregroundTracker = new ActivityForegroundTracker();
            RiskTokenHelper.application.registerActivityLifecycleCallbacks(foregroundTracker);
        }
    }

    /**
     * 检查是否需要上报风险令牌到服务端
     *
     * <p>上报策略：
     * <ul>
     *   <li>令牌为空，不上报</li>
     *   <li>距上次上报超过{@link #TOKEN_EXPIRY_MS}（兜底间隔，防过期），需要上报</li>
     *   <li>令牌值与上次上报不同（检测到新令牌），需要上报</li>
     * </ul>
     *
     * @return true如果需要上报
     */
    public static boolean shouldReport() {
        // getValidRiskToken clears tokens that are expired or that fail the preconditions, so
        // those cases count as empty here. The call may also restart the timer.
        String currentToken = getValidRiskToken();

        // 1. 检查空值
        if (TextUtils.isEmpty(currentToken)) {
            AppLogger.info(TAG, "riskToken is empty, no need to report");
            return false;
        }

        // 2. 超过兜底上报间隔（兜底策略，防过期）
        if (isExpired(lastReportTimeMillis)) {
            // lastReportTimeMillis of 0 (never reported, or after release) counts as expired, so
            // the first non-empty token is reported. After that, a report is forced once per
            // TOKEN_EXPIRY_MS even if the token is unchanged.
            AppLogger.info(TAG, "Reach report time stamp");
            lastReportTimeMillis = System.currentTimeMillis();
            lastReportedToken = currentToken;
            return true;
        }

        // 3. 检测到新的令牌时，即时进行上报
        if (currentToken.equals(lastReportedToken)) {
            // Same token as the last report, still within the interval: nothing to send.
            return false;
        }

        // New token: it is recorded as reported and the interval restarts, so the next forced
        // report counts from now.
        lastReportedToken = currentToken;
        lastReportTimeMillis = System.currentTimeMillis();
        AppLogger.info(TAG, "RiskToken has changed, need to report");
        return true;
    }

    /**
     * 获取有效的风险令牌
     *
     * <p>若令牌已过期则清除；令牌为空且应用在前台时，重置定时器以刷新令牌。</p>
     *
     * @return 有效的风险令牌，可能为null
     */
    public static String getValidRiskToken() {
        // Takes the same class lock as the static synchronized methods, so these checks and clears
        // cannot interleave with a fetch start or timer reset.
        synchronized (RiskTokenHelper.class) {
            // On failure, notifyResult has already nulled riskToken. clearToken also resets the
            // timestamp.
            if (!isPreconditionOk()) {
                // 前置条件不满足，清除riskToken
                clearToken();
                return null;
            }

            if (isExpired(lastTokenTimeMillis)) {
                AppLogger.info(TAG, "Time stamp overdue, last time stamp:" + lastTokenTimeMillis);
                clearToken();
            }

            // Refreshes only while an activity is started. When the timestamp has been cleared,
            // resetTimer schedules an immediate fetch on the timer thread, so this call still
            // returns null and a later call sees the new token.
            if (TextUtils.isEmpty(riskToken) && hasStartedActivities() && isPreconditionOk()) {
                AppLogger.info(TAG, "RiskToken invalid, app in foreground, refreshRiskToken...");
                resetTimer();
            }
            return riskToken;
        }
    }

    /**
     * 上报风险令牌到服务端
     *
     * @param rtnCode 风控返回码
     */
    public static void reportToServer(int rtnCode) {
        // Sends rtnCode with lastReportedToken, the value shouldReport recorded, rather than a
        // fresh read of riskToken.
        RiskTokenReportRequestBean requestBean = RiskTokenReportRequestBean.createRequest(rtnCode, lastReportedToken);
        ServerAgent.invokeServer(requestBean, null);
    }

    /**
     * 风控上报入口：异步上报
     *
     * <p>5秒内抛弃重复调用；需要上报时在并发线程中上报。
     *
     * @param rtnCode 风控返回码
     * @param trigger 触发上报的来源
     */
    public static synchronized void reportAsync(int rtnCode, String trigger) {
        // 5秒内只处理一次上报请求
        long current = System.currentTimeMillis();
        // Throttle: a call within REPORT_THROTTLE_MS of the last accepted one is dropped. Example:
        // with calls at 0, 3000 and 6000 ms, the call at 3000 is dropped and the call at 6000
        // passes.
        if (current - lastThrottleTimeMillis < REPORT_THROTTLE_MS) {
            return;
        }
        // The throttle time advances even when shouldReport then declines, so every accepted call
        // starts a new 5000 ms window.
        lastThrottleTimeMillis = current;
        if (!shouldReport()) {
            return;
        }
        AppLogger.info(TAG, "Report riskToken by: " + trigger);
        // The server call runs on a concurrent queue, off the caller's thread, with rtnCode
        // captured by the lambda.
        TaskExecutor2.INSTANCE.postTo(QueueType.CONCURRENT, () -> reportToServer(rtnCode));
    }

    /**
     * 风险令牌结果回调
     */
    public static interface RiskTokenCallback {
        /**
         * 令牌获取结果回调
         *
         * @param rtnCode   返回码（见{@link RiskTokenCode}）
         * @param riskToken 风险令牌，失败时为null
         */
        void onResult(int rtnCode, String riskToken);
    }
}
