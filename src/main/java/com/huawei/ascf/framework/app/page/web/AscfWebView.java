/*
 * Configures a WebView subclass for app pages. Every constructor runs setupSettings, which removes
 * three named JavaScript interfaces by reflection, turns off file and content access, enables
 * JavaScript and storage, disables caching and forced dark mode, and routes console output to
 * AscfTrace by level. Back navigation is refused when the previous history entry is about:blank.
 * destroy detaches the chrome client and four named bridges, reapplies any saved accessibility
 * state, then destroys the view. buildErrorPair classifies a throwable as a WebView package load
 * failure, and setOverScrollMode uses that result.
 */
package com.huawei.ascf.framework.app.page.web;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.huawei.ascf.common.trace.AscfTrace;

import java.lang.reflect.Method;

/**
 * 自定义Web View
 */
public class AscfWebView extends WebView {
    private static final String TAG = "AscfWebView";

    /**
     * Saved accessibility state; null means restoreAccessibility has nothing to apply.
     */
    private Boolean accessibilityEnabled;

    /**
     * ctor
     * @param context
     */
    public AscfWebView(Context context) {
        super(context);

        setupSettings();
    }

    private void prepare() {

    }

    /**
     * 初始化WebView的设置，并记录控制台消息
     */
    private void setupSettings() {
        // prepare is empty, so the interface removal is the first real step, and it runs before
        // JavaScript is enabled below.
        prepare();
        // 移除系统注入的Java接口
        removeUnsafeInterfaces();
        WebSettings settings = getSettings();

        // 设置文件权限
        {
            // WebView 是否允许访问文件数据
            settings.setAllowFileAccess(false);

            // WebView 是否允许访问 URI 源的内容
            settings.setAllowContentAccess(false);
        }

        // WebView 的显示特征，包括显示设置、比例等
        {
            // Pinch zoom is built in but its on-screen buttons are hidden, and pages are not given
            // separate windows.
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setSupportMultipleWindows(false);
        }

        // 启用DOM存储
        {
            settings.setDomStorageEnabled(true);
        }
        // 设置数据功能
        {
            settings.setDatabaseEnabled(true);
            // JavaScript must be on for evaluateJavascript calls and for any registered JavaScript
            // interfaces to work.
            settings.setJavaScriptEnabled(true);
        }

        // WebView 是否在无需用户手势下播放媒体内容
        {
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setGeolocationEnabled(false);
        }

        // 网页展示设置
        {
            // Wide viewport with overview mode fits pages to the screen width. Text zoom is pinned
            // at 100% so the system font size does not rescale page text. LOAD_NO_CACHE loads from
            // the network without using the HTTP cache.
            settings.setUseWideViewPort(true);
            settings.setTextZoom(100);
            settings.setSupportZoom(false);
            settings.setLoadWithOverviewMode(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // 关闭强制深色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setForceDark exists only from API 29, so older systems skip this call.
            settings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Appends a name/version token to the system string, giving '<default agent> ASCFC/1.0.0'.
        settings.setUserAgentString(String.format("%s %s/%s", settings.getUserAgentString(), "ASCFC", "1.0.0"));

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Returning true marks each console message as handled, so the WebView does not also log
        // it itself.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                logConsoleMessage(consoleMessage);
                return true;
            }
        });
    }

    private boolean isAccessibilityActive() {
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager.isEnabled();
    }

    private void cleanup() {
    }

    /**
     * 移除系统注入的Java接口
     */
    private void removeUnsafeInterfaces() {
        try {
            // The method is found by reflection on the runtime class. Any failure is logged and
            // swallowed, and setup continues with whatever was already removed.
            Method method = getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
            if (method != null) {
                method.invoke(this, new Object[]{"searchBoxJavaBridge_"});
                method.invoke(this, new Object[]{"accessibility"});
                method.invoke(this, new Object[]{"accessibilityTraversal"});
            }
        } catch (Exception e) {
            AscfTrace.e(TAG, "removeJavaInterface", e);
        }
    }

    private void restoreAccessibility() {
        // With no saved state, destroy leaves system accessibility untouched.
        if (this.accessibilityEnabled != null) {
            setAccessibilityEnabled(this.accessibilityEnabled.booleanValue());
        }
    }

    private void setAccessibilityEnabled(boolean accessibility) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        try {
            // setAccessibilityState is not public, so it is reached through getDeclaredMethod and
            // setAccessible. Any Throwable, including a missing method, is logged and swallowed.
            Method setStateMethod = accessibilityManager.getClass().getDeclaredMethod("setAccessibilityState", new Class[]{Boolean.TYPE});
            setStateMethod.setAccessible(true);
            setStateMethod.invoke(accessibilityManager, new Object[]{Boolean.valueOf(accessibility)});
            setStateMethod.setAccessible(false);
        } catch (Throwable e) {
            AscfTrace.e(TAG, "setAccessibilityEnabled", e);
        }
    }

    /**
     * 是否支持返回
     */
    @Override
    public boolean canGoBack() {
        // Example: with history [about:blank, page] and current index 1, the entry at index 0 is
        // about:blank, so false is returned. In every other case the platform answer is used.
        WebBackForwardList list = copyBackForwardList();
        if (list != null && list.getSize() > 0) {
            int index = list.getCurrentIndex();
            if (index > 0) {
                WebHistoryItem item = list.getItemAtIndex(index - 1);
                if (item != null && TextUtils.equals("about:blank", item.getUrl())) {
                    AscfTrace.i(TAG, "canGoBack false, about:blank");
                    return false;
                }
            }
        }
        return super.canGoBack();
    }

    /**
     * 析构WebView
     */
    @Override
    public void destroy() {
        try {
            // Clears the chrome client so console callbacks stop, removes four bridges, and runs
            // cleanup and the accessibility restore before the platform destroy. Any Throwable is
            // logged under getLogTag and not rethrown.
            setWebChromeClient(null);

            // 取消通道
            removeJavascriptInterface("miniappViewNativeBridge");
            removeJavascriptInterface("miniappServiceNativeBridge");
            removeJavascriptInterface("frequencyApi");
            removeJavascriptInterface("consoleGeneral");

            // 清理操作
            cleanup();
            // 恢复操作
            restoreAccessibility();
            //WebView销毁
            super.destroy();
        } catch (Throwable e) {
            AscfTrace.e(getLogTag(), "destroy exception");
        }
    }

    /**
     * Public and non-final, so a subclass can change the tag used for console and destroy logs.
     */
    public String getLogTag() {
        return "AscfWebView";
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            // A failure that buildErrorPair marks as a WebView package load failure shows its
            // message in a short toast and destroys this view. Any other failure is only logged.
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            boolean packageErrorLoadFailed = false;
            String errorMessage = "";
            Pair<Boolean, String> pair = buildErrorPair(e);
            packageErrorLoadFailed = pair.first;
            errorMessage = pair.second;

            if (packageErrorLoadFailed) {
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                destroy();
            } else {
                AscfTrace.e(TAG, "set overScrollMode exception: " + e.getMessage());
            }
        }
    }

    /**
     * ctor
     * @param context
     * @param attrs
     */
    public AscfWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupSettings();
    }

    /**
     * 日志消息
     * @param consoleMessage
     */
    private void logConsoleMessage(ConsoleMessage consoleMessage) {
        // DEBUG and TIP map to debug, LOG to info, WARNING to warn and ERROR to error; any other
        // level falls back to info.
        switch (consoleMessage.messageLevel()) {
            case DEBUG:
            case TIP:
                AscfTrace.d(getLogTag(), consoleMessage.message());
                return;
            case LOG:
                AscfTrace.i(getLogTag(), consoleMessage.message());
                return;
            case WARNING:
                AscfTrace.w(getLogTag(), consoleMessage.message());
                return;
            case ERROR:
                AscfTrace.e(getLogTag(), consoleMessage.message());
                return;
            default:
                AscfTrace.i(getLogTag(), consoleMessage.message());
        }
    }

    /**
     * ctor
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public AscfWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupSettings();
    }

    /**
     * 创建异常的键值对
     * @param e
     * @return
     */
    public static Pair<Boolean, String> buildErrorPair (Throwable e) {
        // Takes the message from the cause's toString when there is a cause, otherwise from the
        // throwable itself. It then searches the full stack trace text, which includes causes, for
        // three markers of a missing or unloadable WebView package. Example: a RuntimeException
        // caused by NameNotFoundException gives (true, 'WebView load failed,
        // android.content.pm.PackageManager$NameNotFoundException…').
        boolean packageErrorLoadFailed = false;
        String errorMessage = "";
        String errorMsg = "";

        // 若嵌套异常存在，则取嵌套异常的消息；否则取当前异常
        if (e.getCause() == null) {
            errorMsg = e.toString();
        } else {
            // 保存嵌套异常
            errorMsg = e.getCause().toString();
        }
        errorMessage = errorMsg;

        // 当前异常的错误栈
        String stackTraceString = Log.getStackTraceString(e);
        // 当前异常是否存在下列错误
        if (stackTraceString.contains("android.content.pm.PackageManager$NameNotFoundException")
                || stackTraceString.contains("java.lang.RuntimeException: Cannot load WebView")
                || stackTraceString.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
            packageErrorLoadFailed = true;
            errorMessage = "WebView load failed, " + errorMsg;
            AscfTrace.e(TAG, "isWebViewPackageException" + e.getMessage());
        }

        return new Pair<>(packageErrorLoadFailed, errorMessage);
    }
}
