/*
 * Sends analytics events through HiAnalyticsReporter.onOperationEvent. Each event has a fixed
 * event ID from EventIds, a config from BiReportHelper.createConfig and a map of string parameters
 * keyed by ReportParamKeys. Each public method builds a fresh LinkedHashMap, fills it with the
 * caller's values and reports it in one call, so nothing is kept between calls. The guide dialog
 * and guide window reports each share one event ID between their plain and duration variants; the
 * variants differ only in whether a duration entry is present.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * HiBoardReporter
 *
 */
public class HiBoardReporter {
    public static final String TAG = "HiBoardReportUtils";

    // define event id
    public interface EventIds {
        String DYNAMIC_BUTTON_EVENT_ID = "1640100101";
        String GUIDE_WINDOW_EVENT_ID = "1640200101";
        String PLAIN_EVENT_ID = "1640300101";
        String GUIDE_DIALOG_EVENT_ID = "1640400101";
        String NOT_REMIND_GUIDE_EVENT_ID = "1640500201";
    }

    // define event key
    public interface ReportParamKeys {
        String REPORT_SCENE_KEY = "reportScene";
        String EVENT_TYPE_KEY = "eventType";
        String DURATION_KEY = "duration";
    }

    // define scene codes
    public interface SceneCodes {
        String SCENE_1 = "1";
        String SCENE_2 = "2";
        String SCENE_3 = "3";
        String SCENE_4 = "4";
        String SCENE_5 = "5";
        String SCENE_6 = "6";
    }

    /**
     * Like the scene codes, these are plain strings; the report methods take event values as
     * String arguments and don't check them against any of these constants.
     */
    public interface StepCodes {
        String STEP_1 = "1";
        String STEP_2 = "2";
        String STEP_3 = "3";
    }

    public interface ToggleCodes {
        String TOGGLE_1 = "1";
        String TOGGLE_2 = "2";
    }

    // define type codes
    public interface EventTypeCodes {
        String TYPE_1 = "1";
        String TYPE_2 = "2";
        String TYPE_3 = "3";
    }

    public interface ActionTypes {
        String DYNAMIC_ACTION = "dynamic";
        String EXIT_ACTION = "exit";
    }

    /**
     * report plain event
     *
     * @param context Context
     */
    public static void reportPlainEvent(Context context) {
        // The plain event carries no parameters, so an empty map is reported.
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), EventIds.PLAIN_EVENT_ID, linkedHashMap);
    }

    /**
     * report dynamic button click
     *
     * @param context Context
     * @param event   String
     */
    public static void reportDynamicButtonClick(Context context, String event) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // The caller's event string is stored under eventType; a null event is kept as a null
        // value, which LinkedHashMap allows.
        linkedHashMap.put(ReportParamKeys.EVENT_TYPE_KEY, event);
        HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), EventIds.DYNAMIC_BUTTON_EVENT_ID, linkedHashMap);
        new StringBuilder().append("dynamic button report ").append(linkedHashMap).append(", eventId: ")
            .append(EventIds.DYNAMIC_BUTTON_EVENT_ID);
    }

    /**
     * report guide dialog event
     *
     * @param context Context
     * @param event   String
     */
    public static void reportGuideDialogEvent(Context context, String event) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(ReportParamKeys.EVENT_TYPE_KEY, event);
        HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), EventIds.GUIDE_DIALOG_EVENT_ID, linkedHashMap);
        new StringBuilder().append("guide dialog report ").append(linkedHashMap).append(", eventId: ")
            .append(EventIds.GUIDE_DIALOG_EVENT_ID);
    }

    /**
     * report guide dialog duration
     *
     * @param context  Context
     * @param event    String
     * @param duration long
     */
    public static void reportGuideDialogDuration(Context context, String event, long duration) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(ReportParamKeys.EVENT_TYPE_KEY, event);
        // The duration is stored as decimal text, so 1500 becomes "1500"; the LinkedHashMap keeps
        // eventType before duration in iteration order.
        linkedHashMap.put(ReportParamKeys.DURATION_KEY, String.valueOf(duration));
        HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), EventIds.GUIDE_DIALOG_EVENT_ID, linkedHashMap);
        new StringBuilder().append("guide dialog report ").append(linkedHashMap).append(", eventId: ")
            .append(EventIds.GUIDE_DIALOG_EVENT_ID);
    }

    /**
     * report not remind guide dialog
     *
     * @param context     Context
     * @param reportScene String
     */
    public static void reportNotRemindGuideDialog(Context context, String reportScene) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        // This report uses the reportScene key instead of eventType and has its own event ID.
        linkedHashMap.put(ReportParamKeys.REPORT_SCENE_KEY, reportScene);
        HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), EventIds.NOT_REMIND_GUIDE_EVENT_ID, linkedHashMap);
        new StringBuilder().append("not remind guide dialog report ").append(linkedHashMap).append(", eventId: ")
            .append(EventIds.NOT_REMIND_GUIDE_EVENT_ID);
    }

    /**
     * report guide window event
     *
     * @param context Context
     * @param event   String
     */
    public static void reportGuideWindowEvent(Context context, String event) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(ReportParamKeys.EVENT_TYPE_KEY, event);
        HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), EventIds.GUIDE_WINDOW_EVENT_ID, linkedHashMap);
        new StringBuilder().append("guide window report ").append(linkedHashMap).append(", eventId: ")
            .append(EventIds.GUIDE_WINDOW_EVENT_ID);
    }

    /**
     * report guide window duration
     *
     * @param context  Context
     * @param event    String
     * @param duration long
     */
    public static void reportGuideWindowDuration(Context context, String event, long duration) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(ReportParamKeys.EVENT_TYPE_KEY, event);
        // Same shape as the guide dialog duration report, but sent under the guide window event
        // ID.
        linkedHashMap.put(ReportParamKeys.DURATION_KEY, String.valueOf(duration));
        HiAnalyticsReporter.onOperationEvent(context, BiReportHelper.createConfig(), EventIds.GUIDE_WINDOW_EVENT_ID, linkedHashMap);
        new StringBuilder().append("guide window report ").append(linkedHashMap).append(", eventId: ")
            .append(EventIds.GUIDE_WINDOW_EVENT_ID);
    }
}
