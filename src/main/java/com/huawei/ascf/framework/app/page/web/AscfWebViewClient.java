package com.huawei.ascf.framework.app.page.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.AssetsUtil;
import com.huawei.ascf.common.utils.PathUtil;
import com.huawei.ascf.common.utils.StorageUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.pkg.config.ManifestConfig;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.ascf.framework.pkg.update.ForceUpdateManager;
import com.huawei.fastapp.ObserverList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义WebView客户端
 */
public class AscfWebViewClient extends WebViewClient {
    private static final String TAG = "AscfWebViewClient";

    /**
     * When null, getPkgResponse logs and returns null for package lookups.
     */
    private AppInstance appInstance;
    /**
     * Optional; when set, initMsgChannel runs for the view after every finished page load.
     */
    private MsgChannelManager channelManager;

    /**
     * 页面加载监听
     */
    public interface OnPageLoadListener {
        /**
         * 页面加载结束的回调接口
         * @param view
         * @param url
         */
        default void onPageLoaded(WebView view, String url) {}

        /**
         * 页面加载开始的回调接口
         * @param view
         * @param url
         * @param icon
         */
        default void onPageStarted2(WebView view, String url, Bitmap icon) {}
    }

    /**
     * Notified before the base callback on every page start and finish.
     */
    private final ObserverList<OnPageLoadListener> pageLoadListeners = new ObserverList<>();

    /**
     * ctor
     * @param appInstance
     */
    public AscfWebViewClient(AppInstance appInstance) {
        this.appInstance = appInstance;
    }

    /**
     * 设置消息通道管理器
     * @param manager
     */
    public void setChannelManager(MsgChannelManager manager) {
        channelManager = manager;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 页面加载结束时执行的代码
        AscfTrace.i(TAG, "onPageFinished " + view.getId());

        // 加入用户自定义监听
        pageLoadListeners.forEach((listener) -> { notifyPageFinished(view, url, listener); });

        super.onPageFinished(view, url);

        if (channelManager != null) {
            channelManager.initMsgChannel(view);
        }

        // 注入JavaScript，设置安全区域相关的 CSS 变量
        view.evaluateJavascript(buildSafeAreaScript(), null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // 加入用户自定义监听
        pageLoadListeners.forEach((listener) -> {
            notifyPageStarted(view, url, favicon, listener);
        });

        super.onPageStarted(view, url, favicon);
        // The touch script is evaluated again on every page start.
        injectTouchScript(view);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        // Errors are only logged; the base handler is not called.
        AscfTrace.w(getLogTag(), "onReceivedError: " + error.getDescription());
    }

    @Override
    public void onReceivedHttpError(WebView view,
                                    WebResourceRequest request, WebResourceResponse errorResponse) {
        AscfTrace.w(getLogTag(), "onReceivedHttpError: " + errorResponse.getStatusCode());
    }

    /**
     * Returning null here lets the WebView load the URL itself. The favicon URL is always left to
     * that default, and every other URL goes through resolveResponse first.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResReq) {
        String url = webResReq.getUrl().toString();
        AscfTrace.d(getLogTag(), String.format("shouldInterceptRequest request url=%s", url));
        // favicon 图标请求不拦截
        if ("https://app.example/favicon.ico".equals(url)) {
            return null;
        }
        WebResourceResponse response = resolveResponse(appInstance, view, url);
        return response == null ? super.shouldInterceptRequest(view, webResReq) : response;
    }

    /**
     * 添加页面加载监听
     * @param listener
     */
    public void addPageLoadListener(@NonNull OnPageLoadListener listener) {
        pageLoadListeners.add(listener);
    }

    public String getLogTag() {
        return "AscfWebViewClient";
    }

    /**
     * 根据请求URL查找本地资源
     */
    private WebResourceResponse resolveResponse(AppInstance appInstance, WebView view, String requestUrl) {
        Context context = view.getContext();

        // URL为空
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }

        // 包资源请求
        if (requestUrl.startsWith(PathUtil.getResourceUrlPrefix())) {
            // In force-update mode an .html request also schedules the view to load the same path
            // from the dev server on the UI thread. A ?t=<current millis> query gives each load a
            // distinct URL. The current request still falls through and is answered from the
            // package.
            if (ForceUpdateManager.getInstance().getForceUpdate() && requestUrl.endsWith(".html")) {
                String url = requestUrl.replace(PathUtil.getResourceUrlPrefix(),
                        ForceUpdateManager.getInstance().getAscfDevServer()) + "?t=" + System.currentTimeMillis();
                ThreadUtil.runOnUiThread(() -> loadUrlInView(view, url));
            } else if (ArrayBufferTransferHelper.hasAlias(requestUrl)) {
                return buildArrayBufferResponse(requestUrl);
            }

            // 加载包资源
            String pkgPath = requestUrl.replace(PathUtil.getResourceUrlPrefix(), "");
            return getPkgResponse(appInstance, pkgPath, AssetsUtil.getMimeType(pkgPath));
        }

        if (requestUrl.startsWith("assets://")) {
            // assets请求映射到框架目录
            String path = "";
            try {
                // If the canonical framework directory cannot be resolved, path stays empty.
                path = StorageUtil.getFrameworkDir(context).getCanonicalPath();
            } catch (IOException e) {
                AscfTrace.e(TAG, "ascf path exception: " + e.getMessage());
            }

            // 剔除头部assets://进行替换
            String assetsPath = requestUrl.replace("assets://", "");

            // startsWith lets these fixed names match even with a query string. renderer.js comes
            // from the in-memory JSFwkCache bytes; the CSS and images come from APK assets under
            // framework/.
            if (requestUrl.startsWith("assets://renderer.js")) {
                InputStream inputStream = new ByteArrayInputStream(JSFwkCache.getFrameworkBytes());
                return new WebResourceResponse(AssetsUtil.getMimeType(assetsPath), "UTF-8", inputStream);
            } else if (requestUrl.startsWith("assets://base.css")) {
                return getAssetResponse(context, "framework/base.css", AssetsUtil.getMimeType("framework/base.css"));
            } else if (requestUrl.startsWith("assets://loading_black.png")) {
                return getAssetResponse(context, "framework/loading_black.png", AssetsUtil.getMimeType("framework/loading_black.png"));
            } else if (requestUrl.startsWith("assets://loading_white.png")) {
                return getAssetResponse(context, "framework/loading_white.png", AssetsUtil.getMimeType("framework/loading_white.png"));
            }

            return getFileResponseIn(path, assetsPath, AssetsUtil.getMimeType(assetsPath));
        }

        // 包内绝对路径
        if (requestUrl.startsWith("/")) {
            return getPkgResponse(appInstance, requestUrl, AssetsUtil.getMimeType(requestUrl));
        }

        // 沙箱文件URL转换为本地路径
        String filePath = SandboxFileHelper.toLocalPath(requestUrl);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        return getFileResponse(filePath, "image/*");
    }

    /**
     * Older String-based overload; routing matches the request overload, except there is no
     * favicon exception.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
        AscfTrace.d(getLogTag(), String.format("shouldInterceptRequest url=%s", requestUrl));
        WebResourceResponse response = resolveResponse(appInstance, view, requestUrl);
        return response == null ? super.shouldInterceptRequest(view, requestUrl) : response;
    }

    private static void loadUrlInView(WebView view, String url) {
        view.loadUrl(url);
    }

    /**
     * Always returns a response. A missing command or null bytes gives an empty octet-stream body.
     * Headers allow any origin and mark the body no-cache.
     */
    @NonNull
    private WebResourceResponse buildArrayBufferResponse(String requestUrl) {
        ArrayBufferTransferMapCommand command = ArrayBufferTransferHelper.createCommand(requestUrl);
        byte[] data = (command != null) ? command.getBytes() : null;
        WebResourceResponse webResourceResponse = new WebResourceResponse("application/octet-stream", null,
                new ByteArrayInputStream(data != null ? data : new byte[0]));
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Cache-Control", "no-cache");
        webResourceResponse.setResponseHeaders(headers);
        return webResourceResponse;
    }

    /**
     * Strips a page suffix to form the subpackage key. If the manifest names a resource for that
     * key, the subpackage is checked and installed, and that resource is joined onto the bundle
     * root. The original path, suffix included, is then served from that root. Example:
     * 'sub/a.html' gives key 'sub/a'.
     */
    private WebResourceResponse getPkgResponse(AppInstance appInstance, String pathWithinBundle, String mineType) {
        if (appInstance == null) {
            AscfTrace.e(TAG, "appInstance is null");
            return null;
        }

        String appBundlePath = appInstance.getSourcePath();
        // 去除后缀得到页面路径
        String pkgPathWithinBundle = stripSuffix(pathWithinBundle, Arrays.asList(".html", ".pack.js", ".js"));
        ManifestConfig appConfig = appInstance.getAppConfig().getManifest();
        if (appConfig == null) {
            AscfTrace.e(TAG, "getPkgResource but manifest is null");
            return null;
        }

        String resourcePath = appConfig.getSubpackageResource(pkgPathWithinBundle);
        if (!TextUtils.isEmpty(resourcePath)) {
            // 检查并安装分包
            PkgManager.checkAndInstallSubPkg(appInstance, pkgPathWithinBundle);
            appBundlePath = PathUtil.join(appBundlePath, resourcePath);
        }

        return getFileResponseIn(appBundlePath, pathWithinBundle, mineType);
    }

    /**
     * Cuts at the last occurrence of the first listed suffix found anywhere in the path, not only
     * at its end. Order matters, so '.pack.js' is tried before '.js': 'a/b.pack.js' gives 'a/b',
     * and 'x.html' gives 'x'. Empty or null input is returned unchanged.
     */
    private static String stripSuffix(String path, List<String> suffixes) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        for (String suffix : suffixes) {
            int index = path.lastIndexOf(suffix);
            if (index != -1) {
                return path.substring(0, index);
            }
        }
        return path;
    }

    /**
     * The query is dropped only for the containment check; getFileResponse strips it again before
     * opening. A path outside the root yields null.
     */
    private WebResourceResponse getFileResponseIn(String appBundlePath, String pathWithinBundle, String mineType) {
        String realPath = PathUtil.join(appBundlePath, pathWithinBundle);
        int index = realPath.indexOf('?');
        String filePath = index != -1 ? realPath.substring(0, index) : realPath;
        if (!isWithinDir(appBundlePath, filePath)) {
            AscfTrace.w(getLogTag(), "resource path is outside of base dir");
            return null;
        }
        return getFileResponse(realPath, mineType);
    }

    /**
     * Compares canonical paths, so '..' segments and symlinks are resolved first. Appending the
     * separator rejects siblings that share a prefix: base /data/app gives prefix /data/app/,
     * which /data/app2/x does not match. An empty base accepts any path, and an IOException
     * rejects it.
     */
    private static boolean isWithinDir(String baseDir, String filePath) {
        if (TextUtils.isEmpty(baseDir)) {
            return true;
        }
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            AscfTrace.e(TAG, "canonical path exception: " + e.getMessage());
            return false;
        }
    }

    /**
     * 在文件资源中加载
     * @param filePath
     * @param mineType
     * @return
     */
    private WebResourceResponse getFileResponse(String filePath, String mineType) {
        // Example: 'img/a.png?v=2' opens 'img/a.png'.
        int index = filePath.indexOf('?');
        if (index != -1) {
            filePath = filePath.substring(0, index);
        }

        AscfTrace.d(getLogTag(), "get resource from " + filePath);

        File file = new File(filePath);
        // A missing path gives null. An existing directory fails at FileInputStream and also ends
        // in null.
        if (!file.exists() && !file.isFile()) {
            AscfTrace.w(getLogTag(), filePath + " is not exists");
            return null;
        }
        try {
            return new WebResourceResponse(mineType, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            AscfTrace.e(getLogTag(), e);
        }

        return null;
    }

    /**
     * Unlike file lookups, a missing or unreadable APK asset throws AscfException instead of
     * returning null.
     */
    private WebResourceResponse getAssetResponse(Context context, String assetsPath, String mineType) {
        AscfTrace.d(getLogTag(), "get asset resource from " + assetsPath);
        try {
            return new WebResourceResponse(mineType, "UTF-8", context.getAssets().open(assetsPath));
        } catch (FileNotFoundException e) {
            AscfTrace.e(getLogTag(), e);
            throw new AscfException("File not found");
        } catch (IOException e) {
            AscfTrace.e(getLogTag(), e);
            throw new AscfException(e);
        }
    }

    private static void notifyPageStarted(WebView view, String url, Bitmap favicon, OnPageLoadListener listener) {
        listener.onPageStarted2(view, url, favicon);
    }

    private static void notifyPageFinished(WebView view, String url, OnPageLoadListener listener) {
        listener.onPageLoaded(view, url);
    }
    /**
     * 构建安全区域脚本
     * @return
     */
    @SuppressLint("DefaultLocale")
    private String buildSafeAreaScript() {
        // Converts the status bar height from device pixels to CSS pixels, rounding up. For
        // example, 96 at density 3.0 gives 32px, and 80 at density 2.75 gives 29.09, so 30px. The
        // bottom inset is fixed. Locale.US keeps the digits ASCII.
        int top = UIUtil.getStatusBarHeight(appInstance.getContext());
        float density = appInstance.getContext().getResources().getDisplayMetrics().density;

        return String.format(Locale.US,
                "(function() {" +
                        "  var root = document.querySelector(':root');" +
                        "  root.style.setProperty('--ascf-safe-area-inset-top', '%dpx');" +
                        "  root.style.setProperty('--ascf-safe-area-inset-bottom', '%dpx');" +
                        "})();",
                (int)Math.ceil(top / density), 28);
    }

    public void injectTouchScript(WebView view) {
        // On each touchstart the script starts at the touched element, or at the q-scroll-view in
        // its shadow root when the first touch lies inside it. It then walks up the parents. It
        // stops with true when an element, or a q-scroll-view's inner .platformanimate-main, has
        // scrollTop above 0, and stops after the root html element otherwise. The result goes to
        // enablePulldown on the page bridge if that bridge exists.
        String script = "function _isPointInElement(x, y, element) {\n" +
                "  const rect = element.getBoundingClientRect();\n" +
                "  return x >= rect.left && \n" +
                "         x <= rect.right && \n" +
                "         y >= rect.top && \n" +
                "         y <= rect.bottom;\n" +
                "}\n" +
                "window.addEventListener(\"touchstart\", function (event) {\n" +
                "    var canScrollDown = false;\n" +
                "    var element = event.target;\n" +
                "    var childScrollview = element.shadowRoot ? element.shadowRoot.querySelector(\"q-scroll-view\") : null;\n" +
                "    var clientX = event.touches[0].clientX;\n" +
                "    var clientY = event.touches[0].clientY;\n" +
                "    if (childScrollview != null && _isPointInElement(clientX, clientY, childScrollview)) {\n" +
                "       element = childScrollview;\n" +
                "    }\n" +
                "    // 从当前元素开始，一直遍历到 body（包括 body）\n" +
                "    while (element) {\n" +
                "        var tagName = element.tagName;\n" +
                "        var canScrollViewScroll = tagName === \"Q-SCROLL-VIEW\" && element.shadowRoot && element.shadowRoot.querySelector(\".platformanimate-main\") && element.shadowRoot.querySelector(\".platformanimate-main\").scrollTop > 0;\n" +
                "        var canNormalViewScroll = element.scrollTop > 0;\n" +
                "        // scorll-view、普通元素可滚动\n" +
                "        if (canScrollViewScroll || canNormalViewScroll) {\n" +
                "            canScrollDown = true;\n" +
                "            break;\n" +
                "        }\n" +
                "        // 如果已经到 body，停止遍历\n" +
                "        if (element === document.documentElement) {\n" +
                "            break;\n" +
                "        }\n" +
                "        element = element.parentElement;\n" +
                "    }\n" +
                "    if (window.miniappViewNativeBridge) {\n" +
                "        window.miniappViewNativeBridge.enablePulldown(canScrollDown);\n" +
                "    }\n" +
                "});";

        view.evaluateJavascript(script, null);
    }
}
