/*
 * Writes developer-tool events as single JSON lines to the Android log under eventLogTag, each
 * carrying an eventKey code and, where known, the page path and page id. A static check at class
 * load records whether the inspector class is on the classpath. Every logging method except
 * logRuntimeError and logEventWithPage returns early when that check failed. Page paths come from
 * resolvePagePath, which prefers the native bridge's page path on a FastSDKInstance and cuts
 * everything up to and including the "fastappEngine" marker. JSONException is caught inside each
 * method, so no logging call passes it on to its caller.
 */
package com.huawei.fastapp;

import android.util.Log;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudTestAnalyzer {
    public static final String tag = "CloudTestAnalyzer";

    public static final String eventCode002 = "002";

    public static final String eventCode003 = "003";

    public static final String eventCode005 = "005";

    public static final String eventCode007 = "007";

    public static final String eventCode010 = "010";

    public static final String eventCode011 = "011";

    public static final String eventLogTag = "devecoEvent";

    public static final String pagePathKey = "pagePath";

    public static final String pageIdKey = "pageId";

    public static final String eventKeyName = "eventKey";

    public static final String eventContentKey = "eventContent";

    public static final String createKey = "create";

    public static final String finishKey = "finish";

    /**
     * Set once by the static block below, and true only if the FastappInspector class loads by
     * name; it decides whether the gated methods emit anything at all.
     */
    public static final boolean inspectorPresent;

    static {
        boolean present = false;
        try {
            // Class.forName also initializes the class it finds; a ClassNotFoundException leaves
            // present false and is only logged.
            Class.forName("com.huawei.fastapp.inspector.quickapp.FastappInspector");
            present = true;
            FastLogUtils.iF(tag, "isInspectorPresent is true");
        } catch (ClassNotFoundException e) {
            FastLogUtils.iF(tag, "Network inspector is not supported!");
        }
        inspectorPresent = present;
    }

    // get pagePath
    public static String resolvePagePath(QASDKInstance instance) {
        String pagePath = null;
        // Other instance types go straight to the bundle URL, while a FastSDKInstance uses the
        // bundle URL only when its bridge has no page path.
        if (instance instanceof FastSDKInstance) {
            pagePath = ((FastSDKInstance) instance).getNativeBridge().getPagePath();
            if (null == pagePath) {
                pagePath = instance.getBundleUrl();
            }
        } else {
            pagePath = instance.getBundleUrl();
        }
        if (pagePath != null) {
            int index = pagePath.indexOf("fastappEngine");
            // 13 is the length of "fastappEngine", so the marker itself is dropped:
            // "/data/fastappEngine/pages/index" becomes "/pages/index". A path without the marker
            // is returned unchanged.
            pagePath = index >= 0 ? pagePath.substring(index + 13) : pagePath;
        }

        return pagePath;
    }

    // handle日志打印
    public static void logRuntimeError(String pagePath, String errorCode, String errMsg) {
        // Page, code and message go to the IDE log as three separate lines, and an event 005 JSON
        // line follows; errorCode appears only in the IDE lines, never in the JSON event.
        FastLogUtils.print2Ide(Log.ERROR, "Runtime Error, Page : " + pagePath);
        FastLogUtils.print2Ide(Log.ERROR, "Runtime Error, ErrorCode : " + errorCode);
        FastLogUtils.print2Ide(Log.ERROR, errMsg);
        JSONObject event = new JSONObject();
        try {
            event.put(pagePathKey, pagePath);
            event.put(eventKeyName, eventCode005);
            event.put(eventContentKey, errMsg);
            Log.e(eventLogTag, event.toString());
        } catch (JSONException e3) {
        }
    }

    /**
     * Resolves the path like resolvePagePath but without its bundle-URL fallback for a
     * FastSDKInstance, so a bridge with no page path logs a null page.
     */
    public static void logRuntimeErrorForInstance(QASDKInstance instance, String errorCode, String errMsg) {
        if (!inspectorPresent) {
            return;
        }
        String pagePath = null;
        if (instance instanceof FastSDKInstance) {
            pagePath = ((FastSDKInstance) instance).getNativeBridge().getPagePath();
        } else {
            pagePath = instance.getBundleUrl();
        }
        if (pagePath != null) {
            int index = pagePath.indexOf("fastappEngine");
            pagePath = index >= 0 ? pagePath.substring(index + 13) : pagePath;
        }
        logRuntimeError(pagePath, errorCode, errMsg);
    }

    // handle日志打印
    public static void logRuntimeErrorIfEnabled(String pagePath, String errorCode, String errMsg) {
        // Same output as logRuntimeError, emitted only when the inspector is present.
        if (!inspectorPresent) {
            return;
        }
        logRuntimeError(pagePath, errorCode, errMsg);
    }

    // create和finish事件统计
    public static void logEvent(String eventKey, QASDKInstance instance, Long pageId, long createTime, long finishTime) {
        // pageId is unboxed when passed to logTimedEvent, so a null Long throws
        // NullPointerException before the inspector check runs.
        logTimedEvent(eventKey, instance, pageId, createTime, finishTime);
    }

    /**
     * Builds the same JSON as logTimedEvent from a page path the caller already has, and logs it
     * whether or not the inspector is present.
     */
    public static void logEventWithPage(String eventKey, String pagePath, long pageId, long createTime, long finishTime) {
        JSONObject event = new JSONObject();
        try {
            event.put(pagePathKey, pagePath);
            event.put(pageIdKey, pageId);
            event.put(eventKeyName, eventKey);
            JSONObject content = new JSONObject();
            content.put(createKey, createTime);
            content.put(finishKey, finishTime);
            event.put(eventContentKey, content);
            Log.e(eventLogTag, event.toString());
        } catch (JSONException ex) {
            new StringBuilder().append(eventKey).append("get json exception.");
        }
    }

    /**
     * A page's load time (event 007 for a page loader): the same line as logTimedEvent, with the
     * launch source in place of the page id.
     */
    public static void reportLoadTime(String eventKey, QASDKInstance instance, String launchSource, long startTime,
        long endTime) {
        if (!inspectorPresent) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            // A null instance is accepted here. Android's JSONObject.put with a null value removes
            // the key, so the line then has no pagePath field.
            event.put(pagePathKey, instance == null ? null : resolvePagePath(instance));
            event.put("launchSource", launchSource);
            event.put(eventKeyName, eventKey);
            JSONObject content = new JSONObject();
            content.put(createKey, startTime);
            content.put(finishKey, endTime);
            event.put(eventContentKey, content);
            Log.e(eventLogTag, event.toString());
        } catch (JSONException ex) {
            new StringBuilder().append(eventKey).append("get json exception.");
        }
    }

    public static void logTimedEvent(String eventKey, QASDKInstance instance, long pageId, long createTime, long finishTime) {
        if (!inspectorPresent) {
            return;
        }
        // Resulting shape: {"pagePath":…, "pageId":…, "eventKey":…,
        // "eventContent":{"create":createTime, "finish":finishTime}}. A null resolved path drops
        // the pagePath field.
        String pagePath = resolvePagePath(instance);

        JSONObject event = new JSONObject();
        try {
            event.put(pagePathKey, pagePath);
            event.put(pageIdKey, pageId);
            event.put(eventKeyName, eventKey);
            JSONObject content = new JSONObject();
            content.put(createKey, createTime);
            content.put(finishKey, finishTime);
            event.put(eventContentKey, content);
            Log.e(eventLogTag, event.toString());
        } catch (JSONException ex) {
            new StringBuilder().append(eventKey).append("get json exception.");
        }
    }

    /**
     * Event 011 carries only the page id and no path.
     */
    public static void logPageEvent(long pageId) {
        if (!inspectorPresent) {
            return;
        }
        JSONObject event = new JSONObject();
        try {
            event.put(pageIdKey, pageId);
            event.put(eventKeyName, eventCode011);
            Log.e(eventLogTag, event.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Event 010 carries only the resolved page path and no page id.
     */
    public static void logPageStart(QASDKInstance instance) {
        if (!inspectorPresent) {
            return;
        }
        String pagePath = resolvePagePath(instance);
        JSONObject event = new JSONObject();
        try {
            event.put(pagePathKey, pagePath);
            event.put(eventKeyName, eventCode010);
            Log.e(eventLogTag, event.toString());
        } catch (JSONException e) {
        }
    }
}
