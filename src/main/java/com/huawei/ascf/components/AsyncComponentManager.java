/*
 * Sends each async page component one "componentLoadFinished" notification, once its element has
 * been created with a tag and the component has been reported ready. State is kept per page view
 * id and component path in CompInfo records. The two events may arrive in either order. If the
 * element is created first, a pending key is stored, and setComponentReady consumes it. If the
 * component is ready first, setAsyncElementCreated sees the ready flag. setAsyncJSBundleReady sets
 * the notified flag and posts the page call to the UI thread.
 */
package com.huawei.ascf.components;

import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.page.Page;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 异步组件管理器
 */
public class AsyncComponentManager {
    /**
     * 状态检测处理
     */
    static class CompInfo {
        /**
         * Set before the UI post, so repeated triggers for the same path return early instead of
         * sending again.
         */
        boolean notified = false;
        boolean ready = false;
        String tag;
        String path;
    }

    /**
     * Outer key is the page view id as a string, inner key the component path. Both are plain
     * HashMaps, unlike pendingCreated.
     */
    private static Map<String, Map<String, CompInfo>> componentInfos = new HashMap<>();

    /**
     * Keyed by webview id and path together. It holds paths whose element was created before
     * the component was ready.
     */
    private static final Set<String> pendingCreated = ConcurrentHashMap.newKeySet();

    /**
     * Creates both map levels on demand. A fresh record has a null tag and both flags false.
     */
    private static CompInfo getOrCreateInfo(String webviewId, String path) {
        Map<String, CompInfo> infos = componentInfos.computeIfAbsent(webviewId, k -> new HashMap<>());
        CompInfo info = infos.get(path);
        if (Objects.isNull(info)) {
            info = new CompInfo();
            info.path = path;
            infos.put(path, info);
        }

        return info;
    }

    private static void handleLoadResult(final String result) {
    }

    /**
     * 组件创建
     *
     * @param page       page
     * @param tag        标识符
     * @param path       路径
     */
    public static void setAsyncElementCreated(Page page, String tag, String path) {
        // The same string form of the view id keys both componentInfos and pendingCreated.
        String webviewId = String.valueOf(page.getViewId2());
        CompInfo info = getOrCreateInfo(webviewId, path);
        info.tag = tag;

        AscfTrace.d("AsyncComponentManager",
                "setAsyncElementCreated webviewId=" + webviewId + ", tag=" + tag + ", path=" + path);
        // Ready was recorded earlier by setComponentReady, so the notification can go out now.
        if (info.ready) {
            setAsyncJSBundleReady(page, path);
        } else {
            // Key format is id, bar, path. For example, view 7 and path "comp/a" give "7|comp/a".
            pendingCreated.add(webviewId + "|" + path);
        }
    }

    /**
     * 表示js资源准备完成，通知应用
     *
     * @param page page
     * @param path 路径
     */
    public static void setAsyncJSBundleReady(Page page, String path) {
        String webviewId = String.valueOf(page.getViewId2());
        CompInfo info = getOrCreateInfo(webviewId, path);

        // A missing tag means the element has not been created yet, and notified means it was
        // already sent. Either way nothing is posted.
        if (TextUtils.isEmpty(info.tag) || info.notified) {
            return;
        }

        JSONObject jsonObj = new JSONObject();
        JsonUtil.set(jsonObj, "tag", info.tag);
        JsonUtil.set(jsonObj, "path", info.path);

        AscfTrace.d("AsyncComponentManager",
                "setAsyncJSBundleReady webviewId=" + webviewId + ", tag=" + info.tag + ", path=" + info.path);

        // Flagged on the calling thread before posting, so a second trigger that arrives before
        // the UI task runs is still suppressed.
        info.notified = true;
        ThreadUtil.runOnUiThread(() -> notifyComponentLoaded(page, jsonObj, webviewId));
    }

    /**
     * 设置组件准备完成
     *
     * @param page page
     * @param path 路径
     */
    public static void setComponentReady(Page page, String path) {
        String webviewId = String.valueOf(page.getViewId2());
        CompInfo info = getOrCreateInfo(webviewId, path);
        // Recorded even when no element exists yet, so a later setAsyncElementCreated can notify
        // straight away.
        info.ready = true;

        // remove is true only when the element was created and waiting. It also consumes the key,
        // so this path fires at most once per creation.
        if (pendingCreated.remove(webviewId + "|" + path)) {
            setAsyncJSBundleReady(page, path);
        }
    }

    private static void notifyComponentLoaded(Page page, final JSONObject jsonObj, String webviewId) {
        // The JSON text is wrapped in single quotes. For example, {"tag":"t","path":"p"} is passed
        // as '{"tag":"t","path":"p"}'.
        page.subscribeHandler2("componentLoadFinished", "'" + jsonObj + "'", webviewId, result -> handleLoadResult(result));
    }

    /**
     * 移除page
     *
     * @param page page
     */
    public static void removePage(Page page) {
        // After removal, a later call for this page starts from a fresh record with notified
        // false.
        String webviewId = String.valueOf(page.getViewId2());
        // Only this page's component info is dropped. pendingCreated keeps its entries.
        componentInfos.remove(webviewId);
    }
}
