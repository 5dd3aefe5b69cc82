/*
 * Exposes native methods to page JavaScript through the WebView bridge, each annotated with
 * @JavascriptInterface so the page can call it by name. Component create, invoke and remove calls
 * are packed into JSON and handed to the JsBridgeListener. postMessage hands UIEvent to the same
 * listener and forwards every other event to the views through IBridge.callView. Async-component
 * notices go to AsyncComponentManager for the Page unwrapped from the bridge, and focus and
 * keyboard signals are emitted on AscfDbServiceManager. report keeps navigationStart between
 * calls, so a later LCP report can be placed relative to launch start.
 */
package com.huawei.ascf.framework.app.page.web;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;

import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.Utils;
import com.huawei.ascf.components.AsyncComponentManager;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.page.JsBridgeListener;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.view.PageWebView;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.runtime.bridge.IBridge;
import com.huawei.ascf.framework.runtime.bridge.PageJsBridgeWrapper;
import com.google.common.collect.ImmutableMap;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 页面桥接接口类
 */
public class JSInterface {

    private static final String TAG = "JSInterface";

    /**
     * Target for pulldown and keyboard calls; when it is null those calls do nothing.
     */
    private PageWebView webView;

    /**
     * Used to reach the Page and the views and to read the webview id for getAscfRuntimeParams.
     */
    private final IBridge bridge;

    /**
     * Receives component calls and UIEvent messages as a call name plus a JSON string.
     */
    private final JsBridgeListener listener;

    /**
     * Navigation start in epoch milliseconds, set by an FCP or DCL report and read by a later LCP
     * report; zero until one of those arrives.
     */
    private long navigationStart;

    /**
     * 构造方法
     *
     * @param bridge 页面对象
     * @param listener 监听器
     * @param webView webView
     */
    public JSInterface(IBridge bridge, JsBridgeListener listener, PageWebView webView) {
        this.bridge = bridge;
        this.listener = listener;
        this.webView = webView;
    }

    /**
     * Forwards a non-UIEvent message to the views listed in webviewIds; with no bridge the message
     * is only logged.
     */
    private void publishHandler(String event, String params, String webviewIds) {
        AscfTrace.d(TAG, String.format("publishHandler is called! event=%s, params=%s, viewIds=%s",
                event, params, webviewIds));
        if (bridge != null) {
            bridge.callView(event, params, webviewIds, null);
        }
    }

    /**
     * 异步队列数据准备完成
     *
     * @param asyncComponentName 组件名称
     */
    @JavascriptInterface
    public void setAsyncJSBundleReady(String asyncComponentName) {
        AscfTrace.d(TAG, "call jsi setAsyncJSBundleReady");
        // The Page is unwrapped from the bridge on every call; without one the readiness is logged
        // as an error and dropped.
        Page page = PageJsBridgeWrapper.unwrapPage(bridge);
        if (page != null) {
            // Throwable is caught so a failure inside the component manager is logged rather than
            // thrown back through the JavaScript bridge.
            try {
                AsyncComponentManager.setComponentReady(page, asyncComponentName);
            } catch (Throwable throwable) {
                AscfTrace.e(TAG, "setAsyncJSBundleReady error", throwable);
            }
        } else {
            AscfTrace.e(TAG, "setAsyncJSBundleReady mBridgeHandler can not find page");
        }
    }

    /**
     * 异步队列首次建树完成
     *
     * @param componentName 组件名称
     * @param slotKey 占位符
     */
    @JavascriptInterface
    public void setAsyncElementCreated(String componentName, String slotKey) {
        AscfTrace.d(TAG, "setAsyncElementCreated: compTag=" + componentName + ", compPath=" + slotKey);
        Page page = PageJsBridgeWrapper.unwrapPage(bridge);
        if (page != null) {
            AsyncComponentManager.setAsyncElementCreated(page, componentName, slotKey);
        } else {
            AscfTrace.e(TAG, "mBridgeHandler can not find page");
        }
    }

    /**
     * 返回当前ascf运行环境，供js判断使用
     *
     * @return ascf framework type
     */
    @JavascriptInterface
    public String getAscfRuntimeEnv() {
        AscfTrace.d(TAG, "call jsi getAscfRuntimeEnv");
        return "legacy_hos_container";
    }

    /**
     * 获取运行时环境参数
     *
     * @return 运行时环境参数的JSON字符串
     */
    @JavascriptInterface
    public String getAscfRuntimeParams() {
        AscfTrace.d(TAG, "call jsi getAscfRuntimeParams");
        JSONObject runtimeParams = new JSONObject();
        boolean lazyInjection = false;
        boolean isFixTaroStyle = false;
        boolean isTargetApp = false;
        // All three flags default to false when there is no current app instance, so the page
        // always receives every key.
        AppInstance runtimeInstance = AppInstanceManager.getCurrentInstance();
        if (runtimeInstance != null) {
            lazyInjection = runtimeInstance.getAppConfig().isLazyInjection();
            isFixTaroStyle = runtimeInstance.getAppConfig().isFixTaroStyle();

            String appId = runtimeInstance.getAppConfig().getAppId();
            // True only when the configured app id equals the fixed id exactly; a null id gives
            // false.
            isTargetApp = "<APP_ID>".equals(appId);
        }
        JsonUtil.set(runtimeParams, "lazyInjection", lazyInjection);
        JsonUtil.set(runtimeParams, "isFixTaroStyle", isFixTaroStyle);
        JsonUtil.set(runtimeParams, "isJDMall", isTargetApp);
        JsonUtil.set(runtimeParams, "webviewId", bridge.getWebViewId());
        return runtimeParams.toString();
    }

    /**
     * 返回可打印日志的级别表
     *
     * @return 级别表的JSON字符串
     */
    @JavascriptInterface
    public String getLoggableMap() {
        AscfTrace.d(TAG, "call jsi getLoggableMap");
        Boolean enabled = Boolean.TRUE;
        // Four levels, keyed by the strings 3 to 6, are all reported as enabled, so the page logs
        // at every one of them.
        return JsonUtil.toJsonStr(ImmutableMap.of("3", enabled, "4", enabled, "5", enabled, "6", enabled));
    }

    /**
     * 透传参数，供JS 获取系统字体设置
     *
     * @return 系统字体大小
     */
    @JavascriptInterface
    public double getSystemInfoFontSizeSetting() {
        ContextWrapper context = AppInstanceManager.getContainerActivity();
        Objects.requireNonNull(context);
        // Scales a base size of 14 by the system font scale and rounds down: fontScale 1.15 gives
        // 16.1, returned as 16.0. requireNonNull throws a NullPointerException when no container
        // activity is available.
        return Math.floor(context.getResources().getConfiguration().fontScale * 14);
    }

    /**
     * js通知hos更新选中内容
     * updateMultiPickerSelected，updateMultiPickerRange两个函数空实现
     */
    @JavascriptInterface
    public void updateMultiPickerSelected(Number []index) {
        AscfTrace.d(TAG, "call jsi updateMultiPickerSelected");
    }

    /**
     * js通知hos更新列表数据
     * updateMultiPickerSelected，updateMultiPickerRange两个函数空实现
     */
    @JavascriptInterface
    public void updateMultiPickerRange(String []range) {
        AscfTrace.d(TAG, "call jsi updateMultiPickerRange");
    }

    /**
     * js通知客户端弹出多列select
     * openPickerDialog空实现
     */
    @JavascriptInterface
    public void openPickerDialog(String param) {
        AscfTrace.d(TAG, "call jsi openPickerDialog");
    }

    /**
     * 通知获得焦点元素的底部位置
     *
     * @param bottom 焦点元素底部位置
     */
    @JavascriptInterface
    public void setFocusBottom(int bottom) {
        AscfTrace.d(TAG, "setFocusBottom = " + bottom);
        // Without an application context the conversion to dp cannot run, so the focus event is
        // skipped.
        Context appContext = AscfFramework.getContext();
        if (appContext == null) {
            return;
        }
        // The bottom position is converted to dp before it is emitted as OnElementFocus.
        AscfDbServiceManager.getInstance().emit("OnElementFocus", Utils.toDp(appContext, bottom));
    }

    /**
     * 通知键盘避让模式
     *
     * @param tag 标记位
     */
    @JavascriptInterface
    public void isAvoid(String tag) {
        AscfTrace.d(TAG, "isAvoid: avoidModeTag=" + tag);
        // Only the exact string true turns avoid mode on; any other value, including null, emits
        // false.
        AscfDbServiceManager.getInstance().emit("KeyBoardAvoid", "true".equals(tag));
    }

    /**
     * 设置下拉刷新开关
     *
     * @param enable "true"表示允许下拉刷新
     */
    @JavascriptInterface
    public void enablePulldown(String enable) {
        AscfTrace.d(TAG, "canPulldownRefresh = " + enable);
        if (webView != null) {
            // Only "true" allows pulldown. Anything else, including null, disables it.
            webView.setRefreshEnable("true".equals(enable));
        }
    }

    /**
     * 调用组件方法
     *
     * @param componentName 组件名字
     * @param method 方法
     * @param data 数据
     * @param callbackId 回调id
     */
    @JavascriptInterface
    public void invokeComponent(String componentName, String method,
            String data, String callbackId) {
        AscfTrace.d(TAG, "invokeComponent, function:" + method);
        // The component name goes under id and the method under functionName; data and callbackId
        // are set as given.
        JSONObject args = new JSONObject();
        JsonUtil.set(args, "functionName", method);
        JsonUtil.set(args, "id", componentName);
        JsonUtil.set(args, "data", data);
        JsonUtil.set(args, "callbackId", callbackId);

        listener.onBridgeCall("invokeComponent", args.toString());
    }

    /**
     * 移除组件
     *
     * @param componentName 组件名字
     * @param data 数据
     * @param callbackId 回调id
     */
    @JavascriptInterface
    public void removeComponent(String componentName, String data, String callbackId) {
        AscfTrace.d(TAG, "removeComponent" + componentName);
        // Same shape as invokeComponent but without functionName.
        JSONObject args = new JSONObject();
        JsonUtil.set(args, "id", componentName);
        JsonUtil.set(args, "data", data);
        JsonUtil.set(args, "callbackId", callbackId);

        listener.onBridgeCall("removeComponent", args.toString());
    }


    /**
     * 创建组件
     *
     * @param componentName 组件名字
     * @param hashId 组件id
     * @param data 数据
     * @param callbackId 回调id
     */
    @JavascriptInterface
    public void createComponent(String componentName, String hashId, String data, String callbackId) {
        AscfTrace.d(TAG, "createComponent" + componentName);
        JSONObject args = new JSONObject();
        // Here the component name has its own key and hashId goes under id, whereas
        // invokeComponent puts the component name under id.
        JsonUtil.set(args, "componentName", componentName);
        JsonUtil.set(args, "id", hashId);
        JsonUtil.set(args, "data", data);
        JsonUtil.set(args, "callbackId", callbackId);
        listener.onBridgeCall("createComponent", args.toString());
    }

    /**
     * 接收页面消息，UIEvent交给监听器，其余转发给视图
     *
     * @param event 事件
     * @param params 参数
     * @param viewIds 视图id
     */
    @JavascriptInterface
    public void postMessage(String event, String params, String viewIds) {
        AscfTrace.d(TAG, "postMessage " + event);
        // Launch stages are recorded only while a launch is being traced; the viewReady check is a
        // substring match on the raw params.
        if (LaunchTraceUtil.isLaunching() && "PageLoadFinish".equals(event)) {
            LaunchTraceUtil.recordStage("PageLoadFinish");
        }
        if (LaunchTraceUtil.isLaunching() && "PageStatusEvent".equals(event) && params.contains("viewReady")) {
            LaunchTraceUtil.finishLaunch("SetDataViewReady");
        }

        // UIEvent goes to the listener and stops there; every other event goes to publishHandler
        // and the views.
        if (event.equals("UIEvent")) {
            listener.onBridgeCall(event, params);
            return;
        }
        publishHandler(event, params, viewIds);
    }

    /**
     * 仅记录日志
     *
     * @param event 事件
     */
    @JavascriptInterface
    public void invokeHandler(String event) {
        AscfTrace.d(TAG, String.format("invokeHandler is called! event=%s", event));

        "initPort".equals(event);
    }

    /**
     * 强制使键盘显示
     */
    @JavascriptInterface
    public void requestShowKeyboard() {
        if (webView == null) {
            return;
        }
        // JavaScript interface methods run on a background thread, so focus and showSoftInput are
        // posted to the view's thread; the local copy gives the lambda a fixed reference.
        PageWebView view = webView;
        view.post(() -> {
            view.requestFocus();
            InputMethodManager inputMethodManager = ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
            if (inputMethodManager != null) {
                // SHOW_IMPLICIT makes this an implicit request for the keyboard, not a forced one.
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * 仅记录日志
     */
    @JavascriptInterface
    public void invokeHandler(String event, String params, String callbackId) {
        AscfTrace.d(TAG, String.format("invokeHandler is called! event=%s, params=%s, callbackId=%s",
                event, params, callbackId));
    }

    /**
     * report 上报
     */
    @JavascriptInterface
    public void report(String content) {
        // Malformed JSON or a missing type ends the call with a warning; a missing value counts as
        // 0.
        JSONObject reportJson = JsonUtil.parseJsonSafe(content, null);
        if (reportJson == null) {
            AscfTrace.w(TAG, "report receive invalid json");
            return;
        }
        String type = JsonUtil.getObjectString(reportJson, "type", null);
        int value = JsonUtil.getObjectNumber(reportJson, "value", 0).intValue();
        if (TextUtils.isEmpty(type)) {
            AscfTrace.w(TAG, "report can not find type");
            return;
        }
        // offset is the time from launch start to now, both in epoch milliseconds.
        long traceStart = LaunchTraceUtil.getLaunchStartTime();
        long nowTs = System.currentTimeMillis();
        long offset = nowTs - traceStart;
        switch (type) {
            case "FCP":
                // The FCP value is treated as milliseconds since navigation, so navigation start
                // is recovered by subtracting it from now: now 5000 and value 800 give
                // navigationStart 4200.
                navigationStart = nowTs - value;
                LaunchTraceUtil.reportStage("FCPFinish", value, offset);
                break;
            case "DCL":
                // DCL supplies navigation start directly in its ts field.
                navigationStart = JsonUtil.getObjectNumber(reportJson, "ts", 0).longValue();
                break;
            case "LCP":
                // LCP is shifted to launch-relative time: traceStart 1000, navigationStart 1200
                // and value 300 give 500. This relies on an earlier FCP or DCL report to set
                // navigationStart.
                LaunchTraceUtil.reportStage("LCPFinish", value, (navigationStart - traceStart) + value);
                break;
            default:
                break;
        }
        AscfTrace.d(TAG, "performance report: " + content);
    }
}
