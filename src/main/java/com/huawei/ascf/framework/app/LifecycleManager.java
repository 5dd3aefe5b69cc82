/*
 * Sends app status events to the JavaScript side and relays foreground and background changes to
 * registered page listeners. Each notify method wraps its data in an AppStatusEvent. The event is
 * serialized to JSON and passed to the app service under the "AppStatusEvent" subscription,
 * together with the page manager's view id. onAppShow and onAppHide also call every page listener
 * after that dispatch. The listeners live in one static map keyed by page id.
 */
package com.huawei.ascf.framework.app;

import android.text.TextUtils;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.runtime.PageManager;

import java.util.HashMap;

/**
 * 生命周期<br>
 * 分发小程序生命周期事件并通知页面的前后台切换
 *
 */
public class LifecycleManager {

    /**
     * Holds one listener per page id; adding with an existing id replaces the old listener.
     */
    private static final HashMap<String, PageLifeCycleListener> pageListeners = new HashMap<>();

    /**
     * 增加监听
     *
     * @param pageId 监听id
     * @param listener 监听方法
     */
    public static void addPageListener(String pageId, PageLifeCycleListener listener) {
        // Empty page ids and null listeners are ignored.
        if (TextUtils.isEmpty(pageId) || listener == null) {
            return;
        }
        pageListeners.put(pageId, listener);
    }

    /**
     * 移除监听
     *
     * @param pageId 监听id
     */
    public static void removePageListener(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        // Unknown ids return early, so removing the same id a second time does nothing.
        if (pageListeners.get(pageId) == null) {
            return;
        }

        pageListeners.remove(pageId);
    }

    /**
     * App处于前台时触发
     * @param appInstance 实例信息
     */
    public static void onAppShow(AppInstance appInstance) {
        if (appInstance == null) {
            return;
        }
        // The JavaScript-side event is sent before the page listeners are told. The listeners
        // still run when dispatch is skipped because the page manager is missing.
        dispatchAppStatus(appInstance, new AppStatusEvent("onShow"));
        // 通知页面监听前台切换
        if (!pageListeners.isEmpty()) {
            for (PageLifeCycleListener listener : pageListeners.values()) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        }
    }

    /**
     * App处于后台时触发
     * @param appInstance 实例信息
     */
    public static void onAppHide(AppInstance appInstance) {
        if (appInstance == null) {
            return;
        }
        dispatchAppStatus(appInstance, new AppStatusEvent("onHide"));
        // 通知页面监听后台切换
        if (!pageListeners.isEmpty()) {
            for (PageLifeCycleListener listener : pageListeners.values()) {
                if (listener != null) {
                    listener.onHide();
                }
            }
        }
    }

    /**
     * 通知小程序 onUnhandledRejection 事件
     *
     * @param appInstance 实例信息
     * @param errMessage 错误信息
     */
    public static void notifyUnhandledRejection(AppInstance appInstance, String errMessage) {
        // Unlike onAppShow, these notify methods do not check appInstance themselves;
        // dispatchAppStatus returns early on null.
        OnUnhandledRejectionParam errorParam = new OnUnhandledRejectionParam();
        errorParam.reason = errMessage;
        postAppStatusEvent(appInstance, "onUnhandledRejection", errorParam);
    }

    /**
     * 小程序打开一个不存在的页面时触发
     *
     * @param appInstance 实例信息
     * @param url 错误页面url
     * @param isEntryPage entryPage
     */
    public static void notifyPageNotFound(AppInstance appInstance, String url, boolean isEntryPage) {
        PageNotFoundParam param = new PageNotFoundParam();
        param.path = url;
        param.isEntryPage = isEntryPage;
        postAppStatusEvent(appInstance, "onPageNotFound", param);
    }

    /**
     * 小程序音频被中断结束时触发
     *
     * @param appInstance 实例信息
     */
    public static void notifyAudioInterruptionEnd(AppInstance appInstance) {
        dispatchAppStatus(appInstance, new AppStatusEvent("onAudioInterruptionEnd"));
    }

    /**
     * 小程序音频被中断开始时触发
     *
     * @param appInstance 实例信息
     */
    public static void notifyAudioInterruptionBegin(AppInstance appInstance) {
        dispatchAppStatus(appInstance, new AppStatusEvent("onAudioInterruptionBegin"));
    }

    /**
     * 分包加载失败时触发
     *
     * @param appInstance 实例信息
     * @param subpackage 分包名称
     * @param errMessage 错误消息
     */
    public static void notifyLazyLoadError(AppInstance appInstance, String subpackage, String errMessage) {
        OnLazyLoadErrorParam param = new OnLazyLoadErrorParam();
        param.subpackage = subpackage;
        param.errMsg = errMessage;
        postAppStatusEvent(appInstance, "onLazyLoadError", param);
    }

    /**
     * 小程序隐私授权状态变更时触发
     * @param appInstance 实例信息
     * @param resultType 结果类型
     */
    public static void notifyPrivacyStateChanged(AppInstance appInstance, String resultType) {
        AppStatusEvent event = new AppStatusEvent("onPrivacyStateChanged");
        // resultType is inserted as is, without quotes: "1" gives the text {"resultType":1}, which
        // is then stored in a string field of the event.
        String resultTypeData = new StringBuilder()
                .append("{\"resultType\":").append(resultType).append("}").toString();
        event.resultType = resultTypeData;
        dispatchAppStatus(appInstance, event);
    }

    private static void postAppStatusEvent(AppInstance appInstance, String eventName, Object param) {
        dispatchAppStatus(appInstance, new AppStatusEvent(eventName, param));
    }

    private static void dispatchAppStatus(AppInstance appInstance, AppStatusEvent event) {
        // With no instance or no page manager the event is dropped; only the missing page manager
        // is logged.
        if (appInstance == null) {
            return;
        }
        PageManager pageManager = appInstance.getPageManager();
        if (pageManager == null) {
            AscfTrace.i("LifecycleManager", "trigger app status failed: pageManager is null");
            return;
        }

        // Requires a runtime, because getAppService forwards to it. The view id is passed as text,
        // so 3 becomes "3".
        appInstance.getAppService().notifySubscribeHandler(
                "AppStatusEvent",
                JsonUtil.toJsonStr(event),
                String.valueOf(pageManager.getViewId2()));
    }

    @KeepNotProguard
    public static class AppStatusEvent {
        /**
         * Event name such as "onShow", "onHide" or "onPageNotFound".
         */
        public String eventType;

        /**
         * Optional payload, one of the param classes below; null for events built with only a
         * name.
         */
        public Object params;
        public Number errCode;
        /**
         * Set only by notifyPrivacyStateChanged and holds JSON text.
         */
        public String resultType;

        public AppStatusEvent() {}

        public AppStatusEvent(String eventType) {
            this.eventType = eventType;
        }

        public AppStatusEvent(String eventType, Object param) {
            this.eventType = eventType;
            this.params = param;
        }
    }

    @KeepNotProguard
    public static class OnErrorParam {
        public String message;

        public String stack;
    }

    @KeepNotProguard
    public static class OnUnhandledRejectionParam {
        public String reason;
    }

    @KeepNotProguard
    public static class PageNotFoundParam {
        public String path;

        public boolean isEntryPage;
    }

    @KeepNotProguard
    public static class OnLazyLoadErrorParam {
        public String subpackage;

        public String errMsg;

        /**
         * Fixed to "subpackage" for every lazy load error payload.
         */
        public String type = "subpackage";
    }

    /**
     * Registered per page id through addPageListener and called on whatever thread calls onAppShow
     * or onAppHide.
     */
    public interface PageLifeCycleListener {
        /**
         * 前台显示
         */
        void onShow();

        /**
         * 后台隐藏
         */
        void onHide();
    }
}
