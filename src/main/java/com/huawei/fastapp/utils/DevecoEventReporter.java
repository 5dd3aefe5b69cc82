/*
 * Writes page and error events as single-line JSON to the Android error log under the devecoEvent
 * tag. A static initializer checks once, when the class loads, whether the inspector class is on
 * the classpath, and every reporting method except logPageEventJson returns at once without it.
 * Methods that take an instance derive the page path in the same way: the JS event handler's path
 * for a FastSDKInstance, otherwise the bundle URL, cut down to the part after the engine directory
 * name. JSON failures are logged under a separate tag and then dropped.
 */
package com.huawei.fastapp.utils;

import android.util.Log;

import com.huawei.fastapp.runtime.FastSDKInstance;
import com.taobao.weex.WXSDKInstance;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>报告给DevEco的log</p>
 * <p>除logPageEventJson外，仅在存在FastappInspector类时上报</p>
 *
 */
public class DevecoEventReporter {
    /**
     * Event codes written into the eventKey field of each record.
     */
    public static final String EVENT_PAGE_START = "002";

    public static final String EVENT_PAGE_RENDER = "003";

    public static final String EVENT_RUNTIME_ERROR = "005"; // 运行时错误

    public static final String EVENT_RESOURCE_LOAD = "007";

    public static final String EVENT_PAGE_PATH = "010"; // 页面路径上报

    public static final String EVENT_PAGE_EXIT = "011"; // 页面退出

    private static final String DEVECO_EVENT_TAG = "devecoEvent";

    private static final String KEY_PAGE_PATH = "pagePath";

    private static final String KEY_PAGE_ID = "pageId";

    private static final String KEY_EVENT_KEY = "eventKey";

    private static final String KEY_EVENT_CONTENT = "eventContent";

    private static final String KEY_CREATE_TIME = "create";

    private static final String KEY_FINISH_TIME = "finish";

    /**
     * Computed once when the class loads and never changed afterwards.
     */
    private static final boolean INSPECTOR_PRESENT;

    static {
        // A missing class leaves the flag false; only ClassNotFoundException is caught here.
        boolean isInspectorPresent = false;
        try {
            Class.forName("com.huawei.fastapp.devtools.FastappInspector");
            isInspectorPresent = true;
            FastAppLog.info("isInspectorPresent is true");
        } catch (ClassNotFoundException e) {
            FastAppLog.info("Network inspector is not supported!");
        }
        INSPECTOR_PRESENT = isInspectorPresent;
    }

    /**
     * 上报页面渲染 事件
     *
     * @param event      事件
     * @param instance   事件对应的instance
     * @param pageId     事件id
     * @param createTime 创建时间
     * @param finishTime 渲染完成时间
     */
    public static void reportPageEvent(String event, WXSDKInstance instance, Long pageId, long createTime, long
            finishTime) {
        // The boxed pageId is unboxed on this call, so a null pageId throws NullPointerException.
        reportPageEventInternal(event, instance, pageId, createTime, finishTime);
    }

    /**
     * 上报页面事件，不检查inspector是否存在
     *
     * @param event      事件
     * @param pagePath   页面路径
     * @param pageId     事件id
     * @param createTime 创建时间
     * @param finishTime 渲染完成时间
     */
    public static void logPageEventJson(String event, String pagePath, long pageId, long createTime, long finishTime) {
        // Writes even when the inspector is absent. The record has pagePath, pageId, eventKey, and
        // an eventContent object holding the create and finish times.
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PAGE_PATH, pagePath);
            json.put(KEY_PAGE_ID, pageId);
            json.put(KEY_EVENT_KEY, event);
            JSONObject content = new JSONObject();
            content.put(KEY_CREATE_TIME, createTime);
            content.put(KEY_FINISH_TIME, finishTime);
            json.put(KEY_EVENT_CONTENT, content);
            // Each record goes out as one log line, for example
            // {"pagePath":"/index","pageId":3,"eventKey":"003","eventContent":{"create":100,"finish":250}}.
            Log.e(DEVECO_EVENT_TAG, json.toString());
        } catch (JSONException e) {
            // Failures are logged under a different tag with the event code prefixed, then
            // dropped.
            Log.e("CloudTestAnalyzer", event + "get json exception.");
        }
    }

    /**
     * 收集页面路径的信息，失败时不用发送路径信息。
     *
     * @param instance FastSDKInstance实例
     */
    public static void reportPagePath(WXSDKInstance instance) {
        if (!INSPECTOR_PRESENT) {
            return;
        }
        // A FastSDKInstance whose handler has no page path falls back to the bundle URL. The
        // instance must be non-null, and so must the resulting path, or indexOf throws.
        String pagePath = null;
        if (instance instanceof FastSDKInstance) {
            pagePath = ((FastSDKInstance) instance).getJsEventHandler().getPagePath();
            if (pagePath == null) {
                pagePath = instance.getBundleUrl();
            }
        } else {
            pagePath = instance.getBundleUrl();
        }
        // Keeps what follows the first fastappEngine occurrence, including the separator: for
        // /data/files/fastappEngine/app1/index.js the path becomes /app1/index.js, and a path
        // without the marker is kept whole.
        int index = pagePath.indexOf("fastappEngine");
        if (index >= 0) {
            pagePath = pagePath.substring(index + "fastappEngine".length());
        }
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PAGE_PATH, pagePath);
            // The path record has no pageId and no eventContent.
            json.put(KEY_EVENT_KEY, EVENT_PAGE_PATH);
            Log.e(DEVECO_EVENT_TAG, json.toString());
        } catch (JSONException e) {
            Log.e("CloudTestAnalyzer", EVENT_PAGE_PATH + "get json exception.");
        }
    }

    /**
     * 上报页面退出 事件
     *
     * @param pageId 页id
     */
    public static void reportPageExit(long pageId) {
        // Exit records carry only the page id and the exit event code.
        if (!INSPECTOR_PRESENT) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PAGE_ID, pageId);
            json.put(KEY_EVENT_KEY, EVENT_PAGE_EXIT);
            Log.e(DEVECO_EVENT_TAG, json.toString());
        } catch (JSONException e) {
            Log.e("CloudTestAnalyzer", EVENT_PAGE_EXIT + "get json exception.");
        }
    }

    /**
     * 上报 事件内部
     *
     * @param event      事件
     * @param instance   事件绑定的instance
     * @param pageId     事件id
     * @param createTime 创建时间
     * @param finishTime 渲染完成时间
     */
    private static void reportPageEventInternal(String event, WXSDKInstance instance, long pageId, long createTime,
                                                long finishTime) {
        // Produces the same record shape as logPageEventJson, but only when the inspector is
        // present, and with the path taken from the instance.
        if (!INSPECTOR_PRESENT) {
            return;
        }
        String pagePath = null;
        if (instance instanceof FastSDKInstance) {
            pagePath = ((FastSDKInstance) instance).getJsEventHandler().getPagePath();
            if (pagePath == null) {
                pagePath = instance.getBundleUrl();
            }
        } else {
            pagePath = instance.getBundleUrl();
        }
        int index = pagePath.indexOf("fastappEngine");
        if (index >= 0) {
            pagePath = pagePath.substring(index + "fastappEngine".length());
        }
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PAGE_PATH, pagePath);
            json.put(KEY_PAGE_ID, pageId);
            json.put(KEY_EVENT_KEY, event);
            JSONObject content = new JSONObject();
            content.put(KEY_CREATE_TIME, createTime);
            content.put(KEY_FINISH_TIME, finishTime);
            json.put(KEY_EVENT_CONTENT, content);
            Log.e(DEVECO_EVENT_TAG, json.toString());
        } catch (JSONException e) {
            Log.e("CloudTestAnalyzer", event + "get json exception.");
        }
    }

    /**
     * 收集运行时错误信息
     *
     * @param instance 当前页面的WXSDKInstance
     */
    public static void reportRuntimeError(WXSDKInstance instance, String errorCode, String errorMsg) {
        if (!INSPECTOR_PRESENT) {
            return;
        }
        String pagePath = null;
        if (instance instanceof FastSDKInstance) {
            pagePath = ((FastSDKInstance) instance).getJsEventHandler().getPagePath();
            if (pagePath == null) {
                pagePath = instance.getBundleUrl();
            }
        } else {
            pagePath = instance.getBundleUrl();
        }
        int index = pagePath.indexOf("fastappEngine");
        if (index >= 0) {
            pagePath = pagePath.substring(index + "fastappEngine".length());
        }
        // The error also goes to the JS log as three error-level lines before the JSON record is
        // written.
        FastAppLog.logJsLog(Log.ERROR, "Runtime Error, Page : " + pagePath);
        FastAppLog.logJsLog(Log.ERROR, "Runtime Error, ErrorCode : " + errorCode);
        FastAppLog.logJsLog(Log.ERROR, errorMsg);
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PAGE_PATH, pagePath);
            json.put(KEY_EVENT_KEY, EVENT_RUNTIME_ERROR);
            // Here eventContent is the raw error message string instead of a time object;
            // errorCode appears only in the JS log lines.
            json.put(KEY_EVENT_CONTENT, errorMsg);
            Log.e(DEVECO_EVENT_TAG, json.toString());
        } catch (JSONException e) {
            Log.e("CloudTestAnalyzer", "get json exception.");
        }
    }

    /**
     * 收集Runtime错误信息
     */
    public static void reportRuntimeErrorMessage(String pagePath, String errorCode, String errorMsg) {
        // Gives the same output as reportRuntimeError, but uses the caller's path exactly as
        // given, without looking up or trimming anything.
        if (!INSPECTOR_PRESENT) {
            return;
        }
        FastAppLog.logJsLog(Log.ERROR, "Runtime Error, Page : " + pagePath);
        FastAppLog.logJsLog(Log.ERROR, "Runtime Error, ErrorCode : " + errorCode);
        FastAppLog.logJsLog(Log.ERROR, errorMsg);
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PAGE_PATH, pagePath);
            json.put(KEY_EVENT_KEY, EVENT_RUNTIME_ERROR);
            json.put(KEY_EVENT_CONTENT, errorMsg);
            Log.e(DEVECO_EVENT_TAG, json.toString());
        } catch (JSONException e) {
            Log.e("CloudTestAnalyzer", "get json exception.");
        }
    }
}
