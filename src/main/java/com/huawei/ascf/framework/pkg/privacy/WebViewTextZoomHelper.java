/*
 * Scales a WebView's text by the system font scale, capped per view, and keeps that zoom applied
 * as the view attaches and as pages finish loading. setupDialogWebView stores a config for the
 * view in a shared weak-keyed map, applies the zoom at once, then registers the shared attach
 * listener and a WebViewClient. applyTextZoom reads the map on every call and does nothing when
 * the view has no config or no window. Detaching removes the config, so later attaches and page
 * loads leave the zoom unchanged until setupDialogWebView runs again.
 */
package com.huawei.ascf.framework.pkg.privacy;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.ascf.common.trace.AscfTrace;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * WebView文本缩放辅助类
 * 提供Dialog中WebView的文本缩放功能，支持系统字体缩放跟随
 */
public class WebViewTextZoomHelper {
    private static final String TAG = "WebViewTextZoomHelper";

    /**
     * WebView缩放配置的不可变数据类
     * 字段设置为final以保证不可变，避免并发访问问题
     */
    public static class WebViewZoomConfig {
        public final WebView webView;
        public final int zoomPercent;
        public final float maxFontScale;

        public WebViewZoomConfig(WebView webView, int zoomPercent, float maxFontScale) {
            this.webView = webView;
            this.zoomPercent = zoomPercent;
            this.maxFontScale = maxFontScale;
        }
    }

    /**
     * WebView与缩放配置的映射，使用synchronizedMap保证线程安全
     * WeakHashMap允许key被GC回收，避免内存泄漏
     */
    private static final Map<WebView, WebViewZoomConfig> zoomConfigs =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * 设置Dialog中WebView的文本缩放
     * 支持通过WebSettings.setTextZoom()实现文本缩放，受系统字体缩放设置影响
     * 
     * @param webView 要设置的WebView实例
     * @param defaultPercent 默认缩放百分比
     * @param appMaxFontScale 应用最大字体缩放比例
     */
    public static void setupDialogWebView(WebView webView, int defaultPercent, float appMaxFontScale) {
        if (webView == null) {
            AscfTrace.w(TAG, "setupDialogWebView: webView is null");
            return;
        }

        // Non-positive inputs fall back to defaults: a scale cap of 2.0 and a base of 100 percent.
        float finalMaxFontScale = appMaxFontScale > 0 ? appMaxFontScale : 2.0f;
        int finalPercent = defaultPercent > 0 ? defaultPercent : 100;

        // 检查是否已经注册过，避免重复注册
        if (zoomConfigs.containsKey(webView)) {
            AscfTrace.d(TAG, "WebView already registered, updating config");
        }

        // Replaces any config from an earlier call, so the latest percent and cap win.
        zoomConfigs.put(webView, new WebViewZoomConfig(null, finalPercent, finalMaxFontScale));
        // Applies now if the view is already attached; otherwise the attach listener applies it
        // later.
        applyTextZoom(webView);
        setupAttachListener(webView);
        setupWebViewClient(webView);
    }

    /**
     * 获取当前系统字体缩放比例
     * 从Android系统配置中读取
     */
    private static float getFontScale(View view) {
        return view.getResources().getConfiguration().fontScale;
    }

    /**
     * 应用文本缩放到WebView实例
     * 根据当前系统字体缩放比例和最大字体缩放限制计算最终的缩放百分比
     * 缩放百分比限制在50%-300%范围内，避免极端缩放效果
     */
    private static void applyTextZoom(WebView webView) {
        WebViewZoomConfig config = zoomConfigs.get(webView);
        if (config == null) {
            AscfTrace.w(TAG, "No config found for WebView");
            return;
        }

        if (!webView.isAttachedToWindow()) {
            AscfTrace.w(TAG, "WebView not attached to window, skipping");
            return;
        }

        float fontScale = getFontScale(webView);
        float maxFontScale = config.maxFontScale;

        // Caps the font scale, then multiplies and truncates: base 100 with font scale 1.3 gives
        // 130, and font scale 3.5 with cap 2.0 gives 200.
        float finalFontScale = fontScale > maxFontScale ? maxFontScale : fontScale;
        int newZoomPercent = (int) (config.zoomPercent * finalFontScale);

        // Clamps to 50..300, so base 250 at font scale 1.5 (375) becomes 300.
        newZoomPercent = Math.max(50, Math.min(newZoomPercent, 300));

        webView.getSettings().setTextZoom(newZoomPercent);
    }

    /**
     * 为WebView设置页面加载完成监听器
     * 确保在页面加载完成后重新应用文本缩放
     */
    private static void setupWebViewClient(WebView webView) {
        // Replaces whatever client the WebView had, so page-finish handling rests on this client
        // alone.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                applyTextZoom(view);
                AscfTrace.d(TAG, "WebView page finished, reapplying text zoom");
            }
        });
    }

    /**
     * 为WebView设置窗口附加/分离监听器
     * 在WebView附加到窗口时重新应用缩放，在分离时清理配置
     */
    private static void setupAttachListener(WebView webView) {
        // Removing first keeps a single registration of the shared listener when setup is repeated
        // for the same view.
        webView.removeOnAttachStateChangeListener(ATTACH_LISTENER);
        webView.addOnAttachStateChangeListener(ATTACH_LISTENER);
    }

    private static final View.OnAttachStateChangeListener ATTACH_LISTENER =
        new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                applyTextZoom((WebView) v);
                AscfTrace.d(TAG, "WebView attached to window");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Drops the config; a later attach finds none and applyTextZoom only logs a
                // warning.
                zoomConfigs.remove((WebView) v);
                AscfTrace.d(TAG, "WebView detached from window");
            }
        };

    /**
     * 获取缩放配置Map的访问方法
     * @return zoomConfigs映射
     */
    static Map getZoomConfigs() {
        return zoomConfigs;
    }
}
