/*
 * Collects launch, run-time and user-action analytics for hosted apps and sends each one as a
 * named event of string key-value pairs through HiAnalyticsHelper with BiConfig. A shared
 * singleton holds per-session state: the start source parsed from the open source and open params,
 * the app identity, load timestamps, and a run-time clock. That clock is driven by
 * onActivityPause, onActivityResume and onActivityDestroy, with a delayed background timer. Many
 * reports come in pairs: an Async entry point checks context, gates and inputs, then runs the
 * builder on BackgroundExecutor, so the builder reads instance fields when it runs, not when it is
 * called. buildStartSrc derives the startSrc value that many events share.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.commons.bi.BiConfig;
import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mmkv.MMKV;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 用于上报通用的运维数据，比如运行时长等。
 *
 */
public class FastAppReporter {
    /**
     * Shared instance that getInstance returns. The constructor is public, so any other instance
     * would keep its own separate session state and clock.
     */
    public static final FastAppReporter INSTANCE = new FastAppReporter();

    public static final String HIANALYTICS_TAG = "OperationDataHianalytics";
    public static final String APP_MANAGE_EVENT = "appManage";
    public static final String MINI_GAME_INSTALL_EVENT = "1460100201";
    public static final String DIALOG_ACTION = "dialogAction";
    /**
     * Compared with isShellApk in reportDeleteShortCut. Only the value 1 switches sourceType to
     * SHORT_CUT_APK and reads the stored shell version list; any other value keeps SHORT_CUT.
     */
    public static final int DEFAULT_FLAG =1;
    public static final String CHANNEL_REPORT = "channelReport";
    public static final String SHORT_CUT_APK = "shortCutApk";
    public static final String SHORT_CUT = "shortCut";
    /**
     * parseOpenSrc strips this from the end of a "unifiedmenu_" source, so "unifiedmenu_top_url"
     * is reported as "unifiedmenu_top".
     */
    public static final String URL_SUFFIX = "_url";
    public static final String UNION_MENU ="unionMenu";
    public static final String ADD_ACTION ="add";
    public static final String DELETE_ACTION="delete";
    /**
     * Serves both as the delay before a background report and as the minimum gap before
     * onActivityResume restarts the clock, so the two stay in step.
     */
    public static final int TIMER_DELAY_MS = 2000;
    public static final String VISIT_WEB_EVENT = "visitWeb";
    public static final String RETENTION_DIALOG_ACTION = "retentionDialogAction";

    /**
     * The case labels of the switch in reportCreateShortCut use these names. FROM_JS gives the
     * tail "-jsInterface", FROM_SHORTCUT_BUTTON gives "-shortcutButton", and FROM_DIALOG falls to
     * the default "-dialog".
     */
    public enum ButtonSource {
        FROM_JS,
        FROM_SHORTCUT_BUTTON,
        FROM_DIALOG
    }

    /// Key of the channel id in the open params.
    public static final String CHANNEL_ID_KEY = "hw_fapp_channel_id";
    /**
     * When openParams equals this exact text and originSource is set, buildStartSrc throws away
     * openSrc and rebuilds the start source ending in WEB_APP_GALLERY.
     */
    public static final String HW_APP_GALLERY = "hwappgallary";
    public static final String WEB_APP_GALLERY = "webappgallary";
    public static final String JUMP_DIALOG_ACTION = "jumpDialogAction";
    public static final String FORBIDDEN_DIALOG_ACTION = "forbiddenDialogAction";
    /**
     * Key read by applyOpenParams. Only a non-empty value under it replaces openParams, so an
     * earlier value survives params that lack it.
     */
    public static final String HW_OPEN_SOURCE_KEY = "hwOpenSource";

    /**
     * Starts empty. Only the exact HW_APP_GALLERY value changes what buildStartSrc returns; any
     * other text is kept but has no effect on the start source.
     */
    public String openParams;
    /**
     * applyOpenParams overwrites this on every non-null params object, and fastjson's getString
     * yields null for a missing key. isNumeric rejects null, so nothing is then appended to the
     * start source.
     */
    public String channelId = "";
    /**
     * Created lazily by startBackgroundTimer and set to null by cancelBackgroundTimer, because a
     * java.util.Timer cannot schedule again once it has been cancelled.
     */
    public Timer timer;
    /**
     * The newest scheduled background task. A task that fires compares itself with this field, so
     * a task replaced by a later pause does nothing.
     */
    public TimerTask timerTask;
    /**
     * True from onActivityPause until onActivityResume or resetState. The background task reports
     * only while it is still true.
     */
    public boolean pendingBackground;
    public String appId;
    public String appPackageName;
    /**
     * The five load timestamps start as "0" and are sent as text, unchanged, in the mPageStartTime
     * event. Their setters only store the value and check nothing.
     */
    public String renderFinishTime;
    public String jsExecStartTime;
    public String installFinishTime;
    public String mpReceiveTime;
    public String downloadFinishTime;
    /**
     * "1" makes reportPageStartTimeData copy mpReceiveTime into both downloadFinishTime and
     * installFinishTime before sending; any other value leaves them as set.
     */
    public String launchType;
    /**
     * "[0-9]*" also matches the empty string, which is why isNumeric adds its own emptiness and
     * length checks.
     */
    public Pattern numericPattern;
    /**
     * Set only by updateStartupMode and sent with appRunTime. It stays null if that method never
     * runs.
     */
    public String startupMode;
    /**
     * Wall-clock milliseconds at which the run-time clock started. 0 means not running:
     * recordStartTime writes it only from 0, and reportRunTimeDetails skips reporting at 0.
     */
    public long startTime;
    public String source;
    /**
     * Report form of the source. parseOpenSrc derives it from the raw source, while setOpenSrc and
     * setOpenSrcName assign it directly.
     */
    public String openSrc;
    public String openSrcExtra;
    /**
     * When non-empty, it replaces the whole src value that reportCreateShortCut would otherwise
     * build.
     */
    public String shortCutSource;
    /**
     * Takes priority over source in resolveSourcePackage. buildStartSrc joins it with "-" to two
     * specific openSrc values and uses it in the HW_APP_GALLERY rebuild.
     */
    public String originSource;
    public String startType;
    public String fromH5Component;
    public String srcSuffix;
    /**
     * True after construction and after each resetState. The next onActivityResume clears it and
     * starts the clock without checking the gap since the last pause.
     */
    public boolean firstLaunch;
    /**
     * Stamp of the last onActivityPause. A background run-time report uses it as the end time, so
     * the TIMER_DELAY_MS wait is not counted as run time.
     */
    public long pauseTime;
    public String pid;
    /**
     * Eight counters sent as backpresstime1 to backpresstime8 with appRunTime, and cleared by
     * resetState after each run-time report.
     */
    public BackPressStats backPressTimes;
    /**
     * Sent as forceType with appRunTime; "0" until setForceType changes it.
     */
    public String forceType;

    public static final String EXIT_CREATE_SHORTCUT_KEY = "exitCreateShortcut";
    public static final String LOADING_PAGE_RETENTION_KEY = "loadingPageRetention";

    /**
     * Appended to the start source only when buildStartSrc is called with appendSrcPkgName true
     * and this value is non-empty.
     */
    public String srcQuickAppPackageName;

    public static final String WEB_JUMP_GUIDING_KEY = "web_jump_guiding";
    public static final String SHORT_CUT_APK_KEY = "shortCutApk";
    /**
     * Turns setting strings from RpkLaunchBean into the codes sent in rpklaunch. A setting with no
     * entry, null included, is sent as a null value.
     */
    public static final Map<String, String> USER_SETTING_MAP = new HashMap<>();


    /**
     * Timing fields start at "0", and openParams, srcQuickAppPackageName and srcSuffix start
     * empty, so reports made before their setters run send those values. openSrc, appId,
     * appPackageName and the other fields not set here stay null.
     */
    public FastAppReporter() {
        firstLaunch = true;
        mpReceiveTime = "0";
        downloadFinishTime = "0";
        installFinishTime = "0";
        jsExecStartTime = "0";
        renderFinishTime = "0";
        // Compiled once and reused by every isNumeric call.
        numericPattern = Pattern.compile("[0-9]*");
        forceType = "0";
        openParams = "";
        srcQuickAppPackageName = "";
        srcSuffix = "";
        launchType = "0";
        backPressTimes = new BackPressStats();
    }

    static {
        // Both "completeClose" and "remember_forbidden" map to "3", and an empty setting counts
        // the same as "open".
        USER_SETTING_MAP.put("open", "0");
        USER_SETTING_MAP.put("close", "2");
        USER_SETTING_MAP.put("completeClose", "3");
        USER_SETTING_MAP.put("", "0");
        USER_SETTING_MAP.put("remember_allow", "1");
        USER_SETTING_MAP.put("remember_forbidden", "3");
    }


    /**
     * Sends the exception's toString as the error extra, cut to 1024 characters. A 1500-character
     * text keeps only its characters 0 to 1023; a 300-character one is sent whole.
     */
    public static void reportException(final Context context, final String errorCode, Exception exception) {
        String message = "";
        if (TextUtils.isEmpty(exception.toString())) {
            // message stays "", and reportErrorCode then leaves the extra key out of the event.
            FastLogUtils.iF(HIANALYTICS_TAG, "Exception message is null");
        } else if (exception.toString().length() > 1024) {
            message = exception.toString().substring(0, 1024);
        } else {
            message = exception.toString();
        }
        // Reporting happens later on the background executor, so this method returns before the
        // event is built.
        reportErrorAsync(context, errorCode, message);
    }

    /**
     * Fire and forget: the caller gets no result, and nothing is checked here. reportErrorCode
     * itself decides whether extra is added.
     */
    public static void reportErrorAsync(final Context context, final String errorCode, final String extra) {
        Runnable runnable = (() -> reportErrorCode(errorCode, extra, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    public static FastAppReporter getInstance() {
        return INSTANCE;
    }

    /**
     * time carries the interval as given, and keyword carries the ad-click flag as the text "true"
     * or "false".
     */
    public static void reportBackToFront(final String appPackageName, final long interval, final boolean adClickCauseRpkHide, final Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("time", String.valueOf(interval));
        mapValue.put("keyword", String.valueOf(adClickCauseRpkHide));

        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "backToFrontTime", mapValue);
    }

    /**
     * userId and countryCode are read from BiConfig and FastAppConfigHolder at the moment the map
     * is built, not taken from the caller.
     */
    public static void reportDialogAction(String appPackageName, String dialogType, String clickTarget, String detail, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("dialogType", dialogType);
        mapValue.put("clickTarget", clickTarget);
        mapValue.put("detail", detail);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), DIALOG_ACTION, mapValue);
    }


    /**
     * Builds the same event id as reportJumpDialogAction, but without checkboxMarked and dst.
     */
    public static void reportJumpDialogOper(final String type, final String oper, final String src, final Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("type", type);
        mapValue.put("oper", oper);
        mapValue.put("src", src);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), JUMP_DIALOG_ACTION, mapValue);
    }

    /**
     * The extra key is added only for non-empty text, so reportException with an empty message
     * sends errorCode alone.
     */
    public static void reportErrorCode(String errorCode, String extra, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("errorCode", errorCode);
        if (!TextUtils.isEmpty(extra)) {
            mapValue.put("extra", extra);
        }
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "1012600102", mapValue);
    }

    /**
     * Sends exactly the two keys given, with no user or country fields. The async wrapper is the
     * one that rejects empty values.
     */
    public static void reportExit2AG(final String packageName, final String action, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        mapValue.put("action", action);

        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "exit2AG", mapValue);
    }

    /**
     * Sends only the package under the constant mini-game event id. reportInstallMiniGameAsync is
     * the variant gated by country.
     */
    public static void reportInstallMiniGame(String gamePackage, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("gamePackage", gamePackage);
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), MINI_GAME_INSTALL_EVENT, mapValue);
    }

    /**
     * checkboxMarked is sent as decimal text, so 1 becomes "1".
     */
    public static void reportJumpDialogAction(String type, String oper, int checkboxMarked, String src, String dst, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("type", type);
        mapValue.put("oper", oper);
        mapValue.put("checkboxMarked", String.valueOf(checkboxMarked));
        mapValue.put("src", src);
        mapValue.put("dst", dst);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), JUMP_DIALOG_ACTION, mapValue);

    }

    /**
     * tgtPackageName is left out when empty. agSwitch and action are always put, as empty strings
     * when called through reportMenuActionDefaults.
     */
    public static void reportMenuAction2(String oper, String appPackageName, String tgtPackageName, String agSwitch, String action, Context context) {

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("oper", oper);
        mapValue.put("packageName", appPackageName);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        if (!TextUtils.isEmpty(tgtPackageName)) {
            mapValue.put("tgtPackageName", tgtPackageName);
        }
        mapValue.put("agSwitch", agSwitch);
        mapValue.put("action", action);

        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "menuAction", mapValue);
    }


    /**
     * No field is checked, so null arguments are put into the map as given.
     */
    public static void reportMessageBoxAction2(String oper, String appPackageName, String source, String templateId, String cardType, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("oper", oper);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("source", source);
        mapValue.put("templateId", templateId);
        mapValue.put("cardType", cardType);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "msgBox", mapValue);
    }

    /**
     * Builds the same event id and keys as reportAppManageOper, but takes no emptiness check and
     * is normally reached through reportAppManageAsync.
     */
    public static void reportAppManage2(final String appPackageName, final String oper, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("oper", oper);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), APP_MANAGE_EVENT, mapValue);
    }

    /**
     * Sends a map the caller built, unchanged, under the caller's event id. A null map is only
     * logged.
     */
    public static void reportMap(LinkedHashMap<String, String> mapValue, Context context, String eventId) {
        if (mapValue == null) {
            FastLogUtils.eF(HIANALYTICS_TAG, "report fail, mapValue is null");
            return;
        }
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), eventId, mapValue);
    }

    /**
     * String.valueOf on a String turns a null result into the text "null" rather than a null
     * value.
     */
    public static void reportPushReceive(String packageName, String result, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        mapValue.put("result", String.valueOf(result));
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "pushReceive", mapValue);
    }

    /**
     * Reached through reportShareAsync, which has already required both names to be non-empty.
     */
    public static void reportShare(final String pkgName, final String srcName, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", pkgName);
        mapValue.put("src", srcName);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());

        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "appShare", mapValue);
    }

    /**
     * 异步上报广告渠道
     *
     */
    public void reportAdChannelAsync(final Context context, final String channel) {

        // A null context drops the report. reportAdChannel2 reads appId, appPackageName and the
        // start source when it runs on the executor.
        if (context == null) {
            return;
        }
        Runnable runnable = (() -> reportAdChannel2(channel, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }


    /**
     * 设置openparam
     *
     * @param params params
     */
    public void applyOpenParams(JSONObject params) {
        // A null object leaves openParams and channelId unchanged.
        if (params == null) {
            return;
        }
        String hwOpenSource = params.getString(HW_OPEN_SOURCE_KEY);
        if (!TextUtils.isEmpty(hwOpenSource)) {
            openParams = hwOpenSource;
        }
        // Runs even when hwOpenSource was empty, so a params object without the channel key clears
        // the previous channelId to null.
        channelId = params.getString(CHANNEL_ID_KEY);
    }

    public void reportCreateShortCutAsync(final Context context, final AgreementState bean) {

        // Gated on the appPackageName field, not on anything in bean, so init or setAppPackageName
        // must run first or the report is dropped.
        if (TextUtils.isEmpty(appPackageName) || bean == null) {
            return;
        }

        Runnable runnable = (() -> reportCreateShortCut(bean, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * Keeps the raw text in source and derives openSrc from it. "a|b" gives SHORT_CUT,
     * "unifiedmenu_top_url" gives "unifiedmenu_top", and "launcher_home" gives "launcher". An
     * empty source changes neither field.
     */
    public void parseOpenSrc(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        // 用于构建来源参数
        this.source = source;
        // 用于上报
        if (source.contains("|")) {
            // Any "|" anywhere marks a shortcut launch, before the other patterns are tried.
            openSrc = SHORT_CUT;
        } else if (source.startsWith("unifiedmenu_")) {
            if (source.endsWith(URL_SUFFIX)) {
                openSrc = source.substring(0, source.length() - URL_SUFFIX.length());
            } else {
                openSrc = source;
            }
        } else {
            // A source made only of underscores, such as "__", splits into an empty list, so
            // openSrc keeps its previous value. "_x" splits into "" and "x" and sets openSrc to
            // "".
            List<String> strings = Arrays.asList(source.split("_"));
            if (strings.size() > 0) {
                // The market package in the first segment is replaced by a fixed marker, which
                // reportCreateShortCut checks again when it builds src.
                if ("com.huawei.appmarket".equals(strings.get(0))) {
                    openSrc = "HiAppMarket";
                } else {
                    openSrc = strings.get(0);
                }
            }
        }

        // Cleared on every non-empty source. Only setOpenSrc fills it again.
        openSrcExtra = "";
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    /**
     * Reports a shortcut removal. For a shell APK, it also takes this package's stored template
     * version out of the version list and attaches it to the event.
     */
    public void reportDeleteShortCut(Context context, String appPackageName, String appId, int isShellApk) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("sourceType", SHORT_CUT);
        if (DEFAULT_FLAG == isShellApk) {
            mapValue.put("sourceType", SHORT_CUT_APK);
            // The list is kept as a JSON object keyed by package name under one key in this store.
            MMKV mmkv = MMKV.mmkvWithID("ShellAPKVersion", 2);
            String shellApkVersion = mmkv.getString("key_shell_apk_template_version_list", "");
            JSONObject shellApkVersionList = JSON.parseObject(shellApkVersion);
            // When the stored text gives no object or lacks the package, only sourceType changes
            // and no shellApkVersion is sent.
            if (shellApkVersionList != null && shellApkVersionList.containsKey(appPackageName)) {
                int version = shellApkVersionList.getIntValue(appPackageName);
                mapValue.put("shellApkVersion", String.valueOf(version));
                // The entry is removed and the list written back, so a second delete report for
                // the same package carries no shellApkVersion.
                shellApkVersionList.remove(appPackageName);
                mmkv.encode("key_shell_apk_template_version_list", shellApkVersionList.toJSONString());
            }
        }

        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "deleteShortCut", mapValue);
        mapValue.toString();
    }

    public void setOriginSource(String originsource) {
        this.originSource = originsource;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * A null context drops it. The static reportJumpDialogOper sends packageName as src.
     */
    public void reportJumpDialogOperAsync(final Context context, final String type, final String oper, final String packageName) {
        if (context == null) {
            return;
        }
        Runnable runnable = (() -> FastAppReporter.reportJumpDialogOper(type, oper, packageName, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * Stored as text because appRunTime sends it as a string; 1234 becomes "1234".
     */
    public void setPid(int pid) {
        this.pid = pid + "";
    }

    public BackPressStats getBackPressTimes() {
        return backPressTimes;
    }

    /**
     * A click in one of the host's own dialogs, which names no hosted app: the dialog action event with an empty
     * package.
     */
    public void reportClick(Context context, String clickTarget, String dialogType) {
        reportDialogActionAsync(context, "", clickTarget, dialogType, "");
    }

    /**
     * The parameters take clickTarget before dialogType, which is the reverse of
     * reportDialogAction. The lambda passes them in that method's order.
     */
    public void reportDialogActionAsync(final Context context,
        final String appPackageName,
        final String clickTarget,
        final String dialogType,
        final String detail) {
        if (context == null) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> FastAppReporter.reportDialogAction(appPackageName, dialogType, clickTarget, detail, context));
    }

    public void setRenderFinishTime(String renderFinishTime) {
        this.renderFinishTime = renderFinishTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setSrcQuickAppPackageName(String srcQuickAppPkgName) {
        this.srcQuickAppPackageName = srcQuickAppPkgName;
    }

    public String getShortCutSource() {
        return shortCutSource;
    }

    public void setSrcSuffix(String srcSuffix) {
        this.srcSuffix = srcSuffix;
    }

    public String getOpenSrcExtra() {
        return openSrcExtra;
    }

    /**
     * Both packageName and action must be non-empty, otherwise nothing is scheduled.
     */
    public void reportExit2AGAsync(final Context context, final String packageName, final String action) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(action)) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> FastAppReporter.reportExit2AG(packageName, action, context));
    }

    /**
     * Only a half-screen launch with startType "Deeplink" or "JSJump" gets a specific mode:
     * "deeplink-half-screen" or "js-half-screen". Every other case, a null startType included,
     * gives "other".
     */
    public void updateStartupMode(boolean isHalfScreen) {
        if (isHalfScreen && !TextUtils.isEmpty(startType)) {
            if (startType.equals("Deeplink")) {
                startupMode = "deeplink-half-screen";
            } else if (startType.equals("JSJump")) {
                startupMode = "js-half-screen";
            } else {
                startupMode = "other";
            }
        } else {
            startupMode = "other";
        }
    }

    public String getForceType() {
        return forceType;
    }

    /**
     * Reports a run time measured elsewhere for the given info object. Unlike
     * reportRunTimeDetails, it does not touch the clock or call resetState. A negative runTime or
     * an empty package is dropped, while 0 is sent.
     */
    public void reportFinClipRuntime(Context context, FinClipRunInfo bean, long runTime) {
        if (bean == null || TextUtils.isEmpty(bean.getAppPackageName()) || runTime < 0) {
            return;
        }

        LinkedHashMap mapValue = new LinkedHashMap<>();
        mapValue.put("appId", bean.getAppId());
        mapValue.put("appPackageName", bean.getAppPackageName());
        mapValue.put("runTime", runTime + "");
        mapValue.put("startSrc", bean.getStartSrc());
        mapValue.put("pid", bean.getPid());
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        // startupMode, forceType and type are fixed here instead of being taken from the session
        // fields.
        mapValue.put("startupMode", "other");
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("forceType", "0");
        mapValue.put("lifePeriod", bean.getLifePeriod());
        mapValue.put("type", "finclip");
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "appRunTime", mapValue);
    }

    /**
     * The existing Timer is reused but timerTask is always replaced, so cancelBackgroundTimer can
     * reach only the newest task. The task captures only the application context, not the
     * Activity. It reports only while pendingBackground is still true and it is still the newest
     * task when it fires.
     */
    public final void startBackgroundTimer(final Activity context) {
        if (timer == null) {
            timer = new Timer();
        }
        final Context appContext = context.getApplicationContext();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Takes the same lock as onActivityPause and onActivityResume, so the check and
                // the report cannot interleave with a resume that cancels this task.
                synchronized (FastAppReporter.this) {
                    if (pendingBackground && timerTask == this) {
                        reportRunTimeDetails(appContext, pauseTime, "background");
                        resetState();
                    }
                }
            }
        };
        // One-shot schedule with no period, so each pause fires at most one report.
        timer.schedule(timerTask, TIMER_DELAY_MS);
    }

    public String getFromH5Component() {
        return fromH5Component;
    }

    /**
     * A null context drops it. The startSrc sent is computed when the task runs.
     */
    public void reportForbiddenDialogAsync(final Context context, final String type, final String packageName) {
        if (context == null) {
            return;
        }
        Runnable runnable = (() -> FastAppReporter.this.reportForbiddenDialogAction(type, packageName, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * Cancels both the Timer thread and the pending task and clears the two fields. A call when
     * both are already null does nothing.
     */
    public final void cancelBackgroundTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Gives the package that opened the app. A non-empty originSource wins; otherwise "a|b" gives
     * SHORT_CUT, "com.x.y_more" gives "com.x.y", and "launcher_home" gives "" because its first
     * segment has no dot.
     */
    public String resolveSourcePackage() {
        if(!TextUtils.isEmpty(originSource)){
            return originSource;
        } else if(!TextUtils.isEmpty(source)){
            if(source.contains("|")){
                return SHORT_CUT;
            } else {
                List<String> list = Arrays.asList(source.split("_"));
                // A dot in the first segment is what marks it as a package name; any other first
                // segment yields "".
                if(list.size() > 0 && list.get(0).contains(".")){
                    return list.get(0);
                } else {
                    return "";
                }
            }
        } else {
            return "";
        }
    }

    /**
     * countryCode comes from complaintInfo, not from FastAppConfigHolder as in the other reports.
     */
    public void reportInquiry(Context context, NotificationInfo complaintInfo) {
        if (context == null) {
            return;
        }

        // Reports nothing if the context has no package name or if complaintInfo is null. The host
        // package name is only checked here and is not sent.
        String pkg = context.getPackageName();
        if (pkg == null) {
            return;
        }

        if (complaintInfo == null) {
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", complaintInfo.getAppId());
        mapValue.put("appPackageName", complaintInfo.getAppPackageName());
        mapValue.put("startSrc", complaintInfo.getStartSrc());
        mapValue.put("countryCode", complaintInfo.getCountryCode());
        mapValue.put("action", complaintInfo.getAction());
        mapValue.put("extra", complaintInfo.getExtra());
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "inquiry", mapValue);

    }

    /**
     * Sent only when isChinaCountry holds; a null context also drops it.
     */
    public void reportInstallMiniGameAsync(Context context, String packageName) {
        if (context == null) {
            return;
        }
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        Runnable runnable = (() -> reportInstallMiniGame(packageName, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    public String getStartType() {
        return startType;
    }

    /**
     * A null context drops it. The URI's query is stripped inside reportRpkJumpOut, on the
     * executor.
     */
    public void reportRpkJumpOutAsync(final Context context, final String srcPackageName, final Uri uri, final String dialog) {
        if (context == null) {
            return;
        }
        Runnable runnable = (() -> reportRpkJumpOut(srcPackageName, uri, dialog, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * The start source without the source quick-app package; the other suffixes and channelId are
     * still appended.
     */
    public String getStartSrc() {
        return buildStartSrc(false);
    }

    /**
     * A null context drops it. checkboxMarked is turned into text inside reportJumpDialogAction.
     */
    public void reportJumpDialogActionAsync(final Context context, final String type, final String oper, final int checkboxMarked, final String src, final String dst) {
        if (context == null) {
            return;
        }
        Runnable runnable = (() -> FastAppReporter.reportJumpDialogAction(type, oper, checkboxMarked, src, dst, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * 构建启动来源
     *
     * @param appendSrcPkgName 是否追加来源快应用包名
     * @return 启动来源
     */
    public String buildStartSrc(boolean appendSrcPkgName) {
        // Example: openSrc "InterceptStrategyReceiver", originSource "p", openParams
        // HW_APP_GALLERY, srcQuickAppPackageName "q.app", srcSuffix "s", fromH5Component "h" and
        // channelId "123" give "InterceptStrategyReceiver-p-webappgallary_q.app_s_h_123" when
        // appendSrcPkgName is true.
        String start = openSrc;
        // Only these two openSrc values get "-" plus originSource joined to them; any other
        // openSrc is kept as it is.
        if ("com.huawei.systemmanager".equals(start) && !TextUtils.isEmpty(originSource)) {
            start += "-" + originSource;
        }
        if ("InterceptStrategyReceiver".equals(start) && !TextUtils.isEmpty(originSource)) {
            start += "-" + originSource;
        }

        //来源分析埋点上报 计算source
        if (!TextUtils.isEmpty(openParams) && openParams.equals(HW_APP_GALLERY)) { // 华为应用市场 H5 跳转
            if (!TextUtils.isEmpty(originSource)) {
                if ("InterceptStrategyReceiver".equals(openSrc)) { // 如果是快应用拦截
                    start = "InterceptStrategyReceiver-" + originSource + "-" + WEB_APP_GALLERY;
                } else {
                    start = "com.huawei.systemmanager-" + originSource + "-" + WEB_APP_GALLERY;
                }
            }
        }

        // 追加快应用包名
        if (appendSrcPkgName && !TextUtils.isEmpty(srcQuickAppPackageName)) {
            // Only callers passing true get this suffix, and only when the package is non-empty.
            start += "_" + srcQuickAppPackageName;
        }

        // 追加来源后缀
        if (!TextUtils.isEmpty(getSrcSuffix())) {
            start += "_" + getSrcSuffix();
        }

        // 追加h5跳转还原业务来源标识
        if (!TextUtils.isEmpty(getFromH5Component())) {
            start += "_" + getFromH5Component();
        }

        // Numeric means one to ten digits, so "123" is appended while "abc" or "12345678901" is
        // not.
        if (isNumeric(channelId)) {
            start += "_" + channelId;
        }

        return start;
    }


    /**
     * 上报来源跳转情况
     *
     * @param bean 跳转信息
     */
    public void reportJumpToApp(final Context context, JumpToAppBean bean) {

        // A null bean becomes an empty one, so the event is still sent with null fields rather
        // than failing.
        if (bean == null) {
            bean = new JumpToAppBean();
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("srcPackageName", bean.getSrcPackageName());
        mapValue.put("dstPackageName", bean.getDstPackageName());
        mapValue.put("type", bean.getType());

        // 去掉链接中的查询参数
        String targetUrl = bean.getTargetDeepLink();
        if (targetUrl != null) {
            int index = targetUrl.length();
            if (targetUrl.contains("?")) {
                index = targetUrl.indexOf("?");
            }
            targetUrl = targetUrl.substring(0, index);
        }
        mapValue.put("targetDeepLink", targetUrl);

        // Without protocol consent, the event is logged with the source package and stripped link,
        // and then not sent.
        if (!ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            FastLogUtils.eF(HIANALYTICS_TAG, "reportJumpToAppToBI not agree protocol"
                    + bean.getSrcPackageName() + " " + targetUrl);
            return;
        }

        mapValue.put("jumpResult", bean.getJumpResult());
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "jumpToApp", mapValue);
    }

    public String getSrcQuickAppPackageName() {
        return srcQuickAppPackageName;
    }

    /**
     * The channelId parameter shadows the field. buildStartSrc inside the task still reads the
     * field, not this argument.
     */
    public void reportUserCancel(Context context, String channelId, String subChannel, String pkg, String promptType) {
        if (context == null) {
            return;
        }
        if (!ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            FastLogUtils.eF(HIANALYTICS_TAG, "reportLoadingPageRetention not agree protocol");
            return;
        }
        final String channel = channelId;
        final String pkgName = pkg;
        final String promptTypeName = promptType;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("appPackageName", pkgName);
                mapValue.put("channel", channel);
                mapValue.put("subChannel", subChannel);
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("udid", BiConfig.getInstance().getUdid());
                mapValue.put("userId", BiConfig.getInstance().getUserId());
                // Built on the executor, so it reflects the source fields as they stand when the
                // task runs.
                mapValue.put("startSrc", buildStartSrc(true));
                mapValue.put("promptType", promptTypeName);
                HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "userCancel", mapValue);
            }
        };
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    public String getSrcSuffix() {
        return srcSuffix;
    }

    /**
     * reportMenuActionDefaults
     *
     * @param packageName packageName
     * @param oper oper
     */
    public void reportMenuActionDefaults(final Context context, final String packageName, final String oper, final String target) {
        // Passes empty agSwitch and action, which reportMenuAction2 still puts into the map.
        reportMenuActionAsync(context, packageName, oper, target, "", "");
    }

    /**
     * Records the package for later reports and starts the clock. recordStartTime does nothing if
     * a session clock is already running.
     */
    public void init(Activity context, String appPackageName) {
        this.appPackageName = appPackageName;

        recordStartTime();
    }

    /**
     * An empty package drops the report before anything is scheduled; the other arguments are not
     * checked.
     */
    public void reportMenuActionAsync(final Context context, final String packageName, final String oper, final String target, final String agSwitch, final String action) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Runnable runnable = (() -> reportMenuAction2(oper, packageName, target, agSwitch, action, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * Accepts one to ten ASCII digits: "0042" passes, while "", null, "4a" and the eleven-digit
     * "12345678901" fail.
     */
    public final boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && str.length() <= 10 && numericPattern.matcher(str).matches();
    }

    public void reportMessageBoxActionAsync(final Context context, final String oper, final String appPackageName, final String source, final String templateId, final String cardType) {

        Runnable runnable = (() -> reportMessageBoxAction2(oper, appPackageName, source, templateId, cardType, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * appId and appPackageName come from the session fields. The ad-click details are added only
     * when buttonClickInfo is non-null.
     */
    public final void reportAdButtonClick2(String buttonName, String clickEvent, String adType, AdClickInfo buttonClickInfo, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("buttonName", buttonName);
        mapValue.put("clickEvent", clickEvent);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("appPackageName", appPackageName);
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


        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "buttonAction", mapValue);
    }

    /**
     * Runs on the caller's thread and uses onlyOperatioOnEvent instead of the helpers the other
     * reports use. It is sent only when isChinaCountry holds.
     */
    public void reportNetworkError(final Context context, String file, String hash, String errorReason) {
        if (context == null) {
            FastLogUtils.iF(HIANALYTICS_TAG, "context is null");
            return;
        }
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            FastLogUtils.iF(HIANALYTICS_TAG, "Not reported NetworkError outside China");
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("file", file);
        mapValue.put("hash", hash);
        mapValue.put("errorReason", errorReason);
        HiAnalyticsHelper.onlyOperatioOnEvent(context, BiConfig.getInstance(), "networkError", mapValue);
    }

    /**
     * action is sent as decimal text, with appId and appPackageName taken from the session.
     */
    public final void reportAdDialogAction(String condition, String slotId, String adId, int action, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("condition", condition);
        mapValue.put("slotId", slotId);
        mapValue.put("adId", adId);
        mapValue.put("action", String.valueOf(action));

        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());

        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "adDialogAction", mapValue);
    }

    /**
     * Scheduled only when context and bean are non-null and isAgreementRequired returns true;
     * otherwise the launch is not reported.
     */
    public void reportRpkLaunchAsync(final Context context, final RpkLaunchBean bean) {
        if (context == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        if (!FastAppConfigHolder.INSTANCE.isAgreementRequired()) {
            return;
        }
        Runnable runnable = (() -> reportRpkLaunch(bean, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    public void reportAppManageAsync(final Context context, final String appPackageName, final String operate) {
        Runnable runnable = (() -> reportAppManage2(appPackageName, operate, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * startSrc here includes the source quick-app package because buildStartSrc gets true.
     */
    public final void reportAdChannel2(final String channel, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("oper", CHANNEL_REPORT);
        mapValue.put("channel", channel);
        mapValue.put("startSrc", buildStartSrc(true));
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());

        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "adEvent", mapValue);
    }

    /**
     * Gated on the appPackageName field. The timestamps are read when the task runs, so setters
     * called before then are included.
     */
    public void reportPageStartTime2(final Context context) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        Runnable runnable = (() -> reportPageStartTimeData(context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * Builds src as the start source plus a tail chosen by the button source; for the market
     * marker, the market package name replaces the start source. Example: start "launcher_123" and
     * a dialog source give "launcher_123-dialog".
     */
    public final void reportCreateShortCut(AgreementState shortCutBean, Context context) {
        // Checks openSrc itself, not the built start source, so any suffixes added by getStartSrc
        // do not stop the match.
        boolean appmarket = "HiAppMarket".equals(openSrc);
        FastLogUtils.iF(HIANALYTICS_TAG, "start openSrc: " + openSrc);
        String start = getStartSrc();
        String src;
        switch (shortCutBean.getSource()) {
            case FROM_JS:
                src = (appmarket ? "com.huawei.appmarket" : start)
                        + "-"
                        + "jsInterface";
                break;
            case FROM_SHORTCUT_BUTTON:
                src = (appmarket ? "com.huawei.appmarket" : start)
                        + "-"
                        + "shortcutButton";
                break;
            default:
                src = (appmarket ? "com.huawei.appmarket" : start)
                        + "-"
                        + "dialog";
        }

        LinkedHashMap mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", appPackageName);

        // A non-empty shortCutSource set by setShortCutSource replaces the computed src entirely.
        if (TextUtils.isEmpty(shortCutSource)) {
            mapValue.put("src", src);
        } else {
            mapValue.put("src", shortCutSource);
        }

        mapValue.put("agree", shortCutBean.getAgree());
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("type", shortCutBean.getCheckBoxType() + "");
        mapValue.put("checkboxMarked", shortCutBean.isChecked() + "");
        // Starts as SHORT_CUT and is replaced with SHORT_CUT_APK for a shell APK, so each event
        // carries exactly one targetType.
        mapValue.put("targetType", SHORT_CUT);
        if (shortCutBean.isShellApk()) {
            mapValue.put("targetType", SHORT_CUT_APK);
        }
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "createShortCut", mapValue);
    }

    /**
     * No check here; reportMap drops a null map on the executor.
     */
    public void reportEventAsync(final Context context, final String eventId, final LinkedHashMap<String, String> mapValue) {
        Runnable runnable = (() -> FastAppReporter.reportMap(mapValue, context, eventId));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * Scheduled only when isChineseLocale returns true.
     */
    public void reportPushReceiveAsync(final Context context, final String packageName, final String result) {
        if (!FastAppConfigHolder.INSTANCE.isChineseLocale()) {
            return;
        }
        Runnable runnable = (() -> reportPushReceive(packageName, result, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * Runs on the caller's thread. An empty package or manifest URL, or a null context, drops it;
     * result is sent as given.
     */
    public void reportPwaQuickappCreate(Context context, String packageName, String manifestUrl, String result) {
        if (TextUtils.isEmpty(packageName) || context == null || TextUtils.isEmpty(manifestUrl)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        mapValue.put("manifestUrl", manifestUrl);
        mapValue.put("result", result);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("event", "create");
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());

        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "pwaQuickappCreate", mapValue);

    }

    public void reportPwaQuickappRun(Context context, String packageName, String manifestUrl) {
        if (TextUtils.isEmpty(packageName) || context == null || TextUtils.isEmpty(manifestUrl)) {
            return;
        }

        // Outside China, a userId of "0" drops the report; inside China it is sent whatever the
        // userId.
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry() && "0".equals(BiConfig.getInstance().getUserId())) {
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", packageName);
        mapValue.put("manifestUrl", manifestUrl);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("startSrc", getStartSrc());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());

        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "pwaQuickappRun", mapValue);
    }

    /**
     * Each early return is logged. Outside China nothing is sent.
     */
    public void reportRelaunchLink(Context context, String appId, String appPackageName, String launchLink) {
        if (context == null) {
            FastLogUtils.iF(HIANALYTICS_TAG, "context is null");
            return;
        }

        if (TextUtils.isEmpty(appPackageName)) {
            FastLogUtils.iF(HIANALYTICS_TAG, "appPackageName is null");
            return;
        }
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            FastLogUtils.iF(HIANALYTICS_TAG, "Not reported relaunchLink outside China");
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", appPackageName);
        String startSrc = buildStartSrc(true);
        mapValue.put("startSrc", startSrc);
        // When AppUtils.isShortCutApkSource accepts the computed start source, it is overwritten
        // with the constant SHORT_CUT_APK.
        if (AppUtils.isShortCutApkSource(startSrc)) {
            mapValue.put("startSrc", SHORT_CUT_APK);
        }
        FastAppConfigHolder featureSwitch = FastAppConfigHolder.INSTANCE;
        mapValue.put("countryCode", featureSwitch.getEffectiveCountryCode());
        mapValue.put("launchLink", launchLink);
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "relaunchLink", mapValue);
    }

    /**
     * Uses the start source without the source quick-app package.
     */
    public final void reportForbiddenDialogAction(String type, String appPackageName, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("type", type);
        mapValue.put("startSrc", buildStartSrc(false));
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("appPackageName", appPackageName);
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), FORBIDDEN_DIALOG_ACTION, mapValue);
    }

    /**
     * Requires a context and protocol consent before scheduling; the consent check runs on the
     * caller's thread.
     */
    public void reportRetentionDialogAsync(Context context, String type, String oper, String packageName) {
        if (context == null) {
            return;
        }
        if (!ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            FastLogUtils.eF(HIANALYTICS_TAG, "reportRetentionDialogAction not agree protocol");
            return;
        }
        Runnable runnable = (() -> reportRetentionDialogAction(type, oper, packageName, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * Requires a context and protocol consent. Everything else, including the current app's name,
     * is read on the executor.
     */
    public void reportRuleEngineInfo(final Context context, final String feature, final String sceneId, final String channel, final String subChannel, final String pkg) {

        if (context == null) {
            return;
        }
        if (!ProtocolUtils.INSTANCE.isProtocolAccepted()) {
            FastLogUtils.eF(HIANALYTICS_TAG, "reportRuleEngineInfoToBI not agree protocol");
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Stays "" when there is no current app info, so the key is always present.
                String packageNameDrv = "";
                AppContext2 config = AppContext2.INSTANCE;
                if (config.getCurrentAppInfo() != null) {
                    packageNameDrv = config.getCurrentAppInfo().getAppName();
                }

                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("feature", feature);
                mapValue.put("sceneId", sceneId);
                mapValue.put("appPackageName", pkg);
                mapValue.put("channel", channel);
                mapValue.put("subChannel", subChannel);
                mapValue.put("model", Build.MODEL);
                mapValue.put("engineVersion", AppUtils2.getVersionName(context));
                mapValue.put("udid", BiConfig.getInstance().getUdid());
                mapValue.put("userId", BiConfig.getInstance().getUserId());
                mapValue.put("startSrc", buildStartSrc(true));
                mapValue.put("packageName_CN", packageNameDrv);
                HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "ruleMatched", mapValue);
            }
        };
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * The source package is reported as appPackageName, together with the start source that
     * includes the source quick-app package.
     */
    public final void reportRpkJumpOut(final String srcPackageName, final Uri targetUri, String dialog, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appPackageName", srcPackageName);
        mapValue.put("startSrc", buildStartSrc(true));
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        // Only the part before the first "?" is kept. A URI with no "?" is sent whole, and one
        // starting with "?" as is. A null URI leaves the key out.
        if (targetUri != null) {
            String targetUriStr = targetUri.toString();
            String targetURL;
            if (targetUriStr.indexOf('?') > 0) {
                targetURL = targetUriStr.substring(0, targetUriStr.indexOf('?'));
            } else {
                targetURL = targetUriStr;
            }
            mapValue.put("targetURL", targetURL);
        }
        mapValue.put("dialog", dialog);
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "rpkjumpout", mapValue);
    }

    /**
     * Reports run time as endTime minus startTime: start 10000 and end 70000 send "60000". It then
     * resets the session. It skips when the clock is not running, when the interval is negative,
     * when the package is empty, or in a process named like the package.
     */
    public final void reportRunTimeDetails(Context context, long endTime, String lifePeriod) {
        long interval = endTime - this.startTime;
        String processName = ProcessUtils.getCurrentProcessName(context);
        if (context == null || context.getPackageName() == null || context.getPackageName().equals(processName)
            || TextUtils.isEmpty(appPackageName) || (this.startTime == 0) || interval < 0) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("runTime", interval + "");
        String startSrc = buildStartSrc(true);
        mapValue.put("startSrc", startSrc);
        if (AppUtils.isShortCutApkSource(startSrc)) {
            mapValue.put("startSrc", SHORT_CUT_APK);
        }
        mapValue.put("pid", pid);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("startupMode", startupMode);
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("forceType", forceType);
        mapValue.put("lifePeriod", lifePeriod);
        // An empty type tells this event apart from the run times that reportFinClipRuntime
        // reports as "finclip".
        mapValue.put("type", "");
        mapValue.put("backpresstime1", String.valueOf(backPressTimes.getBackPressTime1()));
        mapValue.put("backpresstime2", String.valueOf(backPressTimes.getBackPressTime2()));
        mapValue.put("backpresstime3", String.valueOf(backPressTimes.getBackPressTime3()));
        mapValue.put("backpresstime4", String.valueOf(backPressTimes.getBackPressTime4()));
        mapValue.put("backpresstime5", String.valueOf(backPressTimes.getBackPressTime5()));
        mapValue.put("backpresstime6", String.valueOf(backPressTimes.getBackPressTime6()));
        mapValue.put("backpresstime7", String.valueOf(backPressTimes.getBackPressTime7()));
        mapValue.put("backpresstime8", String.valueOf(backPressTimes.getBackPressTime8()));
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "appRunTime", mapValue);
        // Clears the clock, the pause state, the timer and the back-press counters, so the next
        // resume starts a new session.
        resetState();
    }

    /**
     * Both names must be non-empty before anything is scheduled.
     */
    public void reportShareAsync(final Context context, final String pkgName, final String srcName) {

        if (TextUtils.isEmpty(srcName) || TextUtils.isEmpty(pkgName)) {
            return;
        }

        Runnable runnable = (() -> reportShare(pkgName, srcName, context));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * Builds the dialog action event with only type, target, user and country, and no package key.
     */
    public void reportJsAwakeDialog(Context context, String clickTarget, String dialogType) {
        if (context == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("dialogType", dialogType);
                mapValue.put("clickTarget", clickTarget);
                mapValue.put("userId", BiConfig.getInstance().getUserId());
                mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
                HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), DIALOG_ACTION, mapValue);
            }
        };
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    public void reportJsAwakeDialogWithPackage(Context context, String clickTarget, String dialogType, String packageName) {
        if (context == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
                mapValue.put("dialogType", dialogType);
                mapValue.put("clickTarget", clickTarget);
                mapValue.put("userId", BiConfig.getInstance().getUserId());
                mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
                // The package is added only when non-empty, so the event otherwise matches
                // reportJsAwakeDialog.
                if (!TextUtils.isEmpty(packageName)) {
                    mapValue.put("appPackageName", packageName);
                }
                HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), DIALOG_ACTION, mapValue);
            }
        };
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    /**
     * Tracks repeated dialog values of "21" in preferences. When one follows another, the gap is
     * stored on the bean: last 1000 and now 61000 give 60000. Any other dialog value resets the
     * stored time to -1.
     */
    public final void reportRpkLaunch(RpkLaunchBean bean, Context context) {
        long lastTime = AdCheatSwitch.getPreferences()
                .getLong("OpenDialogUserRejectLastTime", -1);
        long currentTime = System.currentTimeMillis();
        String openDialog = bean.getDialog();
        if ("21".equals(openDialog)) {
            // 记录与上次拒绝的时间间隔（毫秒）
            if (lastTime != -1) {
                bean.setRejectInterval( currentTime - lastTime);
            }
            AdCheatSwitch.getPreferences()
                    .putLong("OpenDialogUserRejectLastTime", currentTime);
        } else {
            // 非拒绝时重置记录
            AdCheatSwitch.getPreferences().putLong("OpenDialogUserRejectLastTime", -1);
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("userId", BiConfig.getInstance()
                .getUserId());
        mapValue.put("appPackageName", bean.getAppPackageName());
        String startSrc = buildStartSrc(true);
        // The start source is replaced by SHORT_CUT_APK when AppUtils.isShortCutApkSource accepts
        // it.
        if (AppUtils.isShortCutApkSource(startSrc)) {
            mapValue.put("startSrc", SHORT_CUT_APK);
        } else {
            mapValue.put("startSrc", startSrc);
        }
        mapValue.put("dialog", bean.getDialog());
        mapValue.put("checkboxMarked", String.valueOf(bean.getCheckboxMarked()));
        mapValue.put("dialogStyle", bean.getDialogStyle());
        // Both settings go through USER_SETTING_MAP, so "close" is sent as "2" and an unknown
        // setting as null.
        mapValue.put("userGlobalSetting", USER_SETTING_MAP.get(bean.getUserGlobalSetting()));
        mapValue.put("userSignalSetting", USER_SETTING_MAP.get(bean.getUserSignalSetting()));
        mapValue.put("userRejectTimes", String.valueOf(bean.getUserRejectTimes()));
        mapValue.put("startType", bean.getStartType());

        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "rpklaunch", mapValue);
    }

    /**
     * Only starts a stopped clock, so repeated calls keep the first start time until resetState
     * sets it back to 0.
     */
    public final void recordStartTime() {
        if (startTime != 0) {
            return;
        }
        startTime = System.currentTimeMillis();
    }

    /**
     * A null context drops it. appId, appPackageName and the start source are read on the
     * executor.
     */
    public void reportThirdAdStaticAsync(final Context context, final String domain, final String path) {
        if (context == null) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> this.reportThirdAdStatic2(domain, path, context));
    }

    /**
     * Sends the load timestamps as stored text; nothing is converted or checked.
     */
    public final void reportPageStartTimeData(Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("packageName", appPackageName);
        mapValue.put("networkType", NetworkUtils2.getNetworkType(context));
        mapValue.put("type", launchType);

        // Update downloadedFinish for reporting
        mapValue.put("MPReceviceTime", mpReceiveTime);
        // For launchType "1" both finish times take mpReceiveTime, and the fields keep those
        // values after this report.
        if ("1".equals(launchType)) {
            downloadFinishTime = mpReceiveTime;
            installFinishTime = downloadFinishTime;
        }
        mapValue.put("downloadFinishTime", downloadFinishTime);
        mapValue.put("installFinishTime", installFinishTime);
        mapValue.put("JSExecStartTime", jsExecStartTime);
        mapValue.put("RenderFinishTime", renderFinishTime);

        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "mPageStartTime", mapValue);
    }

    /**
     * Runs on the caller's thread. It requires a context with a package name and replaces a
     * shortcut APK start source with SHORT_CUT_APK.
     */
    public void reportUsageStatic(Context context, String usageName, String type) {
        if (context == null || context.getPackageName() == null) {
            return;
        }

        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("appPackageName", appPackageName);
        String startSrc = buildStartSrc(true);
        mapValue.put("startSrc", startSrc);
        if (AppUtils.isShortCutApkSource(startSrc)) {
            mapValue.put("startSrc", SHORT_CUT_APK);
        }
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("usagename", usageName);
        mapValue.put("type", type);
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "usageStatic", mapValue);
    }

    /**
     * No context check here; reportWebVisit returns on a null context.
     */
    public void reportWebVisitAsync(final Context context, final String url) {

        Runnable runnable = (() -> reportWebVisit(context, url));
        BackgroundExecutor.getExecutor().execute(runnable);
    }

    public final void reportWebVisit(final Context context, final String urlString) {
        if (context == null) {
            return;
        }
        try {
            if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
                // 仅在中国区上报
                return;
            }

            if (new Random().nextInt(1) != 0) {
                return;
            }

            // A malformed URL throws MalformedURLException, which the catch below swallows, so
            // nothing is reported.
            URL url = new URL(urlString);
            String domain = url.getHost();
            if (TextUtils.isEmpty(domain)) {
                return;
            }

            //去掉华为域名
            if (domain.contains(".huawei.") || domain.contains(".dbankcloud.") || domain.contains(".hicloud.")) {
                return;
            }

            String path = url.getPath();

            LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
            mapValue.put("packageName", appPackageName);
            mapValue.put("domain", domain);
            mapValue.put("path", path);
            HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), VISIT_WEB_EVENT, mapValue);


        } catch (Exception e) {
            return;
        }
    }

    /**
     * Puts the session back to its initial state. Cancelling here also stops a timer from inside
     * its own task, and Timer allows that.
     */
    public final void resetState() {
        firstLaunch = true;
        pendingBackground = false;
        startTime = 0;
        pauseTime = 0;
        cancelBackgroundTimer();
        backPressTimes.reset();
    }

    /**
     * Sends the udid alongside userId and the start source that includes the source quick-app
     * package.
     */
    public final void reportRetentionDialogAction(String type, String oper, String appPackageName, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("type", type);
        mapValue.put("oper", oper);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("udid", BiConfig.getInstance().getUdid());
        mapValue.put("startSrc", buildStartSrc(true));
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), RETENTION_DIALOG_ACTION, mapValue);
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The request value is sent under the key "request", together with the session's app and start
     * source.
     */
    public final void reportThirdAdStatic2(String domain, String request, Context context) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("appId", appId);
        mapValue.put("domain", domain);
        mapValue.put("request", request);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        mapValue.put("startSrc", buildStartSrc(true));
        HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "adStatic", mapValue);
    }

    /**
     * Stored as given, empty included; an empty value lets reportCreateShortCut build src itself.
     */
    public void setShortCutSource(String checkShortcutSource) {
        this.shortCutSource = checkShortcutSource;
    }

    /**
     * Sets openSrcExtra as well, which is the only way it becomes non-empty. Empty input changes
     * neither field.
     */
    public void setOpenSrc(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        this.openSrc = source;
        this.openSrcExtra = source;
    }

    /**
     * Reports a "destroy" run time only when the activity stack is empty, so closing one of
     * several activities does nothing.
     */
    public void onActivityDestroy(Activity context) {
        if (FastActivityManager.getInstance().isStackEmpty()) {
            reportRunTimeDetails(context.getApplicationContext(), System.currentTimeMillis(), "destroy");
            // Runs even when reportRunTimeDetails returned early, so the state is cleared in every
            // case.
            resetState();
        }
    }

    public void setDownloadFinishTime(String downloadFinishTime) {
        this.downloadFinishTime = downloadFinishTime;
    }

    /**
     * Stamps pauseTime and arms a TIMER_DELAY_MS timer. If onActivityResume does not cancel the
     * timer first, it reports a run time ending at this stamp, with lifePeriod "background", and
     * then resets state.
     */
    public synchronized void onActivityPause(Activity context) {
        pauseTime = System.currentTimeMillis();
        // Set before the timer is armed, so the task sees true unless a resume clears it first.
        pendingBackground = true;
        startBackgroundTimer(context);
    }

    public void setForceType(String forceType) {
        this.forceType = forceType;
    }

    /**
     * The pending background report is cancelled first, so a resume that comes within
     * TIMER_DELAY_MS of the last pause keeps the session going. The first resume after a reset
     * starts the clock. A later resume starts it only if at least 2000 ms have passed since
     * pauseTime: with pauseTime 10000 and now 12500 the gap is 2500, so recordStartTime runs. That
     * call still changes nothing while startTime is non-zero.
     */
    public synchronized void onActivityResume() {
        cancelBackgroundTimer();
        pendingBackground = false;
        if (firstLaunch) {
            firstLaunch = false;
            recordStartTime();
        } else if (System.currentTimeMillis() - pauseTime >= TIMER_DELAY_MS) {
            recordStartTime();
        }
    }

    public void setFromH5Component(String fromH5Component) {
        this.fromH5Component = fromH5Component;
    }

    /**
     * A null context drops it. appId and appPackageName are read on the executor.
     */
    public void reportAdButtonClickAsync(final Context context, final String buttonName, final String clickEvent, final String adType, final AdClickInfo buttonClickInfo) {
        if (context == null) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> FastAppReporter.this.reportAdButtonClick2(buttonName, clickEvent, adType, buttonClickInfo, context));
    }

    /**
     * Unlike setOpenSrc, it leaves openSrcExtra as it is.
     */
    public void setOpenSrcName(String source) {
        if (TextUtils.isEmpty(source)) {
            return;
        }
        this.openSrc = source;
    }

    /**
     * A null context drops it. action is converted to text inside reportAdDialogAction.
     */
    public void reportAdDialogActionAsync(final Context context, final String condition, final String slotId, final String adId, final int action) {
        if (context == null) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> FastAppReporter.this.reportAdDialogAction(condition, slotId, adId, action, context));
    }

    public void setInstallFinishTime(String installFinishTime) {
        this.installFinishTime = installFinishTime;
    }

    /**
     * 解析并上报BI事件
     *
     * @param param param为JSON字符串
     * key为event ID， value为Map对象
     */
    public void reportJsonEvents(Context context, String param) {
        // Each top-level key is an event id, and its object's entries become the event's values,
        // each written as JSON text. {"evA":{"k":"v","n":1},"evB":5} sends evA with k "\"v\"" and
        // n "1"; evB is skipped.
        try {
            LinkedHashMap<String, String> mapValue;

            // A null param gives a null object, and the NullPointerException on the next line is
            // caught, so nothing is sent.
            JSONObject jsonEvents = JSON.parseObject(param);
            Set<Map.Entry<String, Object>> entrys = jsonEvents.entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                String key = entry.getKey();
                mapValue = new LinkedHashMap<>();
                // Only object values become events; numbers, strings and arrays at the top level
                // are skipped.
                if (entry.getValue() instanceof JSONObject) {
                    JSONObject jsonObject = jsonEvents.getJSONObject(key);
                    if (null != jsonObject) {
                        Set<Map.Entry<String, Object>> mapValueEntrys = jsonObject.entrySet();
                        for (Map.Entry<String, Object> mapValueEntry : mapValueEntrys) {
                            String mapValueKey = mapValueEntry.getKey();
                            Object mapValueValue = mapValueEntry.getValue();

                            // Strings keep their quotes because they are serialised rather than
                            // cast.
                            mapValue.put(mapValueKey, JSON.toJSONString(mapValueValue));
                        }
                        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), key, mapValue);
                    }
                }
            }
        } catch (JSONException | NullPointerException e) {
            // catch JSONException for JSON String is not legal JSON
        }
    }

    public void setJsExecStartTime(String jsExecStartTime) {
        this.jsExecStartTime = jsExecStartTime;
    }

    /**
     * The src value is always UNION_MENU, and isAdd picks between ADD_ACTION and DELETE_ACTION.
     */
    public void reportMyAppAction(Context context, boolean isAdd, String pkgName) {
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("src", UNION_MENU);
        mapValue.put("action", isAdd ? ADD_ACTION : DELETE_ACTION);
        mapValue.put("packageName", pkgName);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), "myAppAction", mapValue);
    }

    public void setStartType(String type) {
        this.startType = type;
    }

    /**
     * Runs on the caller's thread and drops an empty package; otherwise it matches
     * reportAppManage2.
     */
    public void reportAppManageOper(Context context, String appPackageName, String oper) {
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
        mapValue.put("oper", oper);
        mapValue.put("appPackageName", appPackageName);
        mapValue.put("userId", BiConfig.getInstance().getUserId());
        mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());

        HiAnalyticsHelper.onEventAndReportWithUserExp(context, BiConfig.getInstance(), APP_MANAGE_EVENT, mapValue);
    }

    public void setLaunchType(final String launchType) {
        this.launchType = launchType;
    }

    /**
     * Drops the report on a null context, an empty package or an interval of exactly 0; negative
     * intervals are still scheduled.
     */
    public void reportBackToFrontAsync(final Context context, final String appPackageName, final long interval, final boolean adClickCauseRpkHide) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(appPackageName)) {
            return;
        }
        if (interval == 0) {
            FastLogUtils.iF(HIANALYTICS_TAG, "interval is 0, do not report");
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> reportBackToFront(appPackageName, interval, adClickCauseRpkHide, context));
    }

    public void setMpReceiveTime(String mpReceviceTime) {
        this.mpReceiveTime = mpReceviceTime;
    }

    /**
     * Reports, once the loader has shown the hosted app, which source opened the package (openSrc as
     * parseOpenSrc derived it, with its extra). Runs on the background executor; an empty package
     * reports nothing.
     */
    public void updateOpenSource(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> {
            LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
            mapValue.put("packageName", packageName);
            // openSrc and openSrcExtra are read when the task runs, so a parseOpenSrc or
            // setOpenSrc call after this one can change what is sent.
            mapValue.put("openSrc", openSrc);
            mapValue.put("openSrcExtra", openSrcExtra);
            mapValue.put("userId", BiConfig.getInstance().getUserId());
            mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
            HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "openSource", mapValue);
        });
    }

    /**
     * Reports that a page of the hosted app was rendered (the loader calls it after renderPage).
     * Runs on the background executor; an empty package reports nothing.
     */
    public void reportPageOpen(final Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        BackgroundExecutor.getExecutor().execute(() -> {
            LinkedHashMap<String, String> mapValue = new LinkedHashMap<>();
            mapValue.put("packageName", packageName);
            // appId and openSrc are read from the session when the task runs, not when the page
            // was rendered.
            mapValue.put("appId", appId);
            mapValue.put("openSrc", openSrc);
            mapValue.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
            HiAnalyticsHelper.onEventAndReportWithoutUserExp(context, BiConfig.getInstance(), "pageOpen", mapValue);
        });
    }
}
