/*
 * Builds pipe-separated analytics records about an app and passes each, with an event id, to a
 * BuoyBIHandler held by the singleton. Every report method first checks that the handler, the app
 * info and the context are non-null, logging a warning and dropping the event otherwise. It then
 * starts from the common prefix made by createEvent and appends its own fields. setHandler must
 * run before reporting, or every report is dropped; the handler also supplies the encoding of the
 * app id in the prefix.
 */
package com.huawei.hms.game;

import android.content.Context;

public class BuoyAnalyticHelper {

    /**
     * Accumulates one record as a string; every append except appendRaw puts "|" before its value,
     * so a raw first value starts the record with no leading separator.
     */
    public static class EventBuilder {

        private StringBuffer buffer;

        private EventBuilder() {
            buffer = new StringBuffer();
        }

        public EventBuilder appendInt(int segment) {
            buffer.append("|").append(segment);
            return this;
        }

        public EventBuilder appendLong(long segment) {
            buffer.append("|").append(segment);
            return this;
        }

        /**
         * The lettered segment methods all delegate to appendString and differ only in which field
         * of the record the caller is writing.
         */
        public EventBuilder appendSegmentB(String segment) {
            return appendString(segment);
        }

        public EventBuilder appendSegmentC(String segment) {
            return appendString(segment);
        }

        public EventBuilder appendSegmentD(String segment) {
            return appendString(segment);
        }

        public EventBuilder appendSegmentE(String segment) {
            return appendString(segment);
        }

        public EventBuilder appendSegmentF(String segment) {
            return appendString(segment);
        }

        public EventBuilder appendSegmentG(String segment) {
            return appendString(segment);
        }

        public EventBuilder appendRaw(String rawString) {
            buffer.append(rawString);
            return this;
        }

        public EventBuilder appendString(String stringSegment) {
            // A null value becomes an empty field, so the separator count is unchanged and later
            // fields keep their positions.
            String segment = stringSegment == null ? "" : stringSegment;
            buffer.append("|").append(segment);
            return this;
        }

        public EventBuilder appendFlag(boolean isForeground) {
            // Writes "01" for foreground and "02" otherwise.
            return appendString(isForeground ? "01" : "02");
        }

        public String build() {
            return buffer.toString();
        }
    }

    private static BuoyAnalyticHelper instance;

    /**
     * Null until setHandler is called; the report methods refuse to run while it is null.
     */
    private BuoyBIHandler handler;

    private BuoyAnalyticHelper() {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized BuoyAnalyticHelper getInstance() {
        if (instance == null) {
            instance = new BuoyAnalyticHelper();
        }
        return instance;
    }

    public void setHandler(BuoyBIHandler handler) {
        this.handler = handler;
    }

    public void reportWithCode(Context context, AppInfo2 aid, int resultCode) {

        if(isInvalidArgs(context,aid)){
            return;
        }

        // Foreground state is read when the report is made and becomes the last field, after the
        // result code, so a record ends like "|0|01".
        boolean isForeground = DeviceState.isForeground(context);
        forwardEvent("15150107",
                createEvent(aid.getPackageName(), aid.getAppId(), aid.getSdkVersionCode())
                        .appendSegmentC(SdkInfo.getVersionName())
                        .appendSegmentD(SdkInfo.getVersionCode())
                        .appendInt(resultCode)
                        .appendFlag(isForeground)
                        .build());
    }

    public void reportStart(Context context, AppInfo2 aid) {

        if(isInvalidArgs(context,aid)){
            return;
        }

        forwardEvent("150106",
                createEvent(aid.getPackageName(), aid.getAppId(), aid.getSdkVersionCode())
                        .appendSegmentC(SdkInfo.getVersionName())
                        .appendSegmentD(SdkInfo.getVersionCode())
                        .build());
    }

    public void reportExit(Context context, AppInfo2 aid) {

        if(isInvalidArgs(context,aid)){
            return;
        }

        forwardEvent("15150806",
                createEvent(aid.getPackageName(), aid.getAppId(), aid.getSdkVersionCode())
                        .build());
    }

    public void reportPause(Context context, AppInfo2 aid) {

        if(isInvalidArgs(context,aid)){
            return;
        }

        forwardEvent("15150906",
                createEvent(aid.getPackageName(), aid.getAppId(), aid.getSdkVersionCode())
                        .build());
    }

    public void reportResume(Context context, AppInfo2 aid) {

        if(isInvalidArgs(context,aid)){
            return;
        }

        boolean isForeground = DeviceState.isForeground(context);
        forwardEvent("15151012",
                createEvent(aid.getPackageName(), aid.getAppId(), aid.getSdkVersionCode())
                        .appendFlag(isForeground)
                        .build());
    }

    public void reportDuration(Context context, AppInfo2 aid, long duration) {

        if(isInvalidArgs(context,aid)){
            return;
        }

        boolean isForeground = DeviceState.isForeground(context);
        forwardEvent("15151112",
                createEvent(aid.getPackageName(), aid.getAppId(), aid.getSdkVersionCode())
                        .appendFlag(isForeground)
                        .appendLong(duration)
                        .build());
    }

    private EventBuilder createEvent(String packageName, String appId, String sdkVersion) {
        // Example: with appId "A", package "p", SDK version "s" and encode returning "X", the
        // prefix is "01|X|p|A|s". The field order (encoded id, package, plain id, SDK version) is
        // set here, not by the argument order.
        return new EventBuilder().appendRaw("01")
                .appendSegmentF(encode(appId))
                .appendSegmentE(packageName)
                .appendSegmentB(appId)
                .appendSegmentG(sdkVersion);
    }

    private String encode(String str) {
        // Gives null when no handler is set, which appendString turns into an empty field.
        return handler != null ? handler.encode(str) : null;
    }

    private void forwardEvent(String id, String event) {
        // No null check here; callers rely on isInvalidArgs having already rejected a missing
        // handler.
        handler.report(id, event);
    }

    private boolean isInvalidArgs(Context context, AppInfo2 appInfo) {

        // Checks the handler, then the app info, then the context, and logs only the first missing
        // one.
        String invalidTips = null;

        if (null == handler) {
            invalidTips = "buoyBIHandler = null";
        } else if (null == appInfo) {
            invalidTips = "appInfo = null";
        } else if (null == context) {
            invalidTips = "context = null";
        }

        if (null != invalidTips) {
            BuoyLogger.warn("BuoyAnalyticHelper", invalidTips);

            return true;
        }

        return false;
    }
}
