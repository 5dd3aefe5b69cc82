/*
 * A WebView that hosts one app page or web page and routes its JavaScript console into the
 * framework. initWebView sets up the settings, a generated viewId, an OperationHandler bridge and
 * a WebChromeClient. Console messages that ConsoleMessageParser recognises as protocol commands
 * are converted by CommandFactory and executed on the bridge; all others are printed to the IDE
 * log. loadPage loads baseUrl + path + ".html" and records the listener that notifyListener
 * forwards page messages to. Scroll changes go to an optional ScrollChangeListener.
 */
package com.huawei.fastapp.webapp.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.fastapp.BridgeEventListener;
import com.huawei.fastapp.ConsoleMessageParser;
import com.huawei.fastapp.CommandFactory;
import com.huawei.fastapp.IdGenerator;
import com.huawei.fastapp.OperationHandler;
import com.huawei.fastapp.ProtocolMessage;
import com.huawei.fastapp.ScrollChangeListener;
import com.huawei.fastapp.StringArrayConverter;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.secure.android.common.webview.SafeWebSettings;

import java.util.Locale;

/**
 * WebView for an app page (type: custom component) or pure web page
 *
 */
public final class PageWebView extends WebView {
    public static final String TAG = "PageWebView";
    public String viewId;
    /**
     * Replaced in initWebView by the settings' own default font size; 16 holds only before that.
     */
    public int defaultFontSize = 16;

    public ScrollChangeListener scrollListener = null;

    public OperationHandler jsBridge = null;

    // 基页面路径
    public String baseUrl;
    /**
     * pagePath is set only through setPagePath, while fullPath is the path last passed to
     * loadPage. The two are not kept in step.
     */
    public String pagePath;
    public String fullPath;

    public PageMessageListener pageListener;

    public interface PageMessageListener {
        void onPageMessage(String message);
    }

    public PageWebView(Context context, BridgeEventListener listener) {
        super(context);
        initWebView(context, listener);
    }

    /**
     * Passes a message to the listener of the loaded page
     *
     * @param message Message from js
     */
    public void notifyListener(String message) {
        if (pageListener != null) {
            pageListener.onPageMessage(message);
        }
    }

    public final void handleConsoleMessage(ConsoleMessage message) {
        // 处理WebView控制台的消息，设置了整个WebView的消息定位到此处，
        // 可以在一个地方统一处理WebView内所有的控制台信息
        int logLevel = toLogLevel(message);
        String messageText = message.message();

        // 以框架测私有协议方式处理
        ProtocolMessage protocol = ConsoleMessageParser.parse(message);
        // A message that parses as a protocol is never logged. An unknown command is dropped
        // silently, and a known one runs its converted operation against jsBridge.
        if (protocol != null) {
            String command = protocol.getCommand();
            StringArrayConverter converter = CommandFactory.getHandler(command);
            if (converter == null) {
                return;
            }
            converter.convert(protocol.getArgs()).execute(jsBridge);
        } else {
            FastLogUtils.print2Ide(logLevel,
                String.format(Locale.ENGLISH, "[Webapp]%s(%s:%d)", messageText, message.sourceId(),
                    message.lineNumber()));
        }
    }
    /**
     * Maps console levels to the integers print2Ide takes. DEBUG and TIP share 3, and any level
     * not listed falls to 4.
     */
    public final int toLogLevel(ConsoleMessage message) {
        // Map log levels
        switch (message.messageLevel()) {
            case DEBUG:
            case TIP:
                return 3;
            case ERROR:
                return 6;
            case LOG:
                return 0;
            case WARNING:
                return 5;
            default:
                return 4;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(Context context, BridgeEventListener listener) {
        // viewId is generated before the bridge because the OperationHandler receives it.
        viewId = IdGenerator.next();
        // prepare the settings
        SafeWebSettings.initWebviewAndSettings(this);
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setUseWideViewPort(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Text zoom is pinned at 100 so the system font scale does not resize page text.
        webSettings.setTextZoom(100);
        defaultFontSize = webSettings.getDefaultFontSize();
        // setForceDark exists only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_OFF);
        }
        // 绑定JS桥
        jsBridge = new OperationHandler(this, viewId, listener);

        // disable scroll bar
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        // debug mode
        if (QAEnvironment.isApkLoader()) {
            // setWebContentsDebuggingEnabled is static, so this enables remote debugging for every
            // WebView in the process. It happens only under the APK loader.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // set to listen the console messages from the js
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                handleConsoleMessage(consoleMessage);
                // Returning true marks the message as handled, so WebView does not log it again
                // itself.
                return true;
            }
        });

        // prepare the base url for page loading
        baseUrl = context.getString(R.string.webappBaseUrl);
    }

    public void loadPage(String path, PageMessageListener listener) {
        this.fullPath = path;
        setContentDescription(path);
        pageListener = listener;
        // Example: path "pages/index" loads baseUrl + "pages/index.html". The path is expected
        // without an extension and is appended to baseUrl with no separator added.
        loadUrl(baseUrl + path + ".html");
    }

    public int getDefaultFontSize() {
        return defaultFontSize;
    }

    public String getFullPath() {
        return fullPath;
    }

    public String getPagePath() {
        return pagePath;
    }

    public String getViewId() {
        return viewId;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Ignored while jsBridge is null. The constructor always creates the bridge through
     * initWebView.
     */
    public void setListener(BridgeEventListener listener) {
        if (jsBridge != null) {
            jsBridge.setEventListener(listener);
        }
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setPageScrollListener(ScrollChangeListener listener) {
        this.scrollListener = listener;
    }

}
