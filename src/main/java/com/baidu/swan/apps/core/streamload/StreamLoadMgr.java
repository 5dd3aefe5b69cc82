/*
 * Entry point for stream loading. intercept accepts file URLs, and http URLs on the app's own
 * host, and maps a leading /internal_files in the path onto the app files directory. It then hands
 * the path to FileSchemeInterceptor. The class also owns the process-wide content cache, a
 * concurrent map from absolute path to soft-referenced bytes that the loaders read and fill. It
 * also provides logging helpers and two on/off flags kept in shared preferences. Any throwable
 * during interception is logged and yields null.
 */
package com.baidu.swan.apps.core.streamload;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.swan.apps.console.SwanAppLog;
import com.baidu.swan.apps.install.SwanAppBundleHelper;
import com.baidu.swan.apps.ioc.SwanAppRuntime;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.storage.sp.SwanAppSpHelper;
import com.baidu.swan.apps.swancore.SwanAppSwanCoreManager;
import com.baidu.webkit.sdk.WebResourceRequest;
import com.baidu.webkit.sdk.WebResourceResponse;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 流式加载管理。
 * 其中已有措施：输入流共享、重定向资源
 */
public final class StreamLoadMgr {

    public static final boolean DEBUG = false;

    public static final String MODULE_TAG = "SwanStreamLoad";

    public static final String TAG = "StreamLoadMgr";

    public static final String SCHEME_HTTP = "http";

    public static final String SCHEME_FILE = "file";

    /**
     * 30标宿主地址（非本地）
     */
    public static final String TARGET_30_DOMAIN_HOST =
            Swan.get().getPackageName() + ".swanhost.smartapps.cn";

    public static final String PATH_INTERNAL_FILES = "/internal_files";

    public static final int PATH_INTERNAL_FILES_LEN = PATH_INTERNAL_FILES.length();

    /**
     * These directory paths are resolved once, at class initialization.
     */
    public static final String DIR_PATH_FILES = AppRuntime.getAppContext().getFilesDir().getAbsolutePath();

    public static final String DIR_PATH_SWAN = SwanAppBundleHelper.getBundleBaseFolder().getAbsolutePath();

    public static final String DIR_PATH_SWAN_CORE = SwanAppSwanCoreManager.getSwanCoreBaseDir(0).getAbsolutePath();

    /**
     * Soft references let the garbage collector drop cached bytes under memory pressure; getCache
     * then finds the cleared entry and removes it.
     */
    public static final Map<String, SoftReference<byte[]>> PATH_CONTENT_MAP = new ConcurrentHashMap<>();

    public static final boolean IS_STREAM_LOAD_OPT = SwanAppRuntime.getSwanAppAbTestRuntime()
            .getSwitch("swan_stream_load_opt", false);

    public static final boolean IS_STREAM_LOAD = IS_STREAM_LOAD_OPT;

    /**
     * With this false, the package loader's network tier always returns null.
     */
    public static final boolean IS_STREAM_LOAD_NET = false;

    public static final String SP_KEY_STREAM_LOAD_ENABLE = "SwanStreamLoadEnable";

    public static final String SP_KEY_STREAM_LOAD_NET = "SwanStreamLoadNet";

    private StreamLoadMgr() {
    }

    @Nullable
    public static byte[] getCache(@NonNull File file) {
        // Keyed by absolute path, the same key that putCache uses, so any File naming the same
        // location hits.
        byte[] content = StreamLoadUtils.getSoftRefValue(PATH_CONTENT_MAP, file.getAbsolutePath());
        return content;
    }

    @Nullable
    public static InputStream getResourceStream(@NonNull String path, boolean consume) {
        InputStream inputStream = FileSchemeInterceptor.getResourceStream(path);
        // Consuming reads the stream to its end and closes it. For a disk or network stream, this
        // lets the shared stream's consumer fill the memory cache without anyone using the bytes.
        if (consume) {
            StreamLoadUtils.consumeStream(inputStream);
            return null;
        }
        return inputStream;
    }

    public static boolean getStreamLoadEnableSwitch() {
        // Persisted flag, false until setStreamLoadEnableSwitch stores true.
        return SwanAppSpHelper.getInstance().getBoolean(SP_KEY_STREAM_LOAD_ENABLE, false);
    }

    public static boolean getStreamLoadNetSwitch() {
        return SwanAppSpHelper.getInstance().getBoolean(SP_KEY_STREAM_LOAD_NET, false);
    }

    @Nullable
    public static WebResourceResponse intercept(@NonNull WebResourceRequest request) {
        try {
            Uri url = request.getUrl();
            String path = url.getPath();
            // Requests with no path are not intercepted.
            if (path == null || path.length() == 0) {
                return null;
            }
            String scheme = url.getScheme();
            if (SCHEME_FILE.equals(scheme)) {
                return FileSchemeInterceptor.intercept(path);
            } else if (SCHEME_HTTP.equals(scheme) && TARGET_30_DOMAIN_HOST.equals(url.getHost())) {
                // For example, "/internal_files/a.js" keeps "/a.js" after the 15-character prefix,
                // which is appended to the files directory after a separator. Other paths on this
                // host pass through unchanged and are served only if they lie inside the swan
                // folder.
                if(path.startsWith(PATH_INTERNAL_FILES)){
                    path = DIR_PATH_FILES + File.separator + path.substring(PATH_INTERNAL_FILES_LEN);
                }
                return FileSchemeInterceptor.intercept(path);
            }
        } catch (Throwable e) {
            logError(TAG, "#intercept 获取资源[错误] request=" + request, e);
        }
        return null;
    }

    public static void logError(String tag, String msg, Throwable th) {
        SwanAppLog.error(tag, MODULE_TAG, msg, th, false);
    }

    public static void logInfo(String tag, String msg) {
        SwanAppLog.info(tag, MODULE_TAG, msg, false);
    }

    public static void putCache(@NonNull File file, @NonNull byte[] content) {
        String path = file.getAbsolutePath();
        logInfo(TAG, "#putCache path=" + path + " len=" + content.length);
        // A later put for the same path replaces the earlier entry.
        PATH_CONTENT_MAP.put(path, new SoftReference<>(content));
    }

    public static void releaseCache() {
        logInfo(TAG, "#releaseCache 释放PATH_CONTENT_MAP");
        // Drops every entry; later lookups fall back to disk or network.
        PATH_CONTENT_MAP.clear();
    }

    public static void setStreamLoadEnableSwitch(boolean open) {
        SwanAppSpHelper.getInstance().putBoolean(SP_KEY_STREAM_LOAD_ENABLE, open);
    }

    public static void setStreamLoadNetSwitch(boolean open) {
        SwanAppSpHelper.getInstance().putBoolean(SP_KEY_STREAM_LOAD_NET, open);
    }

}
