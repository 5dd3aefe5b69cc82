package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hianalytics.v2.HiAnalytics;

import java.util.LinkedHashMap;

/**
 * The app centre's BI events: shortcuts, widgets, tabs, pages, updates, requests and the game being
 * opened. Each report is one event (its key) with its values, handed to the analytics SDK, which
 * keeps nothing until it has been initialized with the user's consent.
 */
public class BiReporter {
    private static final String TAG = "BiReporter";

    private static final BiReporter INSTANCE = new BiReporter();

    /**
     * Where an add-shortcut dialog was shown from.
     */
    public static final class BiReportSource {
        public static final String FROM_DIALOG = "dialog";

        public static final String FROM_START_DIALOG = "startDialog";

        private BiReportSource() {
        }
    }

    /**
     * How a shortcut came to be added without a dialog.
     */
    public static final class ShortcutSource {
        public static final String AUTO_ADD = "autoAdd";

        private ShortcutSource() {
        }
    }

    private volatile String appId = "";

    private volatile String appPackageName = "";

    private volatile String openSrc = "";

    private volatile String type = "";

    private BiReporter() {
    }

    public static BiReporter getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getOpenSrc() {
        return openSrc;
    }

    public void setOpenSrc(String openSrc) {
        this.openSrc = openSrc;
    }

    /**
     * The kind of the app being run: "game" once a game has been opened, else empty.
     */
    public String getType() {
        return type;
    }

    private static void onEvent(Context context, String eventKey, LinkedHashMap<String, String> values) {
        if (context == null || TextUtils.isEmpty(eventKey)) {
            FastLogUtils.eF(TAG, "report dropped, no context or event key");
            return;
        }
        HiAnalytics.onEvent(eventKey, values);
        HiAnalytics.onReport();
    }

    private static LinkedHashMap<String, String> values(String... keysAndValues) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * One action under an event key, such as ("quickappCenter", "confirmClick").
     */
    public static void reportEvent(Context context, String key, String action) {
        onEvent(context, key, values("action", action));
    }

    /**
     * An event that is its own key, such as "menuClick".
     */
    public static void reportEvent(Context context, String key) {
        onEvent(context, key, new LinkedHashMap<>());
    }

    /**
     * A click on a card: its location (detail id), app and package, and the card it sits in.
     */
    public void reportCardClick(Context context, CardReportData data, String cardName) {
        if (data != null) {
            onEvent(context, "cardClick", values("detailId", data.getDetailId(), "appId", data.getAppId(),
                "packageName", data.getPackageName(), "card", cardName));
        }
    }

    public void reportCardClick(Context context, CardReportData data) {
        reportCardClick(context, data, data == null ? null : data.getLayoutName());
    }

    /**
     * A click on a card's update button (the card click of type 101), with the fields of a card click.
     */
    public void reportUpdateClick(Context context, CardReportData data) {
        if (data != null) {
            onEvent(context, "cardUpdateClick", values("detailId", data.getDetailId(), "appId", data.getAppId(),
                "packageName", data.getPackageName(), "card", data.getLayoutName()));
        }
    }

    public static void reportDisplay(Context context, String key, String action) {
        reportEvent(context, key, action);
    }

    public static void reportPopupDisplay(Context context, String key) {
        onEvent(context, key, values("action", "display"));
    }

    /**
     * A store API request: its method, url, codes, description and timing.
     */
    public static void report(Context context, RequestLog.RequestRecord record) {
        if (record != null) {
            onEvent(context, "storeRequest", record.toMap());
        }
    }

    public static void reportRequest(Context context, RequestLog.RequestRecord record) {
        if (record != null) {
            onEvent(context, "request", record.toMap());
        }
    }

    public static void reportRequestResult(Context context, RequestLog.RequestRecord record) {
        if (record != null) {
            onEvent(context, "requestResult", record.toMap());
        }
    }

    /**
     * An event of the help-and-feedback SDK.
     */
    public static void report(Context context, ReportBeans.EventInfo eventInfo) {
        if (eventInfo != null) {
            onEvent(context, "feedbackSdk", eventInfo.toMap());
        }
    }

    /**
     * A DFX result (name, result, source, reason, error type and detail).
     */
    public void report(Context context, DfxFastAppReporter.ReportData data) {
        if (data == null) {
            return;
        }
        onEvent(context, "dfx_" + data.name, values("result", data.result, "source", data.source,
            "reason", data.reason, "errorType", data.errorType, "detail", data.detail));
    }

    /**
     * An update check's result. The entry carries the check type as its name, the status as its
     * version code, the fail cause as its size, the fail reason as its path and the request sign as
     * its md5.
     */
    public void report(ResourceEntry entry) {
        if (entry == null) {
            return;
        }
        LinkedHashMap<String, String> map = values("type", entry.getName(), "status",
            String.valueOf(entry.getVersionCode()), "failCause", String.valueOf(entry.getSize()), "failReason",
            entry.getPath(), "requestSign", entry.getMd5());
        HiAnalytics.onEvent("updateResult", map);
        HiAnalytics.onReport();
    }

    public void reportUpdateResult(ResourceEntry entry) {
        report(entry);
    }

    /**
     * A click on the web-jump confirm dialog (event confirmClick or cancelClick): whether "remember" was ticked (1),
     * the caller that asked for the jump and the quick app it opens.
     */
    public void report(Context context, String event, int rememberFlag, String callerPackage, String packageName) {
        onEvent(context, event, values("remember", String.valueOf(rememberFlag), "callerPackage", callerPackage,
            "packageName", packageName));
    }

    /**
     * The same click as the web jump's answer (allow or cancel) for the jump's page.
     */
    public void reportWebJumpClick(Context context, String action, RpkPageInfo routeInfo) {
        if (routeInfo == null) {
            reportEvent(context, "webJumpClick", action);
            return;
        }
        onEvent(context, "webJumpClick", values("action", action, "packageName", routeInfo.getPackageName(),
            "callerPackage", routeInfo.getOriginSourcePackage(), "source", routeInfo.getSource()));
    }

    public void reportAdAction(Context context, String adAppId, String action, String packageName) {
        onEvent(context, "adAction", values("appId", adAppId, "action", action, "packageName", packageName));
    }

    public void reportAddShortcutResult(Activity activity, String source, String result) {
        onEvent(activity, "addShortcut", values("source", source, "result", result,
            "packageName", appPackageName));
    }

    public void reportShortcutResult(Context context, String source, String result) {
        onEvent(context, "shortcutResult", values("source", source, "result", result,
            "packageName", appPackageName));
    }

    public void reportShortcutResult(Context context, boolean success, String packageName) {
        onEvent(context, "shortcutResult", values("result", String.valueOf(success), "packageName",
            TextUtils.isEmpty(packageName) ? appPackageName : packageName));
    }

    public void reportShortcutEvent(Context context, String source, String result) {
        onEvent(context, "shortcutEvent", values("source", source, "result", result,
            "packageName", appPackageName));
    }

    public void reportShortcutCreated(Context context, boolean success, String source) {
        onEvent(context, "shortcutCreated", values("result", String.valueOf(success), "source", source));
    }

    public void reportManagerShortcut(Context context, boolean success, String source) {
        onEvent(context, "managerShortcut", values("result", String.valueOf(success), "source", source));
    }

    public void reportResult(Context context, boolean success, String packageName) {
        onEvent(context, "shortcutAdded", values("result", String.valueOf(success), "packageName", packageName));
    }

    public void reportCardButtonClick(Context context, String channel, String target) {
        onEvent(context, "cardButtonClick", values("channel", channel, "target", target));
    }

    public void reportClickEvent(Context context, String action) {
        onEvent(context, "click", values("action", action));
    }

    public void reportClickEvent(Context context, String key, String action) {
        onEvent(context, key, values("action", action));
    }

    /**
     * A game opened; from here on the type is "game".
     */
    public void reportGameOpen(Activity activity, String gameAppId, String referrerPackageName,
        String referrerInfo) {
        type = "game";
        onEvent(activity, "gameOpen", values("appId", gameAppId, "referrerPkgName", referrerPackageName,
            "referrerInfo", referrerInfo, "openSrc", openSrc));
    }

    public void reportOpenSource(Context context, String source) {
        onEvent(context, "openSource", values("source", source));
    }

    public void reportPageEvent(Context context, String key, String page, String first, String second,
        String third, String fourth) {
        onEvent(context, key, values("action", "pageShow", "page", page, "value1", first, "value2", second,
            "value3", third, "value4", fourth));
    }

    public void reportPageLeave(Context context, String key) {
        onEvent(context, key, values("action", "pageLeave"));
    }

    public void reportRecommendCount(Context context, int count) {
        onEvent(context, "recommendCount", values("count", String.valueOf(count)));
    }

    /**
     * How often each home tab was clicked during one stay, with the launch source and the tab left.
     */
    public void reportTabStay(Context context, String source, String tabType, String appTabClicks,
        String gameTabClicks, String mineTabClicks, String homeTabClicks) {
        onEvent(context, "tabStay", values("source", source, "type", tabType, "appTab", appTabClicks,
            "gameTab", gameTabClicks, "mineTab", mineTabClicks, "homeTab", homeTabClicks));
    }

    public void reportWidget(Context context, String widgetType, String action) {
        onEvent(context, widgetType, values("action", action));
    }

    public void reportWidgetEvent(Context context, String widgetType, String action) {
        reportWidget(context, widgetType, action);
    }

    public void reportWidgetEvent(Context context, String widgetType, String action, String source) {
        onEvent(context, widgetType, values("action", action, "source", source));
    }

    public void reportWidgetEventWithSource(Context context, String widgetType, String action, String source) {
        reportWidgetEvent(context, widgetType, action, source);
    }
}
