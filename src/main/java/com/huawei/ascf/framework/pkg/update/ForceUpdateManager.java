/*
 * Pulls the manifest and app script from a development server named in the current app's debug
 * options and hot-loads them into the running app. refreshManifest fetches manifest.json, and only
 * a non-empty result triggers the app.js fetch. Only a non-empty app.js leads to applyHotload with
 * both strings, followed by a runtime restart. Each fetch resolves the server again through
 * getAscfDevServer, and a missing link, failed request or non-success status ends the chain with
 * at most a log line. The singleton also holds two flags that this class only sets and reads
 * through its accessors.
 */
package com.huawei.ascf.framework.pkg.update;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.config.DebugOptions;
import com.huawei.ascf.framework.pkg.config.ManifestConfig;

import java.io.IOException;
import java.util.Objects;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ForceUpdateManager {
    /**
     * Volatile so the double-checked lock in getInstance does not hand out a partly built
     * instance.
     */
    private static volatile ForceUpdateManager instance;
    private static final Object lock = new Object();

    private boolean enabled = true;
    private boolean forceUpdate = false;
    private boolean updateRequired = false;

    public static ForceUpdateManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ForceUpdateManager();
                }
            }
        }

        return instance;
    }

    public boolean getUpdateRequired() {
        return updateRequired;
    }

    public void setUpdateRequired(boolean updateRequired) {
        this.updateRequired = updateRequired;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void refreshManifest() {
        fetchFileString("manifest.json", this::refreshAppJs);
    }

    private void refreshAppJs(String manifestStr) {
        if (TextUtils.isEmpty(manifestStr)) {
            AscfTrace.e("ForceUpdateManager", "manifestStr null");
            return;
        }
        // The manifest string is captured in the lambda so both files reach refreshAppAndManifest
        // together.
        fetchFileString("app.js", appJsStr -> refreshAppAndManifest(manifestStr, appJsStr));
    }

    private static void refreshAppAndManifest(String manifestStr, String appJsStr) {
        if (TextUtils.isEmpty(appJsStr)) {
            AscfTrace.e("ForceUpdateManager", "appJsStr null");
            return;
        }

        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            return;
        }
        // The strings are handed to applyHotload before restartRuntime is called.
        appInstance.getAppService().applyHotload(appJsStr, manifestStr);
        appInstance.getRuntime().restartRuntime();
        AscfTrace.i("ForceUpdateManager", "refresh appjs\u3001mainfest");
    }

    public void fetchFileString(String fileName, Consumer<String> callback) {
        // With no server configured, nothing is requested and the callback is never called.
        if (getAscfDevServer() == null) {
            return;
        }
        // The file name is joined with a single slash, so a server value S yields S/manifest.json.
        String fileUrl = getAscfDevServer() + "/" + fileName;

        OkHttpUtil.enqueue(new Request.Builder().url(fileUrl).get().build(), new Callback()
        {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Failures are only logged; the callback is not called, so the refresh chain stops
                // here.
                AscfTrace.e("ForceUpdateManager", "getFileStringForceUpdate fail");
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    AscfTrace.e("ForceUpdateManager", "getFileStringForceUpdate status " + response.code());
                    // Closes the unread response on a non-success status; the callback is not
                    // called.
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                // The body is read only on a success status. A null body throws from
                // requireNonNull.
                String rs = Objects.requireNonNull(body).string();
                callback.accept(rs);
            }
        });
    }

    public String getAscfDevServer() {
        AppInstance appInstance = AppInstanceManager.getCurrentInstance();
        if (appInstance == null) {
            AscfTrace.e("ForceUpdateManager", "getAscfDevService appInstance null");
            return null;
        }
        AppConfig appConfig = appInstance.getAppConfig();
        if (appConfig == null) {
            AscfTrace.e("ForceUpdateManager", "appConfig null");
            return null;
        }
        ManifestConfig manifestConfig = appConfig.getManifest();
        if (manifestConfig == null) {
            AscfTrace.e("ForceUpdateManager", "manifestConfig null");
            return null;
        }
        DebugOptions debugOptions = manifestConfig.getDebugOptions();
        if (debugOptions == null) {
            AscfTrace.e("ForceUpdateManager", "debugOptions null");
            return null;
        }
        // Each link in the chain (instance, config, manifest, debug options) is checked, and the
        // first null is logged and returns null.
        return debugOptions.getAscfDevServer();
    }
}
