/*
 * Collects launch timings, run time and user actions for the quick app being run, in one shared
 * instance, and sends each record as a string map through the analytics reporter; every event
 * except those forwarded by reportHiAnalytics adds the user id and service country. Setters and
 * the parse methods fill shared fields such as package name, open source, channel id and load
 * timestamps, which the report calls read later. Run time starts at markStartTime and is reported
 * when the 2000 ms background timer fires or when onAppExit finds the activity stack empty, after
 * which the timing state resets. Async variants check their guard on the caller's thread and send
 * on the ThreadPools2 executor.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickapp.ipcapi.NetworkStateManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

// Debug messages in this class are built but not written anywhere.
public class AppRuntimeTracker {
    public static final String ADD_ACTION = "add";
    public static final String APP_MANAGE = "appManage";
    public static final String CHANNEL_ID_KEY = "hw_fapp_channel_id";
    public static final String DELETE_ACTION = "delete";
    public static final String EXIT_CREATE_SHORTCUT = "exitCreateShortcut";
    public static final String HIANALYTICS_TAG = "OperationDataHianalytics";
    /**
     * Eagerly built shared instance returned by getInstance; its fields describe the one app
     * currently tracked and are read from pool and timer threads as well as the caller's.
     */
    public static final AppRuntimeTracker INSTANCE = new AppRuntimeTracker();
    /**
     * Same value as the 2000 ms literal that onForeground and startBackgroundTimer use as the
     * background grace period.
     */
    public static final int MAX_BACKGROUND_MS = 2000;
    public static final String OPEN_SOURCE_KEY = "hwOpenSource";
    /**
     * Sent as the event key of reportOpenQuickGame.
     */
    public static final String QUICK_GAME_ID = "1460100502";
    public static final String UNION_MENU = "unionMenu";
    public String appId;
    public String appPackageName;
    /**
     * Sent as appType in the mPageStartTime event; setAppType replaces it.
     */
    public String appType = "fastapp";
    /**
     * Overwritten by every parseOpenParams call, and appended to the start source only when
     * isNumeric accepts it.
     */
    public String channelId = "";
    /**
     * Wall-clock start of the current run in ms; 0 means no run is being timed, which
     * markStartTime and reportRunTime both test.
     */
    public long startTime;
    /**
     * Scheduler for the background grace-period task; it exists only between startBackgroundTimer
     * and cancelTimers.
     */
    public Timer timer;
    public TimerTask timerTask;
    public static final String JUMP_DIALOG_ACTION = "jumpDialogAction";
    public static final String WEB_APP_GALLERY = "webappgallary";
    public static final String HW_APP_GALLERY = "hwappgallary";
    /**
     * Holds the hwOpenSource value; buildStartSrc switches to the gallery form when it equals
     * HW_APP_GALLERY.
     */
    public String openParams = "";
    /**
     * Launch source as normalised by parseOpenSrc or set by setOpenSrc; it leads the start source
     * and the computed src of createShortCut.
     */
    public String openSrc;
    /**
     * Equals openSrc only after setOpenSrc; parseOpenSrc clears it unless its input is empty.
     */
    public String lastOpenSrc;
    /**
     * When non-empty, sent as src in createShortCut in place of the value built from the shortcut
     * source.
     */
    public String src;
    public String subSource;
    /**
     * Appended with '_' only by buildStartSrc(true), so only the appRunTime event carries it.
     */
    public String extraTag = "";
    /**
     * Load type; '1' makes reportPageStartTime2 copy mpReceiveTime into both finish times.
     */
    public String type = "0";
    /**
     * Load timestamps are kept as strings and sent as given; '0' is sent for any not yet set.
     */
    public String mpReceiveTime = "0";
    public String downloadFinishTime = "0";
    public String installFinishTime = "0";
    public String jsExecStartTime = "0";
    public String renderFinishTime = "0";
    /**
     * True until the first onForeground after a reset; resetState sets it back so the next
     * foreground starts timing at once.
     */
    public boolean firstLaunch = true;
    /**
     * Set by onBackground; the timer task sends it as the run's end time.
     */
    public long backgroundTime = 0;
    /**
     * Checked under the tracker's lock by the timer task; onForeground clears it.
     */
    public boolean inBackground = false;
    public String pid;

    /**
     * Origin of a shortcut request; reportCreateShortCut turns each into a src suffix, and
     * AUTO_ADD into a fixed value.
     */
    public enum CreateShortcutSource {
        FROM_JS,
        FROM_SHORTCUT_BUTTON,
        FROM_DIALOG,
        FROM_START_DIALOG,
        AUTO_ADD
    }

    public static AppRuntimeTracker getInstance() {
        return INSTANCE;
    }

    /**
     * The package check runs on the caller's thread, but the fields are read only when the task
     * runs, so setters called in between still reach the event.
     */
    public void reportPageStartTimeAsync(final Context context) {
        Runnable reportPageStartTimeRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppRuntimeTracker.this.reportPageStartTime2(context);
            }
        };
        new StringBuilder().append("reportPageStartTime() appPackageName = [").append(this.appPackageName).append("]");
        if (TextUtils.isEmpty(this.appPackageName)) {
            return;
        }
        ThreadPools2.getExecutor().execute(reportPageStartTimeRunnable);
    }

    /**
     * Sends package, network state, load type, app type and the five load timestamps as one
     * mPageStartTime event.
     */
    public final void reportPageStartTime2(Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", this.appPackageName);
        mapValue.put("networkType", NetworkStateManager.getInstance().getNetworkState());
        mapValue.put("type", this.type);
        mapValue.put("appType", this.appType);
        mapValue.put("MPReceviceTime", this.mpReceiveTime);
        // For type '1' the fields themselves are overwritten, not just the sent values. Example:
        // mpReceiveTime '500' leaves downloadFinishTime and installFinishTime at '500' in this and
        // later reports.
        if ("1".equals(this.type)) {
            this.downloadFinishTime = this.mpReceiveTime;
            this.installFinishTime = this.mpReceiveTime;
        }
        mapValue.put("downloadFinishTime", this.downloadFinishTime);
        mapValue.put("installFinishTime", this.installFinishTime);
        mapValue.put("JSExecStartTime", this.jsExecStartTime);
        mapValue.put("RenderFinishTime", this.renderFinishTime);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), "mPageStartTime", mapValue);
        new StringBuilder().append("key:mPageStartTime,reportPageStartTime :").append(mapValue);
    }

    /**
     * Drops the event when appPackageName is empty; oper comes first in the map's order.
     */
    public void reportAppManage2(Context context, String appPackageName, String oper) {
        new StringBuilder().append("reportAppManage() appPackageName = [").append(appPackageName).append("]oper ").append(oper);
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("oper", oper);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), APP_MANAGE, mapValue);
        new StringBuilder().append("reportAppManage() key = [appManage] mapValue = ").append(mapValue);
    }

    /**
     * Same appManage event as reportAppManage2, but without the empty-package check and with the
     * package put before oper.
     */
    public void reportAppManage(Context context, String appPackageName, String oper) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("oper", oper);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), APP_MANAGE, mapValue);
        new StringBuilder().append("appManage ").append(mapValue);
    }

    /**
     * Sends nothing when either the package or the source name is empty.
     */
    public void reportAppShare(Context context, String appPackageName, String srcName) {
        if (TextUtils.isEmpty(srcName) || TextUtils.isEmpty(appPackageName)) {
            new StringBuilder().append("some empty pkgName").append(appPackageName).append(",srcName:").append(srcName);
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", appPackageName);
        mapValue.put("src", srcName);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), "appShare", mapValue);
        new StringBuilder().append("key:appShare,reportShare :").append(mapValue);
    }

    public void reportPwaQuickappRun(Context context, String packageName, String manifestUrl) {
        if (TextUtils.isEmpty(packageName) || context == null || TextUtils.isEmpty(manifestUrl)) {
            return;
        }
        // Outside the China service country a user id of '0' suppresses the event; inside it any
        // user id is sent.
        if (!AgreementStateManager.getInstance().isServiceCountryChina() && "0".equals(BiReportHelper.createConfig().getUserId())) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        mapValue.put("manifestUrl", manifestUrl);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        // Start source without extraTag, since getStartSrc passes false.
        mapValue.put("startSrc", getStartSrc());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), "pwaQuickappRun", mapValue);
        new StringBuilder().append("pwaQuickappRun: ").append(mapValue.toString());
    }

    /**
     * An empty package logs a warning instead of posting; agree is passed through unchecked.
     */
    public void reportCreateShortCutAsync(final Context context, final CreateShortcutSource source, final String agree) {
        Runnable reportShortCutRunnubale = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppRuntimeTracker.this.reportCreateShortCut(source, agree, context);
            }
        };
        if (TextUtils.isEmpty(this.appPackageName)) {
            FastLogUtils.wF(HIANALYTICS_TAG, "reportCreateShortCut appPackageName empty");
        } else {
            ThreadPools2.getExecutor().execute(reportShortCutRunnubale);
        }
    }

    public final void reportCreateShortCut(CreateShortcutSource source, String agree, Context context) {
        String srcValue;
        // parseOpenSrc stores the market tag in place of the market package name, so the src value
        // maps it back to the package name.
        boolean isHiAppMarket = "HiAppMarket".equals(this.openSrc);
        String appMarketPackage = "com.huawei.appmarket";
        // Each case builds '<source>-<suffix>'. Example: openSrc 'launcher' with FROM_START_DIALOG
        // gives 'launcher-start-dialog'; the market tag with FROM_JS gives the market package name
        // followed by '-jsInterface'.
        switch (source) {
            case FROM_DIALOG:
                String from = isHiAppMarket ? appMarketPackage : this.openSrc;
                srcValue = from + "-" + "dialog";
                break;
            case FROM_JS:
                String from2 = isHiAppMarket ? appMarketPackage : this.openSrc;
                srcValue = from2 + "-" + "jsInterface";
                break;
            case FROM_SHORTCUT_BUTTON:
                String from3 = isHiAppMarket ? appMarketPackage : this.openSrc;
                srcValue = from3 + "-" + "shortcutButton";
                break;
            case FROM_START_DIALOG:
                String from4 = isHiAppMarket ? appMarketPackage : this.openSrc;
                srcValue = from4 + "-" + "start-dialog";
                break;
            // Ignores openSrc entirely.
            case AUTO_ADD:
                srcValue = "autoAdd";
                break;
            // Builds the same value as FROM_DIALOG.
            default:
                String from5 = isHiAppMarket ? appMarketPackage : this.openSrc;
                srcValue = from5 + "-" + "dialog";
                break;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", this.appId);
        mapValue.put("appPackageName", this.appPackageName);
        // A src set through setSrc wins over the built value.
        if (TextUtils.isEmpty(this.src)) {
            mapValue.put("src", srcValue);
        } else {
            mapValue.put("src", this.src);
        }
        mapValue.put("agree", agree);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        // Uses reportEventImmediately, as deleteShortCut and pushReceive do, while the other
        // events go through reportEvent.
        HiAnalyticsReporter.reportEventImmediately(context, BiReportHelper.createConfig(), "createShortCut", mapValue);
        new StringBuilder().append("reportCreateShortCut ").append(mapValue);
    }

    /**
     * Only the package is checked; appId is put into the map as given.
     */
    public void reportDeleteShortCut(Context context, String appPackageName, String appId) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEventImmediately(context, BiReportHelper.createConfig(), "deleteShortCut", mapValue);
        mapValue.toString();
    }

    /**
     * Only a null context stops the post; empty type, oper or src values are sent as they are.
     */
    public void reportDialogActionAsync(final Context context, final String type, final String oper, final String src) {
        Runnable dialogRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppRuntimeTracker.reportDialogAction(type, oper, src, context);
            }
        };
        if (context == null) {
            return;
        }
        ThreadPools2.getExecutor().execute(dialogRunnable);
    }

    /**
     * Static and reads no instance state; it shares the jumpDialogAction key with
     * reportJumpDialogAction.
     */
    public static void reportDialogAction(String type, String oper, String src, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("type", type);
        mapValue.put("oper", oper);
        mapValue.put("src", src);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), JUMP_DIALOG_ACTION, mapValue);
        new StringBuilder().append("reportDialogAction ").append(mapValue);
    }

    public void reportJumpDialogActionAsync(final Context context, final String type, final String oper, final int checkboxMarked, final String src, final String dst) {
        Runnable jumpRunnbale = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppRuntimeTracker.reportJumpDialogAction(type, oper, checkboxMarked, src, dst, context);
            }
        };
        if (context == null) {
            return;
        }
        ThreadPools2.getExecutor().execute(jumpRunnbale);
    }

    /**
     * checkboxMarked is sent as its decimal text, e.g. 1 becomes '1'; the checkboxMarked and dst
     * fields set these events apart from reportDialogAction's under the same key.
     */
    public static void reportJumpDialogAction(String type, String oper, int checkboxMarked, String src, String dst, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("type", type);
        mapValue.put("oper", oper);
        mapValue.put("checkboxMarked", String.valueOf(checkboxMarked));
        mapValue.put("src", src);
        mapValue.put("dst", dst);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), JUMP_DIALOG_ACTION, mapValue);
        new StringBuilder().append("[reportJumpDialogAction]: ").append(mapValue);
    }

    /**
     * All three values are required; any empty one drops the event.
     */
    public void reportJumpToApp(Context context, String srcPackageName, String dstPackageName, String type) {
        if (TextUtils.isEmpty(srcPackageName) || TextUtils.isEmpty(dstPackageName) || TextUtils.isEmpty(type)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("srcPackageName", srcPackageName);
        mapValue.put("dstPackageName", dstPackageName);
        mapValue.put("type", type);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), "jumpToApp", mapValue);
        new StringBuilder().append("key: jumpToApp, reportJumpToAppToBI: ").append(mapValue);
    }

    /**
     * Argument order differs from reportMenuAction2, which takes oper before packageName and the
     * context last.
     */
    public void reportMenuActionAsync(final Context context, final String packageName, final String oper, final String tgtPackageName) {
        Runnable menuRunnable = new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                AppRuntimeTracker.reportMenuAction2(oper, packageName, tgtPackageName, context);
            }
        };
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        ThreadPools2.getExecutor().execute(menuRunnable);
    }

    public static void reportMenuAction2(String oper, String packageName, String tgtPackageName, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("oper", oper);
        mapValue.put("packageName", packageName);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        // The target is optional, so the map holds four or five entries.
        if (!TextUtils.isEmpty(tgtPackageName)) {
            mapValue.put("tgtPackageName", tgtPackageName);
        }
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), "menuAction", mapValue);
        new StringBuilder().append("reportMenuAction() key = [menuAction] mapValue = ").append(mapValue);
    }

    /**
     * Context and both packages are required; gepInfo is added only when non-empty.
     */
    public void reportOpenQuickGame(Context context, String gamePackage, String callingPackage, String gepInfo) {
        if (TextUtils.isEmpty(gamePackage) || context == null || TextUtils.isEmpty(callingPackage)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("gamePackage", gamePackage);
        mapValue.put("callingPackage", callingPackage);
        if (!TextUtils.isEmpty(gepInfo)) {
            mapValue.put("gepInfo", gepInfo);
        }
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), QUICK_GAME_ID, mapValue);
        new StringBuilder().append("reportOpenQuickGame() key = [1460100502] mapValue = ").append(mapValue);
    }

    /**
     * result is not checked and is put as given; the fixed event field marks this as the create
     * step.
     */
    public void reportPwaQuickappCreate(final Context context, final String appPackageName, final String manifestUrl, final String result) {
        if (TextUtils.isEmpty(appPackageName) || context == null || TextUtils.isEmpty(manifestUrl)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", appPackageName);
        mapValue.put("manifestUrl", manifestUrl);
        mapValue.put("result", result);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("event", "create");
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), "pwaQuickappCreate", mapValue);
        new StringBuilder().append("pwaQuickappCreate: ").append(mapValue.toString());
    }

    public void reportPushReceive(final Context context, final String packageName, final String result) {
        // Gated on the product country, unlike the service-country checks used elsewhere.
        if (!AgreementStateManager.getInstance().isProductCountryChina()) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        // String.valueOf turns a null result into the text 'null' rather than a null value.
        mapValue.put("result", String.valueOf(result));
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEventImmediately(context, BiReportHelper.createConfig(), "pushReceive", mapValue);
        new StringBuilder().append("pushReceive: ").append(mapValue.toString());
    }

    /**
     * Treats content as a JSON object whose top-level keys are event names and whose object values
     * hold the fields; non-object values are skipped. Each field value is re-serialised as JSON
     * text, so the string a is sent with its quotes and the number 3 as '3'. No user id or country
     * is added.
     */
    public void reportHiAnalytics(Context context, String content) {
        // A parse failure or null pointer stops the loop; events already sent stay sent.
        try {
            JSONObject jsonObject = JSON.parseObject(content);
            for (Map.Entry<String, Object> tempEntry : jsonObject.entrySet()) {
                String key = tempEntry.getKey();
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                if (tempEntry.getValue() instanceof JSONObject) {
                    JSONObject value = jsonObject.getJSONObject(key);
                    if (value != null) {
                        for (Map.Entry<String, Object> tempEntryValue : value.entrySet()) {
                            mapValue.put(tempEntryValue.getKey(), JSON.toJSONString(tempEntryValue.getValue()));
                        }
                        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), key, mapValue);
                        new StringBuilder().append("key:").append(key).append(",HiAnalyticsManager :").append(mapValue);
                    }
                }
            }
        } catch (JSONException | NullPointerException ex) {
            // Malformed or missing content is ignored.
        }
    }

    /**
     * src is always unionMenu; isAdd picks 'add' or 'delete'.
     */
    public void reportMyAppAction(Context context, boolean isAdd, String appPackageName) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("src", UNION_MENU);
        mapValue.put("action", isAdd ? ADD_ACTION : DELETE_ACTION);
        mapValue.put("packageName", appPackageName);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), "myAppAction", mapValue);
        new StringBuilder().append("key:myAppAction,reportAction :").append(mapValue);
    }

    /**
     * Clears only the timing state and pending timer; package, app id and open source stay for
     * later events.
     */
    public final void resetState() {
        this.firstLaunch = true;
        this.inBackground = false;
        this.startTime = 0L;
        this.backgroundTime = 0L;
        cancelTimers();
    }

    /**
     * Example: startTime 10000 and endTime 25000 send runTime '15000'. Nothing is sent without a
     * package, without a start mark, or when the end lies before the start.
     */
    public final void reportRunTime(Context context, long endTime) {
        long runTime = endTime - this.startTime;
        if (TextUtils.isEmpty(this.appPackageName) || this.startTime == 0 || runTime < 0) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", this.appId);
        mapValue.put("appPackageName", this.appPackageName);
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(runTime);
        mapValue.put("runTime", sb.toString());
        // The only caller that passes true, so only this event includes extraTag.
        mapValue.put("startSrc", buildStartSrc(true));
        mapValue.put("pid", this.pid);
        mapValue.put("userId", BiReportHelper.createConfig().getUserId());
        mapValue.put("countryCode", AgreementStateManager.getInstance().getServiceCountry());
        HiAnalyticsReporter.reportEvent(context, BiReportHelper.createConfig(), "appRunTime", mapValue);
        new StringBuilder().append("openRpkBIReport ").append(mapValue);
        // Resetting after a send makes a second call a no-op until a new start is marked.
        resetState();
    }

    /**
     * Cancels any pending background report first. A return within 2000 ms keeps the original
     * start, so a short trip to the background counts as one continuous run.
     */
    public synchronized void onForeground() {
        cancelTimers();
        this.inBackground = false;
        if (this.firstLaunch) {
            this.firstLaunch = false;
            markStartTime();
        } else if (System.currentTimeMillis() - this.backgroundTime >= 2000) {
            markStartTime();
        }
    }

    /**
     * The time recorded here, not the time the timer fires, becomes the run's end if the app stays
     * away.
     */
    public synchronized void onBackground(final Activity activity) {
        this.backgroundTime = System.currentTimeMillis();
        this.inBackground = true;
        startBackgroundTimer(activity);
    }

    /**
     * reportRunTime resets only when it sends, so this extra resetState also clears the state when
     * it returned early.
     */
    public void onAppExit(Activity activity) {
        if (FastActivityManager.getInstance().isStackEmpty()) {
            reportRunTime(activity.getApplicationContext(), System.currentTimeMillis());
            resetState();
        }
    }

    /**
     * Keeps an existing start, so repeated calls from init3 and onForeground don't move it; only
     * resetState sets it back to 0.
     */
    public final void markStartTime() {
        if (this.startTime != 0) {
            return;
        }
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Reuses the current timer if there is one; the task captures only the application context,
     * not the activity.
     */
    public final void startBackgroundTimer(final Activity activity) {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        final Context appContext = activity.getApplicationContext();
        // Reports the run time if the app is still in the background when the delay ends.
        TimerTask timerTask = new TimerTask() {
            @Override // java.util.TimerTask, java.lang.Runnable
            public void run() {
                // Takes the same lock as onForeground and onBackground, so a return to the
                // foreground either cancels this task first or finds the state already reset.
                synchronized (AppRuntimeTracker.this) {
                    if (AppRuntimeTracker.this.inBackground) {
                        AppRuntimeTracker appRuntimeTracker = AppRuntimeTracker.this;
                        // End time is backgroundTime, so the 2000 ms wait isn't counted. Example:
                        // start 1000, background at 9000, timer at 11000 sends runTime '8000'.
                        appRuntimeTracker.reportRunTime(appContext, appRuntimeTracker.backgroundTime);
                        // This cancels the Timer that runs this task, which java.util.Timer
                        // permits; the next onBackground creates a new one.
                        AppRuntimeTracker.this.resetState();
                    }
                }
            }
        };
        this.timerTask = timerTask;
        // One-shot delay with no repeat.
        this.timer.schedule(timerTask, 2000);
    }

    /**
     * Does nothing for fields already null, so it can be called repeatedly.
     */
    public final void cancelTimers() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
            // Dropped because a cancelled Timer cannot schedule again; startBackgroundTimer then
            // builds a new one.
            this.timer = null;
        }
        TimerTask timerTask = this.timerTask;
        if (timerTask != null) {
            timerTask.cancel();
            this.timerTask = null;
        }
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setRenderFinishTime(String time) {
        this.renderFinishTime = time;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Stored as decimal text and sent as pid in appRunTime.
     */
    public void setPid(int pid) {
        this.pid = String.valueOf(pid);
    }

    /**
     * Only a non-empty hwOpenSource replaces openParams, but channelId is overwritten on every
     * call, even when its key is missing.
     */
    public void parseOpenParams(JSONObject extra) {
        if (extra == null) {
            return;
        }
        String sou = extra.getString(OPEN_SOURCE_KEY);
        if (!TextUtils.isEmpty(sou)) {
            this.openParams = sou;
            new StringBuilder().append("setOpenParams:").append(this.openParams);
        }
        this.channelId = extra.getString(CHANNEL_ID_KEY);
        new StringBuilder().append("source setchannelid:").append(this.channelId);
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getOpenSrc() {
        return this.openSrc;
    }

    public void setSubSource(String subSource) {
        this.subSource = subSource;
    }

    /**
     * Omits extraTag; the run-time report is the only place that includes it.
     */
    public String getStartSrc() {
        return buildStartSrc(false);
    }

    /**
     * Example: openSrc 'launcher', subSource 's1', extraTag 't', channelId '42' and true give
     * 'launcher_t_42'; the sub-source is used only for the system-manager and
     * InterceptStrategyReceiver sources or the gallery case.
     */
    public final String buildStartSrc(boolean isFirstFlag) {
        String openSrc;
        String openSrc2 = this.openSrc;
        String src = "com.huawei.systemmanager";
        if (src.equals(openSrc2) && !TextUtils.isEmpty(this.subSource)) {
            openSrc2 = openSrc2 + "-" + this.subSource;
        }
        String src2 = "InterceptStrategyReceiver";
        if ("InterceptStrategyReceiver".equals(openSrc2) && !TextUtils.isEmpty(this.subSource)) {
            openSrc2 = openSrc2 + "-" + this.subSource;
        }
        // With the gallery open param and a sub-source the value is replaced outright: the prefix
        // stays InterceptStrategyReceiver only if openSrc is exactly that, and otherwise becomes
        // the system-manager package. Example: openSrc 'launcher', subSource 's1' gives that
        // package followed by '-s1-webappgallary'.
        if (!TextUtils.isEmpty(this.openParams) && this.openParams.equals(HW_APP_GALLERY) && !TextUtils.isEmpty(this.subSource)) {
            final String src3 = "InterceptStrategyReceiver";
            if (!src3.equals(this.openSrc)) {
                src2 = src;
            }
            openSrc2 = src2 + "-" + this.subSource + "-" + WEB_APP_GALLERY;
        }
        if (isFirstFlag && !TextUtils.isEmpty(this.extraTag)) {
            openSrc2 = openSrc2 + "_" + this.extraTag;
        }
        // The channel is appended only when it is 1 to 10 digits, so '42' is added and 'abc' or an
        // 11-digit value is not.
        if (isNumeric(this.channelId)) {
            String openSrc3 = openSrc2 + "_" + this.channelId;
            new StringBuilder().append("reportRpkOpened source ").append(openSrc3);
            openSrc = openSrc3;
        } else {
            openSrc = openSrc2;
        }
        return openSrc;
    }

    /**
     * An empty input leaves openSrc and lastOpenSrc unchanged.
     */
    public void parseOpenSrc(String rawOpenSrc) {
        if (TextUtils.isEmpty(rawOpenSrc)) {
            return;
        }
        // String.contains takes a literal, so this matches the pipe character.
        if (rawOpenSrc.contains("|")) {
            this.openSrc = "shortCut";
        } else {
            // The part before the first '_' is kept, with the market package renamed to the market
            // tag. Example: 'launcher_x' gives 'launcher', and '_x' gives an empty source.
            List<String> openSrcList = Arrays.asList(rawOpenSrc.split("_"));
            if (openSrcList.size() > 0) {
                if ("com.huawei.appmarket".equals(openSrcList.get(0))) {
                    this.openSrc = "HiAppMarket";
                } else {
                    this.openSrc = openSrcList.get(0);
                }
            }
        }
        // After this, lastOpenSrc no longer mirrors openSrc.
        this.lastOpenSrc = "";
        new StringBuilder().append("openSrc ++++ >").append(this.openSrc);
    }

    public String getSrc() {
        return this.src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Empty input is ignored; unlike parseOpenSrc, the value is stored unchanged and copied to
     * lastOpenSrc.
     */
    public void setOpenSrc(String openSrc) {
        if (TextUtils.isEmpty(openSrc)) {
            return;
        }
        this.openSrc = openSrc;
        this.lastOpenSrc = openSrc;
    }

    public void setExtraTag(String extra) {
        this.extraTag = extra;
    }

    public String getExtraTag() {
        return this.extraTag;
    }

    public String getLastOpenSrc() {
        return this.lastOpenSrc;
    }

    /**
     * Accepts 1 to 10 ASCII digits; the empty check runs first because '[0-9]*' also matches the
     * empty string. Examples: '0123' true, '-5' false, '12345678901' false.
     */
    public final boolean isNumeric(String str) {
        if (!TextUtils.isEmpty(str) && str.length() <= 10) {
            Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
        }
        return false;
    }

    /**
     * Starts timing only if no start is recorded yet.
     */
    public void init3(Activity activity, String appPackageName) {
        new StringBuilder().append("init() called with: appPackageName = [").append(appPackageName).append("]");
        this.appPackageName = appPackageName;
        markStartTime();
    }

    public String getAppPackageName() {
        return this.appPackageName;
    }

    public String getAppId() {
        return this.appId;
    }
}
