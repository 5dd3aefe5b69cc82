/*
 * Holds the launch-source and session state of a running quick app in one shared singleton, and
 * turns that state plus call arguments into key-value event maps handed to BiReporter2. Lifecycle
 * calls drive run-time measurement: onResume marks a start time, onEnterBackground schedules a
 * two-second timer that reports and resets if the app stays hidden, and onActivityDestroy reports
 * once the activity stack is empty. Source parsers and setters fill fields that buildStartSource
 * later combines into the startSrc value shared by many events. Methods ending in Async pass the
 * checks they make and then hand a builder to the ExecutorHolder executor, so builders that read
 * instance fields see their values at execution time, not at scheduling time.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mmkv.MMKV;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 上报用户行为数据
 *
 */
public class AppOperationReporter {

    /**
     * Log tag used by the FastLogUtils calls that explain why an event was skipped.
     */
    public static final String operationDataTag = "OperationDataHianalytics";

    /**
     * Written only by updateStartupMode and sent as startupMode in the appRunTime event; it stays
     * null until updateStartupMode is first called.
     */
    public String startupMode;

    /**
     * Serves two roles, both in milliseconds: the delay of the background timer, and the minimum
     * hidden time after which onResume may start a new session. A return after 1500 ms keeps the
     * running session, while a wait of 2000 ms or more ends it.
     */
    public static final int backToFrontTimeoutMs = 2000;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same session and source fields.
     */
    public static final AppOperationReporter instance = new AppOperationReporter();

    /**
     * True until the first onResume after creation or after resetState; that first resume always
     * marks the start time, without checking how long the app was hidden.
     */
    public boolean firstLaunch = true;

    /**
     * Set by onEnterBackground and cleared by onResume; the timer task reports only while this is
     * still true.
     */
    public boolean inBackground;

    /**
     * Time the app went to the background. It is both the reference for the resume threshold and
     * the end time of a run reported by the background timer, so the hidden period is left out of
     * the run time.
     */
    public long backgroundTime;

    /**
     * Recreated on demand by startBackgroundTimer, because cancelTimers cancels it and drops the
     * reference, and a cancelled Timer cannot schedule again.
     */
    public Timer backgroundTimer;

    /**
     * Holds the most recently scheduled task; a task that fires checks that it is still this one
     * before reporting, so a replaced task does nothing.
     */
    public TimerTask backgroundTimerTask;

    /**
     * Zero means no session is being measured: markStartTime writes it only while it is zero, and
     * reportOpenRpkRunTime skips the report while it is zero.
     */
    public long startTime;

    /**
     * Package of the running quick app, required by the run-time, page-start and create-shortcut
     * reports, which skip reporting when it is empty.
     */
    public String appPackageName;

    public String appId;

    /**
     * Stored as text because setPid converts the int when it is set.
     */
    public String pid;

    /**
     * Short launch source, written by parseOpenSource, setSource and setOpenSource, which
     * buildStartSource uses as the start of startSrc.
     */
    public String openSource;

    /**
     * Set together with openSource by setSource, and reset to an empty string by parseOpenSource.
     */
    public String sourceName;

    /**
     * Unparsed value given to parseOpenSource; getOriginPackageName reparses it when originSource
     * is empty.
     */
    public String rawOpenSource;

    /**
     * Appended to some launch sources by buildStartSource, and returned first by
     * getOriginPackageName.
     */
    public String originSource;

    /**
     * When non-empty, it replaces the computed src value in the createShortCut event.
     */
    public String shortCutSource;

    /**
     * Overwritten by parseOpenParams only with a non-empty value; buildStartSource compares it
     * with hwAppGallaryValue.
     */
    public String openSourceParam = "";

    /**
     * Appended to startSrc only when isNumeric accepts it; parseOpenParams may set it to null,
     * which isNumeric rejects.
     */
    public String channelId = "";

    /**
     * Key read from the open parameters into openSourceParam.
     */
    public static final String hwOpenSourceKey = "hwOpenSource";

    /**
     * When openSourceParam equals this value and originSource is set, buildStartSource rebuilds
     * src with the webAppGallaryValue suffix.
     */
    public static final String hwAppGallaryValue = "hwappgallary";

    public static final String webAppGallaryValue = "webappgallary";

    /**
     * Key read from the open parameters into channelId.
     */
    public static final String channelIdKey = "hw_fapp_channel_id";

    /**
     * Compared with the isShellApk argument of reportDeleteShortCut to select the shell-apk
     * branch.
     */
    public static final int shellApkFlag = 1;

    /**
     * 跳转类型，如 Deeplink、JSJump
     */
    public String jumpType;

    /**
     * Appended to startSrc only when buildStartSource is called with true.
     */
    public String srcQuickAppPkgName = "";

    /**
     * Appended to startSrc by every buildStartSource call when it is non-empty.
     */
    public String srcSuffix = "";

    /**
     * Appended to startSrc after srcSuffix when it is non-empty.
     */
    public String fromH5Component;

    public String launchSource;

    /**
     * Sent unchanged as forceType in the appRunTime event.
     */
    public String forceType = "0";


    /**
     * Event names used by the jump dialog and forbidden dialog reports.
     */
    public static final String jumpDialogAction = "jumpDialogAction";
    public static final String forbiddenDialogAction = "forbiddenDialogAction";

    /**
     * Fixed src value and the two action values sent by reportMyAppAction.
     */
    public static final String unionMenu = "unionMenu";
    public static final String addAction = "add";
    public static final String deleteAction = "delete";

    /**
     * Four-character suffix that parseOpenSource strips from unified-menu sources.
     */
    public static final String urlSuffix = "_url";

    // 小游戏安装埋点事件id
    public static final String gameInstallEventId = "1460100201";

    /**
     * Compared with "1" in reportPageStartTimeBI, where that value makes the download and install
     * times copy mpReceiveTime.
     */
    public String launchType = "0";

    /**
     * Launch timing values kept as strings and sent as-is in the mPageStartTime event; each
     * defaults to "0" until its setter runs.
     */
    public String mpReceiveTime = "0";

    public String downloadFinishTime = "0";

    public String installFinishTime = "0";

    public String jsExecStartTime = "0";

    public String renderFinishTime = "0";

    /**
     * Collects back-press timings that appRunTime sends as backpresstime1 to backpresstime8;
     * resetState resets it with the rest of the session.
     */
    public BackPressStats backPressStats = new BackPressStats();

    /**
     * Event names shared by several dialog, app-management and ad reports.
     */
    public static final String dialogAction = "dialogAction";

    public static final String appManage = "appManage";

    public static final String channelReport = "channelReport";

    public static final String exitCreateShortcut = "exitCreateShortcut";

    public static final String visitWeb = "visitWeb";

    /**
     * Used both as a launch-source label for sources containing "|" and as the default target or
     * source type of shortcut events.
     */
    public static final String shortCut = "shortCut";

    /**
     * Replaces startSrc when AppUtils.isShortCutApkSource accepts the built source, and marks
     * shell-apk shortcuts in the create and delete events.
     */
    public static final String shortCutApk = "shortCutApk";

    public static final String shortCutApkName = "shortCutApk";

    /**
     * Not read by any method of this class.
     */
    public static final String web_jump_guiding = "web_jump_guiding";

    /**
     * Matches zero or more ASCII digits; isNumeric rejects empty text before using it, so in
     * practice it requires at least one digit.
     */
    public Pattern numericPattern = Pattern.compile("[0-9]*");

    /**
     * Converts the user setting names on an RpkLaunchBean into the codes sent in the rpklaunch
     * event; a name missing from the map yields null.
     */
    public static final Map<String, String> userSettingMap = new HashMap<>();

    /**
     * Creation entry of a shortcut; reportCreateShortCut turns FROM_JS and FROM_SHORTCUT_BUTTON
     * into their own src suffixes and treats every other value like FROM_DIALOG.
     */
    public enum ShortCutOrigin {
        FROM_JS, FROM_SHORTCUT_BUTTON, FROM_DIALOG,
    }

    static {
        userSettingMap.put("open", "0");
        userSettingMap.put("close", "2");
        userSettingMap.put("completeClose", "3");
        // An empty setting name maps to the same code as "open".
        userSettingMap.put("", "0");
        userSettingMap.put("remember_allow", "1");
        userSettingMap.put("remember_forbidden", "3");
    }

    /**
     * Returns the eagerly created singleton.
     */
    public static AppOperationReporter getInstance() {
        return instance;
    }

    /**
     * Ends the current session: the next onResume acts like a first launch, startTime returns to
     * zero so a later run-time report is skipped until a new start is marked, and any pending
     * background task is cancelled.
     */
    public final void resetState() {
        this.firstLaunch = true;
        this.inBackground = false;
        this.startTime = 0;
        this.backgroundTime = 0;
        cancelTimers();
        backPressStats.reset();
    }

    /**
     * Cancels the pending background report first, so a quick return keeps the session alive.
     * Example: hidden at 10000 ms and resumed at 11500 ms gives 1500 < 2000, so startTime stays
     * and the run continues.
     */
    public synchronized void onResume() {
        cancelTimers();
        this.inBackground = false;
        if (this.firstLaunch) {
            this.firstLaunch = false;
            markStartTime();
        } else {
            // markStartTime writes only while startTime is zero, so after a long absence this sets
            // a new start only when the timer or a destroy has already reset the session.
            if (System.currentTimeMillis() - this.backgroundTime >= backToFrontTimeoutMs) {
                markStartTime();
            }
        }
    }

    /**
     * Records the moment the app was hidden, then schedules the delayed check that ends the
     * session if no resume cancels it first.
     */
    public synchronized void onEnterBackground(Activity activity) {
        this.backgroundTime = System.currentTimeMillis();
        this.inBackground = true;
        startBackgroundTimer(activity);
    }

    /**
     * Only the last activity's destroy ends the session; its run time ends at the current time and
     * is tagged "destroy". When the background timer has already reported, startTime is zero and
     * this report is skipped.
     */
    public void onActivityDestroy(Activity activity) {
        if (FastActivityManager.getInstance().isStackEmpty()) {
            reportOpenRpkRunTime(activity.getApplicationContext(), System.currentTimeMillis(), "destroy");
            resetState();
        }
    }

    /**
     * A second call before a resume does not cancel the earlier task; it replaces
     * backgroundTimerTask, and the earlier task then fails the identity check when it fires.
     */
    public final void startBackgroundTimer(final Activity activity) {
        if (this.backgroundTimer == null) {
            this.backgroundTimer = new Timer();
        }
        // The application context is captured here because the task runs up to two seconds later,
        // on the timer thread.
        final Context appContext = activity.getApplicationContext();
        this.backgroundTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Locks on the reporter so the check and the reset cannot interleave with onResume
                // or onEnterBackground, which are synchronized on the same object.
                synchronized (AppOperationReporter.this) {
                    if (AppOperationReporter.this.inBackground && AppOperationReporter.this.backgroundTimerTask == this) {
                        // 仍在后台时，以进入后台的时间作为结束时间上报运行时长
                        AppOperationReporter.this.reportOpenRpkRunTime(appContext,
                                AppOperationReporter.this.backgroundTime, "background");
                        // reportOpenRpkRunTime has already reset the state when it reports; this
                        // second reset also covers the cases where that report was skipped.
                        AppOperationReporter.this.resetState();
                    }
                }
            }
        };
        this.backgroundTimer.schedule(this.backgroundTimerTask, backToFrontTimeoutMs);
    }

    /**
     * Cancelling the Timer also stops its thread, so the reference is dropped and the next
     * startBackgroundTimer builds a fresh one.
     */
    public final void cancelTimers() {
        if (this.backgroundTimer != null) {
            this.backgroundTimer.cancel();
            this.backgroundTimer = null;
        }
        if (this.backgroundTimerTask != null) {
            this.backgroundTimerTask.cancel();
            this.backgroundTimerTask = null;
        }
    }

    /**
     * Sets the package and starts timing at once; when a start time already exists, that earlier
     * start is kept.
     */
    public void init4(Activity context, String appPackageName) {
        this.appPackageName = appPackageName;
        markStartTime();
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCheckShortcutSource(String checkShortcutSource) {
        this.shortCutSource = checkShortcutSource;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppPackageName() {
        return this.appPackageName;
    }

    public String getShortCutSource() {
        return this.shortCutSource;
    }

    public String getChannelId() {
        return this.channelId;
    }

    /**
     * An empty value is ignored, so earlier source fields are kept; otherwise both openSource and
     * sourceName take the same value.
     */
    public void setSource(String sourceName) {
        if (TextUtils.isEmpty(sourceName)) {
            return;
        }
        this.openSource = sourceName;
        this.sourceName = sourceName;
    }

    /**
     * Unlike setSource, this leaves sourceName untouched, and it also ignores empty values.
     */
    public void setOpenSource(String openSourceName) {
        if (TextUtils.isEmpty(openSourceName)) {
            return;
        }
        this.openSource = openSourceName;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    /**
     * 当前时间作为开始时间
     */
    public final void markStartTime() {
        // Keeps the first start time of a session, so repeated resumes or calls to init4 do not
        // shorten the measured run.
        if (0 != this.startTime) {
            return;
        }
        this.startTime = System.currentTimeMillis();
    }

    /**
     * 上报运行时长，结束时间减去开始时间
     */
    public final void reportOpenRpkRunTime(Context context, long endtime, String lifePeriod) {
        // Example: startTime 1000 and endtime 61000 give runTime "60000"; a negative result means
        // the end is before the start, and the report is skipped.
        long runtime = endtime - this.startTime;
        String currentProcess = PackageNameUtil.getCurrentProcessName(context);
        // 当前进程为主包进程时不上报
        if (context == null || context.getPackageName() == null || context.getPackageName().equals(currentProcess)
                || TextUtils.isEmpty(this.appPackageName) || this.startTime == 0 || runtime < 0) {
            return;
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("appId", this.appId);
        map.put("appPackageName", this.appPackageName);
        map.put("runTime", runtime + "");
        String startSource = buildStartSource(true);
        map.put("startSrc", startSource);
        // Putting the same key again keeps its first position in the LinkedHashMap, so startSrc
        // keeps its place in the event while its value changes to the fixed shortcut label.
        if (AppUtils.isShortCutApkSource(startSource)) {
            map.put("startSrc", shortCutApkName);
        }
        map.put("pid", this.pid);
        map.put("userId", BiHelper.getBiConfig().getUserId());
        // 启动方式，deeplink-半屏、js-半屏或其他
        map.put("startupMode", this.startupMode);
        map.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        map.put("forceType", forceType);
        map.put("lifePeriod", lifePeriod);
        map.put("backpresstime1", String.valueOf(backPressStats.getBackPressTime1()));
        map.put("backpresstime2", String.valueOf(backPressStats.getBackPressTime2()));
        map.put("backpresstime3", String.valueOf(backPressStats.getBackPressTime3()));
        map.put("backpresstime4", String.valueOf(backPressStats.getBackPressTime4()));
        map.put("backpresstime5", String.valueOf(backPressStats.getBackPressTime5()));
        map.put("backpresstime6", String.valueOf(backPressStats.getBackPressTime6()));
        map.put("backpresstime7", String.valueOf(backPressStats.getBackPressTime7()));
        map.put("backpresstime8", String.valueOf(backPressStats.getBackPressTime8()));
        // Event name is "appRunTime"; the state reset that follows prevents a second report of the
        // same run, such as a destroy after the background timer has already reported.
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "appRunTime", map);
        resetState();
    }

    public void setPid(int pid) {
        this.pid = pid + "";
    }

    /**
     * Mapping: not half screen, or no jumpType, gives "other"; "Deeplink" gives
     * "deeplink-half-screen"; "JSJump" gives "js-half-screen"; any other jumpType gives "other".
     * setJumpType must therefore run before this for a half-screen mode to be recorded.
     */
    public void updateStartupMode(boolean isHalfScreen) {
        if (!isHalfScreen || TextUtils.isEmpty(this.jumpType)) {
            this.startupMode = "other";
            return;
        }
        if (this.jumpType.equals("Deeplink")) {
            this.startupMode = "deeplink-half-screen";
        } else if (this.jumpType.equals("JSJump")) {
            this.startupMode = "js-half-screen";
        } else {
            this.startupMode = "other";
        }
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpType() {
        return this.jumpType;
    }

    public void setSrcQuickAppPkgName(String srcQuickAppPkgName) {
        this.srcQuickAppPkgName = srcQuickAppPkgName;
    }

    public String getSrcQuickAppPkgName() {
        return this.srcQuickAppPkgName;
    }

    public void setSrcSuffix(String srcSuffix) {
        this.srcSuffix = srcSuffix;
    }

    public String getSrcSuffix() {
        return this.srcSuffix;
    }

    public void setFromH5Component(String fromH5Component) {
        this.fromH5Component = fromH5Component;
    }

    public String getFromH5Component() {
        return this.fromH5Component;
    }

    /**
     * Builds startSrc without the source quick-app package; the other suffixes are still added.
     */
    public String getStartSrc() {
        return buildStartSource(false);
    }

    public void setMpReceiveTime(String mpReceiveTime) {
        this.mpReceiveTime = mpReceiveTime;
    }

    public void setDownloadFinishTime(String downloadFinishTime) {
        this.downloadFinishTime = downloadFinishTime;
    }

    public void setInstallFinishTime(String installFinishTime) {
        this.installFinishTime = installFinishTime;
    }

    public void setJsExecStartTime(String jsExecStartTime) {
        this.jsExecStartTime = jsExecStartTime;
    }

    public void setRenderFinishTime(String renderFinishTime) {
        this.renderFinishTime = renderFinishTime;

    }

    public void setLaunchType(String launchType) {
        this.launchType = launchType;
    }

    public void setForceType(String forceType) {
        this.forceType = forceType;
    }

    public String getForceType() {
        return this.forceType;
    }

    public BackPressStats getBackPressStats() {
        return this.backPressStats;
    }
    /**
     * 获取启动来源
     *
     * @param appendSrcPkgName 是否拼接来源快应用包名
     * @return source
     */
    public String buildStartSource(boolean appendSrcPkgName) {
        // Steps, with openSource "foo", srcQuickAppPkgName "com.example.a", srcSuffix "s" and
        // channelId "123": true gives "foo_com.example.a_s_123" and false gives "foo_s_123". The
        // prefix rules below apply only to the two listed openSource values.
        String src = openSource;
        // For either listed source with a non-empty originSource the result is source + "-" +
        // origin; for example "InterceptStrategyReceiver" with origin "com.example.b" becomes
        // "InterceptStrategyReceiver-com.example.b".
        if ("com.huawei.systemmanager".equals(src) && !TextUtils.isEmpty(originSource)) {
            src = src + "-" + originSource;
        }
        if ("InterceptStrategyReceiver".equals(src) && !TextUtils.isEmpty(originSource)) {
            src = src + "-" + originSource;
        }
        // When openSourceParam equals hwAppGallaryValue and an origin is set, src is rebuilt from
        // scratch: the InterceptStrategyReceiver prefix when openSource is that value, otherwise
        // the other listed prefix, whatever openSource was, then "-origin-webappgallary".
        if (!TextUtils.isEmpty(openSourceParam) && openSourceParam.equals(hwAppGallaryValue)) {
            if (!TextUtils.isEmpty(originSource)) {
                if ("InterceptStrategyReceiver".equals(openSource)) {
                    src = "InterceptStrategyReceiver" + "-" + originSource + "-" + webAppGallaryValue;
                } else {
                    src = "com.huawei.systemmanager" + "-" + originSource + "-" + webAppGallaryValue;
                }
            }
        }
        // Suffixes are always added in this order: source quick-app package, srcSuffix, H5
        // component, then channel id, each joined with "_".
        if (appendSrcPkgName && !TextUtils.isEmpty(srcQuickAppPkgName)) {
            src += "_" + srcQuickAppPkgName;
        }
        if (!TextUtils.isEmpty(getSrcSuffix())) {
            src +=  "_" + getSrcSuffix();
        }
        if (!TextUtils.isEmpty(getFromH5Component())) {
            src +=  "_" + getFromH5Component();
        }
        // Only an all-digit channel id of 1 to 10 characters is appended; for example "123" is
        // added, while "12a" or null is not.
        if (isNumeric(channelId)) {
            src += "_" + channelId;
        }
        return src;
    }

    /**
     * 按参数中每个 JSON 对象的键上报事件
     *
     * @param context context
     * @param parameters parameters
     */
    public void reportHiAnalytics(Context context, String parameters) {
        // Expected shape is {"eventName": {field: value, ...}, ...}, and each top-level key
        // becomes one event. Example: {"evt":{"a":"x","b":1}} sends event "evt" with a="\"x\"" and
        // b="1", because each value is serialized again as JSON text.
        try {
            JSONObject jsonObject = JSON.parseObject(parameters);
            Set<Map.Entry<String, Object>> set = jsonObject.entrySet();
            Iterator<Map.Entry<String, Object>> entryIterator = set.iterator();

            while (entryIterator.hasNext()) {
                Map.Entry<String, Object> entry = entryIterator.next();
                String key = entry.getKey();
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                // Top-level entries whose value is not a JSON object are skipped without affecting
                // the other entries.
                if (!(entry.getValue() instanceof JSONObject)) {
                    continue;
                }
                JSONObject object = jsonObject.getJSONObject(key);
                if (object == null) {
                    continue;
                }
                Iterator iterator = object.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> iteratorEntry = (Map.Entry<String, Object>) iterator.next();
                    mapValue.put(iteratorEntry.getKey(), JSON.toJSONString(iteratorEntry.getValue()));
                }
                // Each event is sent as soon as it is built, so when a later entry throws, the
                // events already sent stay sent.
                BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), key, mapValue);
            }
        } catch (JSONException | NullPointerException e) {
            // 参数非法时不上报
        }
    }

    /**
     * 异步上报分享事件
     *
     * @param context context
     * @param pkgName pkg name
     * @param srcName src name
     */
    public void reportAppShareAsync(Context context, String pkgName, String srcName) {
        // Both the source and the package must be non-empty before any work is scheduled.
        if (TextUtils.isEmpty(srcName) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        Runnable runnable = () -> reportAppShare(pkgName, srcName, context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    /**
     * Builds the appShare event from its arguments and the current BI user id and country code; it
     * reads no reporter fields.
     */
    public static void reportAppShare(String pkgName, String srcName, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", pkgName);
        mapValue.put("src", srcName);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "appShare", mapValue);
    }

    /**
     * Push唤醒埋点
     *
     * @param context context
     * @param packageName name
     * @param result result
     */
    public void reportPushReceiveAsync(Context context, String packageName, String result) {
        // Gated on isChineseLocale, whereas several other reports are gated on isChinaCountry.
        if (!FastAppConfigHolder.INSTANCE.isChineseLocale()) {
            return;
        }
        Runnable runnable = () -> reportPushReceive(packageName, result, context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    /**
     * Push 唤醒埋点
     *
     * @param packageName pkg
     */
    public static void reportPushReceive(String packageName, String result, Context context) {
        // String.valueOf turns a null result into the text "null" rather than a null map value.
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        mapValue.put("result", String.valueOf(result));
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "pushReceive", mapValue);
    }

    /**
     * Runs on the calling thread and sends through onEventWithUserExp, unlike the onEventAndReport
     * methods used elsewhere; a null context or a failed country check is logged and nothing is
     * sent.
     */
    public void reportNetworkError(Context context, String file, String hash, String errorReason) {
        if (context == null) {
            FastLogUtils.iF(operationDataTag, "context is null");
            return;
        }
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            FastLogUtils.iF(operationDataTag, "Not reported NetworkError outside China");
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("file", file);
        mapValue.put("hash", hash);
        mapValue.put("errorReason", errorReason);
        BiReporter2.onEventWithUserExp(context, BiHelper.getBiConfig(), "networkError", mapValue);
    }

    /**
     * 解析打开来源
     *
     * @param source source
     */
    public void parseOpenSource(String source) {
        // An empty source leaves every source field unchanged.
        if (TextUtils.isEmpty(source)) {
            return;
        }
        rawOpenSource = source;
        // Order matters: a "|" anywhere wins, then the "unifiedmenu_" prefix, then the first
        // "_"-separated token.
        if (source.contains("|")) {
            openSource = shortCut;
        } else if (source.startsWith("unifiedmenu_")) {
            if (source.endsWith(urlSuffix)) {
                // Removes the four-character urlSuffix; for example "unifiedmenu_foo_url" becomes
                // "unifiedmenu_foo".
                openSource = source.substring(0, source.length() - 4);
            } else {
                openSource = source;
            }
        } else {
            // Example: "com.example.app_abc" gives "com.example.app". Splitting a source made only
            // of underscores yields an empty list, so openSource keeps its previous value.
            List<String> optionList = Arrays.asList(source.split("_"));
            if (optionList.size() > 0) {
                // The app-market package name is stored under a short label, which
                // reportCreateShortCut later checks for.
                if ("com.huawei.appmarket".equals(optionList.get(0))) {
                    openSource = "HiAppMarket";
                } else {
                    openSource = optionList.get(0);
                }
            }
        }
        // Clears the name set by setSource, so getSourceName reports an empty name after a parsed
        // source.
        sourceName = "";
    }

    /**
     * 设置外部唤醒参数
     */
    public void parseOpenParams(JSONObject openParams) {
        if (openParams == null) {
            return;
        }
        // A missing or empty hwOpenSource keeps the earlier openSourceParam, while channelId is
        // always replaced, even by null when the key is missing.
        String parameter = openParams.getString(hwOpenSourceKey);
        if (!TextUtils.isEmpty(parameter)) {
            openSourceParam = parameter;
        }
        channelId = openParams.getString(channelIdKey);
    }

    /**
     * 设置原始来源
     *
     * @param origin 原始来源
     */
    public void setOriginSource(String origin) {
        originSource = origin;
    }

    /**
     * Example: "12345" returns true, "12a" returns false, and the 11-character "12345678901"
     * returns false because of the length check.
     */
    public final boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str) || str.length() > 10) {
            return false;
        }
        return numericPattern.matcher(str).matches();
    }

    /**
     * Precedence: an explicit originSource, then an empty result when nothing was parsed, then the
     * shortcut label for "|" sources, then a first "_" token that contains a dot. Example:
     * "com.example.app_x" gives "com.example.app", and "launcher_x" gives "".
     */
    public String getOriginPackageName() {
        if (!TextUtils.isEmpty(originSource)) {
            return originSource;
        }
        if (TextUtils.isEmpty(rawOpenSource)) {
            return "";
        }
        if (rawOpenSource.contains("|")) {
            return shortCut;
        }
        List<String> optionList = Arrays.asList(rawOpenSource.split("_"));
        if (optionList.size() > 0 && optionList.get(0).contains(".")) {
            return optionList.get(0);
        }
        return "";
    }

    /**
     * Runs on the calling thread and uses the current session fields; the event is sent only when
     * a context with a package name is present.
     */
    public void reportUsageStatic(Context context, String usageName, String type) {
        if (context == null || context.getPackageName() == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
        mapValue.put("appId", this.appId);
        mapValue.put("appPackageName", this.appPackageName);
        String startSource = buildStartSource(true);
        mapValue.put("startSrc", startSource);
        if (AppUtils.isShortCutApkSource(startSource)) {
            mapValue.put("startSrc", shortCutApkName);
        }
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("usagename", usageName);
        mapValue.put("type", type);
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "usageStatic", mapValue);
    }

    /**
     * The builder runs later on the executor and reads appId, appPackageName and the start-source
     * fields as they are at that moment.
     */
    public void reportThirdAdStaticAsync(Context context, String domain, String path) {
        if (context == null) {
            return;
        }
        ExecutorHolder.getExecutor().execute(() -> reportThirdAdStatic2(domain, path, context));
    }

    /**
     * Reports the ad domain and request path under event "adStatic"; unlike several other events,
     * startSrc is not replaced by the shortcut-apk label here.
     */
    public final void reportThirdAdStatic2(String domain, String path, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", this.appId);
        mapValue.put("domain", domain);
        mapValue.put("request", path);
        mapValue.put("appPackageName", this.appPackageName);
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        String startSource = buildStartSource(true);
        mapValue.put("startSrc", startSource);
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "adStatic", mapValue);
    }

    public void reportAdChannelAsync(Context context, String channel) {
        if (context == null) {
            return;
        }
        ExecutorHolder.getExecutor().execute(() -> reportAdChannel2(channel, context));
    }

    /**
     * Tags the adEvent with the fixed operation channelReport and the given channel.
     */
    public final void reportAdChannel2(String channel, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", this.appId);
        mapValue.put("oper", channelReport);
        mapValue.put("channel", channel);
        String startSource = buildStartSource(true);
        mapValue.put("startSrc", startSource);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("appPackageName", this.appPackageName);
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "adEvent", mapValue);
    }

    public void reportAdButtonClickAsync(Context context, String buttonName, String clickEvent, String adType, AdClickInfo buttonClickInfo) {
        if (context == null) {
            return;
        }
        ExecutorHolder.getExecutor().execute(() -> reportAdButtonClick2(buttonName, clickEvent, adType, buttonClickInfo, context));
    }

    /**
     * The click details are added only when buttonClickInfo is given; without them the event
     * carries only the identifiers, the user id and the country.
     */
    public final void reportAdButtonClick2(String buttonName, String clickEvent, String adType, AdClickInfo buttonClickInfo, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", this.appId);
        mapValue.put("buttonName", buttonName);
        mapValue.put("clickEvent", clickEvent);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("appPackageName", this.appPackageName);
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("adType", adType);
        if (buttonClickInfo != null) {
            mapValue.put("slotId", buttonClickInfo.getSlotId());
            mapValue.put("adId", buttonClickInfo.getAdId());
            mapValue.put("deviceSize", buttonClickInfo.getDeviceSize());
            mapValue.put("clickDCoor", buttonClickInfo.getClickDownCoordinate());
            mapValue.put("clickUCoor", buttonClickInfo.getClickUpCoordinate());
            mapValue.put("clickDTime", buttonClickInfo.getClickDownTime());
            mapValue.put("clickUTime", buttonClickInfo.getClickUpTime());
            mapValue.put("buttonPosition", buttonClickInfo.getButtonPosition());
            mapValue.put("buttonSize", buttonClickInfo.getButtonSize());
            mapValue.put("buttonText", buttonClickInfo.getButtonText());
            mapValue.put("buttonColor", buttonClickInfo.getButtonColor());
            mapValue.put("buttonAlpha", buttonClickInfo.getButtonAlpha());
            mapValue.put("buttonScale", buttonClickInfo.getButtonScale());
        }
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "buttonAction", mapValue);
    }

    public void reportAdDialogActionAsync(Context context, String condition, String slotId, String adId, int action) {
        if (context == null) {
            return;
        }
        ExecutorHolder.getExecutor().execute(() -> reportAdDialogAction(condition, slotId, adId, action, context));
    }

    /**
     * Reports the action as decimal text, for example 2 becomes "2".
     */
    public final void reportAdDialogAction(String condition, String slotId, String adId, int action, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", this.appId);
        mapValue.put("condition", condition);
        mapValue.put("slotId", slotId);
        mapValue.put("adId", adId);
        mapValue.put("action", String.valueOf(action));
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("appPackageName", this.appPackageName);
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "adDialogAction", mapValue);
    }

    /**
     * Skips reporting when the context is null or the country check fails; the event id is the
     * gameInstallEventId constant.
     */
    public void reportInstallMiniGameAsync(Context context, String packageName) {
        if (context == null) {
            return;
        }
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        Runnable runnable = () -> reportInstallMiniGame(packageName, context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    /**
     * Sends only the game package, with no user id or country fields.
     */
    public static void reportInstallMiniGame(String packageName, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("gamePackage", packageName);
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), gameInstallEventId, mapValue);
    }

    public void reportJumpDialogActionAsync(Context context,
                                            String type,
                                            String oper,
                                            int checkboxMarked,
                                            String src,
                                            String dst) {
        if (context == null) {
            return;
        }
        Runnable runnable = () -> {
            reportJumpDialogAction(type, oper, checkboxMarked, src, dst, context);
        };
        ExecutorHolder.getExecutor().execute(runnable);
    }

    /**
     * Sends the same jumpDialogAction event as reportJumpDialogActionAsync, but without the
     * checkbox and destination fields; the package goes in src.
     */
    public void reportJumpDialogAsync(Context context, String type, String oper, String packageName) {
        if (context == null) {
            return;
        }
        Runnable runnable = () -> reportJumpDialog(type, oper, packageName, context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    public static void reportJumpDialog(String type, String oper, String srcPackage, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("type", type);
        mapValue.put("oper", oper);
        mapValue.put("src", srcPackage);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), jumpDialogAction, mapValue);
    }

    /**
     * Sends checkboxMarked as decimal text together with the source and destination of the jump.
     */
    public static void reportJumpDialogAction(String type,
                                              String oper,
                                              int checkboxMarked,
                                              String src,
                                              String dst,
                                              Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("type", type);
        mapValue.put("oper", oper);
        mapValue.put("checkboxMarked", String.valueOf(checkboxMarked));
        mapValue.put("src", src);
        mapValue.put("dst", dst);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), jumpDialogAction, mapValue);
    }

    public void reportForbiddenDialogActionAsync(Context context, String type, String packageName) {
        if (context == null) {
            return;
        }
        Runnable runnable = () -> reportForbiddenDialogAction(type, packageName, context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    /**
     * Uses the start source without the source quick-app package, and takes the package from the
     * argument rather than from the session.
     */
    public final void reportForbiddenDialogAction(String type, String packageName, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("type", type);
        mapValue.put("startSrc", buildStartSource(false));
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("appPackageName", packageName);
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), forbiddenDialogAction, mapValue);
    }

    /**
     * The clickTarget and dialogType arguments are passed to the builder in a different order than
     * they are declared here, so they are matched by name at that call.
     */
    public void reportDialogActionAsync(Context context, String appPackageName, String clickTarget, String dialogType, String detail) {
        if (context == null) {
            return;
        }
        ExecutorHolder.getExecutor().execute(() -> reportDialogAction(appPackageName, dialogType, clickTarget, detail, context));
    }

    public static void reportDialogAction(String appPackageName, String dialogType, String clickTarget, String detail, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("dialogType", dialogType);
        mapValue.put("clickTarget", clickTarget);
        mapValue.put("detail", detail);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), dialogAction, mapValue);
    }

    /**
     * Nothing is scheduled unless both the package and the action are non-empty.
     */
    public void reportExit2AGAsync(Context context, String packageName, String action) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(action)) {
            ExecutorHolder.getExecutor().execute(() -> reportExit2AG(packageName, action, context));
        }
    }

    public static void reportExit2AG(String packageName, String action, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        mapValue.put("action", action);
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "exit2AG", mapValue);
    }

    /**
     * Reports a menu action with empty agSwitch and action fields.
     */
    public void reportMenuActionSimple(Context context, String packageName, String oper, String target) {
        reportMenuActionAsync(context, packageName, oper, target, "", "");
    }

    public void reportMenuActionAsync(Context context,
                                      String packageName,
                                      String oper,
                                      String target,
                                      String agSwitch,
                                      String action) {
        // An empty package skips the report; a null context is not checked here.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Runnable runnable = () -> reportMenuAction3(oper, packageName, target, agSwitch, action, context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    public static void reportMenuAction3(String oper,
                                         String packageName,
                                         String target,
                                         String agSwitch,
                                         String action,
                                         Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("oper", oper);
        mapValue.put("packageName", packageName);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        // tgtPackageName is added only for a non-empty target, so the key is absent rather than
        // empty when there is no target.
        if (!TextUtils.isEmpty(target)) {
            mapValue.put("tgtPackageName", target);
        }
        mapValue.put("agSwitch", agSwitch);
        mapValue.put("action", action);
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "menuAction", mapValue);
    }

    /**
     * Schedules the msgBox report without checking any argument.
     */
    public void reportMessageBoxActionAsync(Context context, String oper, String appPackageName, String source, String templateId, String cardType) {
        Runnable runnable = () -> reportMessageBoxAction2(oper, appPackageName, source, templateId, cardType, context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    public static void reportMessageBoxAction2(String oper,
                                               String appPackageName,
                                               String source,
                                               String templateId,
                                               String cardType,
                                               Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("oper", oper);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("source", source);
        mapValue.put("templateId", templateId);
        mapValue.put("cardType", cardType);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "msgBox", mapValue);
    }

    /**
     * Schedules the check and report; the context null check happens inside reportVisitWeb on the
     * executor thread.
     */
    public void reportWebVisit(Context context, String targetURL) {
        Runnable runnable = () -> reportVisitWeb(context, targetURL);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    public final void reportVisitWeb(Context context, String targetURL) {
        if (context == null) {
            return;
        }
        try {
            if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
                return;
            }
            Random random = new Random();
            int rand = random.nextInt(1);
            if (rand != 0) {
                return;
            }
            // A malformed or null URL throws and ends in the catch below, so nothing is reported.
            URL url = new URL(targetURL);
            String domain = url.getHost();
            if (TextUtils.isEmpty(domain)) {
                return;
            }
            // 过滤已知域名
            if (domain.contains(".huawei.") || domain.contains(".dbankcloud.") || domain.contains(".hicloud.")) {
                return;
            }
            String path = url.getPath();
            LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
            mapValue.put("packageName", this.appPackageName);
            mapValue.put("domain", domain);
            mapValue.put("path", path);
            BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), visitWeb, mapValue);
        } catch (Exception e) {
            // URL 非法时不上报
        }

    }

    // 快应用打开页面事件
    public void reportPageStartTime3(Context context) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        Runnable runnable = () -> reportPageStartTimeBI(context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    public final void reportPageStartTimeBI(Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", this.appPackageName);
        mapValue.put("networkType", NetworkUtils2.getNetworkType(context));
        mapValue.put("type", launchType);
        mapValue.put("MPReceviceTime", mpReceiveTime);
        // For launch type "1" the download and install times are overwritten with mpReceiveTime,
        // and the fields keep those values for later reports too.
        if ("1".equals(launchType)) {
            downloadFinishTime = mpReceiveTime;
            installFinishTime = mpReceiveTime;
        }
        mapValue.put("downloadFinishTime", downloadFinishTime);
        mapValue.put("installFinishTime", installFinishTime);
        mapValue.put("JSExecStartTime", jsExecStartTime);
        mapValue.put("RenderFinishTime", renderFinishTime);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "mPageStartTime", mapValue);
    }

    /**
     * 快应用跳出
     *
     * @param context     context
     * @param srcPkg      src package name
     * @param targetURL   targetURL
     * @param dialogKeyWord dialogKeyWord 弹窗关键字
     */
    public void reportRpkJumpOutAsync(Context context, String srcPkg, Uri targetURL, String dialogKeyWord) {
        if (context == null) {
            return;
        }
        Runnable runnable = () -> reportRpkJumpOut(srcPkg, targetURL, dialogKeyWord, context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    /**
     * Reports the jump with the full start source, the source package from the argument, and the
     * dialog keyword.
     */
    public final void reportRpkJumpOut(String srcPkg, Uri targetURL, String dialogKeyWord, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", srcPkg);
        mapValue.put("startSrc", buildStartSource(true));
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        if (targetURL != null) {
            String destURL = targetURL.toString();
            mapValue.put("targetURL", destURL.indexOf('?') > 0 ? destURL.substring(0, destURL.indexOf('?')) : destURL);
        }
        mapValue.put("dialog", dialogKeyWord);
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "rpkjumpout", mapValue);
    }

    /**
     * 快应用生命周期唤醒
     *
     * @param bean RpkLaunchBean
     */
    public void reportRpkLaunchAsync(Context context, RpkLaunchBean bean) {
        if (context == null || bean == null) {
            return;
        }
        // Reports only when isAgreementRequired returns true.
        if (!FastAppConfigHolder.INSTANCE.isAgreementRequired()) {
            return;
        }
        Runnable runnable = () -> reportRpkLaunch(bean, context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    public final void reportRpkLaunch(RpkLaunchBean bean, Context context) {
        // The preference holds the time of the last launch whose dialog was "21", or -1. Example:
        // a stored 5000 and a current time of 8000 give a reject interval of 3000, and 8000 is
        // stored; any other dialog value stores -1 again.
        long userRejectLastTimestamp = AdCheatSwitch.getPreferences().getLong("OpenDialogUserRejectLastTime", -1);
        long currentTimestamp = System.currentTimeMillis();
        if ("21".equals(bean.getDialog())) {
            if (userRejectLastTimestamp != -1) {
                bean.setRejectInterval(currentTimestamp - userRejectLastTimestamp);
            }
            AdCheatSwitch.getPreferences().putLong("OpenDialogUserRejectLastTime", currentTimestamp);
        } else {
            AdCheatSwitch.getPreferences().putLong("OpenDialogUserRejectLastTime", -1);
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("appPackageName", bean.getAppPackageName());
        String startSource = buildStartSource(true);
        if (AppUtils.isShortCutApkSource(startSource)) {
            mapValue.put("startSrc", shortCutApkName);
        } else {
            mapValue.put("startSrc", startSource);
        }
        mapValue.put("dialog", bean.getDialog());
        // Setting names are translated through userSettingMap; for example "remember_allow"
        // becomes "1", and an unmapped name is sent as null.
        mapValue.put("userGlobalSetting", userSettingMap.get(bean.getUserGlobalSetting()));
        mapValue.put("userSignalSetting", userSettingMap.get(bean.getUserSignalSetting()));
        mapValue.put("userRejectTimes", String.valueOf(bean.getUserRejectTimes()));
        mapValue.put("startType", bean.getStartType());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "rpklaunch", mapValue);
    }

    /**
     * 上报跳转到其他应用
     *
     * @param context context
     * @param bean 跳转信息
     */
    public void reportJumpToAppToBI(Context context, JumpToAppBean bean) {
        // A null bean is replaced with an empty one, so the getters below can be called and the
        // event still goes out with empty fields.
        if (bean == null) {
            bean = new JumpToAppBean();
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("srcPackageName", bean.getSrcPackageName());
        mapValue.put("dstPackageName", bean.getDstPackageName());
        mapValue.put("type", bean.getType());
        String targetDeepLink = bean.getTargetDeepLink();
        if (targetDeepLink != null) {
            int length = targetDeepLink.length();
            // 去掉查询参数
            targetDeepLink = targetDeepLink.substring(0,
                    targetDeepLink.contains("?") ? targetDeepLink.indexOf("?") : length);
        }
        mapValue.put("targetDeepLink", targetDeepLink);
        // The check comes after the map is built; when the protocol is not accepted, the details
        // are only logged and nothing is sent.
        if (!ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            FastLogUtils.eF(operationDataTag, "reportJumpToAppToBI not agree protocol" + bean.getSrcPackageName()
                    + " " + bean.getTargetDeepLink() + " " + targetDeepLink);
            return;
        }
        mapValue.put("jumpResult", bean.getJumpResult());
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "jumpToApp", mapValue);
    }

    /**
     * Runs on the calling thread; the app id and package come from the arguments, while startSrc
     * comes from the session fields.
     */
    public void reportRelaunchLink(Context context, String appId, String appPackageName, String launchLink) {
        if (context == null) {
            FastLogUtils.iF(operationDataTag, "context is null");
            return;
        }
        if (TextUtils.isEmpty(appPackageName)) {
            FastLogUtils.iF(operationDataTag, "appPackageName is null");
            return;
        }
        FastAppConfigHolder config = FastAppConfigHolder.INSTANCE;
        if (!config.isChinaCountry()) {
            FastLogUtils.iF(operationDataTag, "Not reported relaunchLink outside China");
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", appPackageName);
        String startSource = buildStartSource(true);
        mapValue.put("startSrc", startSource);
        if (AppUtils.isShortCutApkSource(startSource)) {
            mapValue.put("startSrc", shortCutApkName);
        }
        mapValue.put("countryCode", config.getEffectiveCountryCode());
        mapValue.put("launchLink", launchLink);
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "relaunchLink", mapValue);
    }

    /**
     * Schedules the report only when a session package is set and a bean is given.
     */
    public void reportCreateShortCutAsync(Context context, AgreementState bean) {
        if (!TextUtils.isEmpty(appPackageName) && bean != null) {
            Runnable runnable = () -> reportCreateShortCut(bean, context);
            ExecutorHolder.getExecutor().execute(runnable);
        }
    }

    public final void reportCreateShortCut(AgreementState bean, Context context) {
        // When the launch came from the app-market label set by parseOpenSource, the app-market
        // package name replaces the start source as the prefix.
        boolean fromAppMarket = "HiAppMarket".equals(openSource);
        FastLogUtils.iF(operationDataTag, "start openSrc: " + openSource);
        String startSource = getStartSrc();
        String src;
        // 来源前缀加上创建入口
        switch (bean.getSource()) {
            case FROM_JS:
                src = (fromAppMarket ? "com.huawei.appmarket" : startSource) + "-" + "jsInterface";
                break;
            case FROM_SHORTCUT_BUTTON:
                src = (fromAppMarket ? "com.huawei.appmarket" : startSource) + "-" + "shortcutButton";
                break;
            default:
                src = (fromAppMarket ? "com.huawei.appmarket" : startSource) + "-" + "dialog";
                break;
        }
        LinkedHashMap mapValue = new LinkedHashMap<>();
        mapValue.put("appId", this.appId);
        mapValue.put("appPackageName", this.appPackageName);
        // A non-empty shortCutSource, set by setCheckShortcutSource, takes priority over the
        // computed value.
        if (TextUtils.isEmpty(shortCutSource)) {
            mapValue.put("src", src);
        } else {
            mapValue.put("src", shortCutSource);
        }
        mapValue.put("agree", bean.getAgree());
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("type", "" + bean.getCheckBoxType());
        mapValue.put("checkboxMarked", "" + bean.isChecked());
        mapValue.put("targetType", shortCut);
        // targetType starts as the shortcut label and becomes the shell-apk label only when the
        // bean says it is a shell apk.
        if (bean.isShellApk()) {
            mapValue.put("targetType", shortCutApk);
        }
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "createShortCut", mapValue);
    }

    /**
     * isShellApk equal to shellApkFlag switches sourceType to the shell-apk label and adds the
     * stored template version.
     */
    public void reportDeleteShortCut(Context context, String appPackageName, String appId, int isShellApk) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("sourceType", shortCut);
        if (shellApkFlag == isShellApk) {
            mapValue.put("sourceType", shortCutApk);
            // The MMKV entry holds a JSON object that maps package names to template versions; an
            // empty stored string parses to no object, so no version is added.
            MMKV mmkv = MMKV.mmkvWithID("ShellAPKVersion", 2);
            JSONObject object = JSON.parseObject(mmkv.getString("key_shell_apk_template_version_list", ""));
            // 上报壳应用模板版本后将其从记录中移除
            if (object != null && object.containsKey(appPackageName)) {
                mapValue.put("shellApkVersion", "" + object.getIntValue(appPackageName));
                // Removing the entry and writing the JSON back means a second delete of the same
                // package reports no shellApkVersion.
                object.remove(appPackageName);
                mmkv.encode("key_shell_apk_template_version_list", object.toJSONString());
            }
        }
        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "deleteShortCut", mapValue);
    }

    /**
     * Runs on the calling thread and reports an add or delete with the fixed source unionMenu.
     */
    public void reportMyAppAction(Context context, boolean isAdd, String pkgName) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("src", unionMenu);
        mapValue.put("action", isAdd ? addAction : deleteAction);
        mapValue.put("packageName", pkgName);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "myAppAction", mapValue);
    }

    /**
     * Schedules the appManage report without checking its arguments, unlike reportAppManage3.
     */
    public void reportAppManageAsync(Context context, String appPackageName, String operate) {
        Runnable runnable = () -> reportAppManageBI(appPackageName, operate, context);
        ExecutorHolder.getExecutor().execute(runnable);
    }

    public static void reportAppManageBI(String appPackageName, String oper, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("oper", oper);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), appManage, mapValue);
    }
    /**
     * Sends the same appManage event on the calling thread, and skips an empty package.
     */
    public void reportAppManage3(Context context, String appPackageName, String oper) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("oper", oper);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), appManage, mapValue);
    }
    /**
     * Adds appPackageName only when it is non-empty; otherwise it sends the same fields as
     * reportSingleJSAwakeDialog.
     */
    public void reportSingleJSAwakeDialogAsync(Context context, String result, String type, String packageName) {
        if (context == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("dialogType", type);
                mapValue.put("clickTarget", result);
                mapValue.put("userId", BiHelper.getBiConfig().getUserId());
                mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
                if (!TextUtils.isEmpty(packageName)) {
                    mapValue.put("appPackageName", packageName);
                }
                BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), dialogAction, mapValue);
            }
        };
        ExecutorHolder.getExecutor().execute(runnable);
    }

    public void reportSingleJSAwakeDialog(Context context, String result, String type) {
        if (context == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("dialogType", type);
                mapValue.put("clickTarget", result);
                mapValue.put("userId", BiHelper.getBiConfig().getUserId());
                mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
                BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), dialogAction, mapValue);
            }
        };
        ExecutorHolder.getExecutor().execute(runnable);
    }

    public void reportBackToFrontTimeAsync(Context context, String appPackageName, long interval, boolean adClickCauseRpkHide) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        // An interval of zero is logged and not reported; negative intervals pass this check.
        if (interval == 0) {
            FastLogUtils.iF(operationDataTag, "interval is 0, do not report");
            return;
        }
        ExecutorHolder.getExecutor().execute(() -> reportBackToFrontTime2(appPackageName, interval, adClickCauseRpkHide, context));
    }

    /**
     * Sends the interval as decimal text, and the ad-click flag as "true" or "false" under
     * keyword.
     */
    public static void reportBackToFrontTime2(String appPackageName, long interval, boolean adClickCauseRpkHide, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("time", String.valueOf(interval));
        mapValue.put("keyword", String.valueOf(adClickCauseRpkHide));
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "backToFrontTime", mapValue);
    }

    /**
     * 问询界面操作BI统计。
     *
     * @param context  Activity Context
     * @param bean 问询信息
     */
    public void reportInquiry(Context context, NotificationInfo bean) {
        // Every field comes from the bean, not from the session state; a missing context, package
        // or bean skips the report.
        if (context == null || context.getPackageName() == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", bean.getAppId());
        mapValue.put("appPackageName", bean.getAppPackageName());
        mapValue.put("startSrc", bean.getStartSrc());
        mapValue.put("countryCode", bean.getCountryCode());
        mapValue.put("action", bean.getAction());
        mapValue.put("extra", bean.getExtra());

        BiReporter2.onEventAndReportWithoutUserExp(context, BiHelper.getBiConfig(), "inquiry", mapValue);
    }

    public void reportPwaQuickAppRun(Context context, String packageName, String manifestUrl) {
        if (TextUtils.isEmpty(packageName) || context == null || TextUtils.isEmpty(manifestUrl)) {
            return;
        }
        FastAppConfigHolder config2 = FastAppConfigHolder.INSTANCE;
        // Skipped only when the country check fails and the user id is the string "0" at the same
        // time; either condition alone still allows the report.
        if (!config2.isChinaCountry() && "0".equals(BiHelper.getBiConfig().getUserId())) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        mapValue.put("manifestUrl", manifestUrl);
        mapValue.put("userId", BiHelper.getBiConfig().getUserId());
        // Uses the start source without the source quick-app package.
        mapValue.put("startSrc", getStartSrc());
        mapValue.put("countryCode", config2.getEffectiveCountryCode());
        BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "pwaQuickappRun", mapValue);
    }

    /**
     * Runs on the calling thread and sends the result with the fixed event value "create", only
     * when the package, the context and the manifest URL are all present.
     */
    public void reportPwaQuickAppCreate(Context context, String packageName, String manifestUrl, String result) {
        if (!TextUtils.isEmpty(packageName) && context != null && !TextUtils.isEmpty(manifestUrl)) {
            LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
            mapValue.put("packageName", packageName);
            mapValue.put("manifestUrl", manifestUrl);
            mapValue.put("result", result);
            mapValue.put("userId", BiHelper.getBiConfig().getUserId());
            mapValue.put("event", "create");
            mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
            BiReporter2.onEventAndReportWithUserExp(context, BiHelper.getBiConfig(), "pwaQuickappCreate", mapValue);
        }
    }
}
