/*
 * Runs the configured background preloads for one app instance and keeps their responses in memory
 * for script code to pull. An app event starts a worker thread that reads the preload entries,
 * gets the stored token once, and sends one request per valid entry. Each non-empty response is
 * cached under its fetchType, and then the JS global triggerOnBackgroundFetchData is evaluated.
 * The token is kept encrypted in the app's SharedPreferences under a per-account key, next to a
 * needToken flag that saveFetchToken keeps in step.
 */
package com.huawei.ascf.framework.capability.preload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.network.RequestModule;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.CryptoUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PreloadController {
    private final AppInstance appInstance;
    /**
     * Maps fetchType to raw response text; it is filled from request callbacks, and a later
     * response for the same fetchType replaces the earlier one.
     */
    private Map<String, String> cachedResults = new HashMap<>();

    public PreloadController(AppInstance appInstance) {
        this.appInstance = appInstance;
        appInstance.getEventEmitter().on("StartBackgroundFetchData", this::startBackgroundFetch);
    }

    /**
     * Returns "" whenever no token should be sent: needToken is false, waitForLogin fails, nothing
     * is stored, or decryption yields empty. In the last case the stored value is overwritten
     * through saveFetchToken(""), which also recomputes needToken.
     */
    private String getStoredToken() {
        if (!getPreferences().getBoolean("needToken", false)) {
            AscfTrace.i("PreloadController", "no needToken");
            return "";
        }
        AscfTrace.i("PreloadController", "needToken");
        if (!AscfAccountService.waitForLogin()) {
            return "";
        }
        String encryptToken = getPreferences().getString(getTokenPrefKey(), "");

        if (StringUtils.isEmpty2(encryptToken)) {
            return "";
        }
        String ret = CryptoUtil.decryptString(encryptToken);
        if (StringUtils.isEmpty2(ret)) {
            saveFetchToken("");
        }
        return ret;
    }

    private String getTokenPrefKey() {
        // Keyed per account, so account id 42 gives "token_42" and a token saved under one account
        // is not read after a switch.
        return "token_" + AppInstanceManager.getAccountId();
    }

    private void notifyFetchComplete() {
        AscfTrace.i("PreloadController", "notifyFetchComplete");
        appInstance.getRuntime().getJSEngineAdapter().evaluate("globalThis.triggerOnBackgroundFetchData()", null);
    }

    private void performBackgroundFetch() {
        AscfTrace.i("PreloadController", "performBackgroundFetch start");

        try {
            if (appInstance == null || appInstance.getAppConfig() == null) {
                AscfTrace.e("PreloadController", "performBackgroundFetch: appInstance or appConfig is null");
                return;
            }

            List<PreloadConfig> allConfigs = appInstance.getAppConfig().getPreloadConfig(appInstance.getSourcePath());
            if (CollectionUtil.isEmpty(allConfigs)) {
                AscfTrace.i("PreloadController", "performBackgroundFetch: no preload config found");
                return;
            }
            // Read once before the loop, so the login wait and decryption happen at most once per
            // run and every entry uses the same token.
            String token = getStoredToken();

            for (PreloadConfig entry : allConfigs) {
                if (TextUtils.isEmpty(entry.fetchType) || TextUtils.isEmpty(entry.url)) {
                    AscfTrace.e("PreloadController", "performBackgroundFetch: invalid config, fetchType or url is empty");
                    continue;
                }
                // A per-entry try keeps one failing request from stopping the remaining entries.
                try {
                    executeFetchRequest(entry, token);
                } catch (Exception e) {
                    AscfTrace.e("PreloadController", "performBackgroundFetch: fetch request failed for fetchType=" + entry.fetchType + ", error=" + e.getMessage());
                }
            }

        } catch (Exception e) {
            AscfTrace.e("PreloadController", "performBackgroundFetch error: " + e.getMessage());
        }
    }

    /**
     * 将业务token加密后存入SharedPreferences，用于设置fetch请求的header
     * @param token 业务token
     */
    public void saveFetchToken(String token) {
        AscfTrace.i("PreloadController", "setToCache");
        try {
            String ret = CryptoUtil.encryptString(token);
            // Two separate edits: the encrypted token first, then needToken, which is true only
            // when encryption produced a non-empty string and is the first thing getStoredToken
            // checks.
            getPreferences().edit().putString(getTokenPrefKey(), ret).apply();
            getPreferences().edit().putBoolean("needToken", !StringUtils.isEmpty2(ret)).apply();
        } catch (Exception e) {
            AscfTrace.e("PreloadController", "setBackgroundFetchToken error: " + e.getMessage());
        }
    }

    private void startBackgroundFetch(Object unit) {
        AscfTrace.i("PreloadController", "start background fetch");

        // The emitter returns at once; the whole run, including the login wait in getStoredToken,
        // happens on this named thread.
        ThreadUtil.executeNamed(() -> performBackgroundFetch(), "BackgroundFetchThread");
    }

    private SharedPreferences getPreferences() {
        // The preferences file is named after AppInstanceManager's current app id, not one taken
        // from appInstance, so the token and flag belong to whichever app is current.
        String appId = AppInstanceManager.getCurrentAppId();
        return appInstance.getContext().getSharedPreferences(appId, Context.MODE_PRIVATE);
    }


    /**
     * 获取背景预加载的数据
     * @return 缓存的预加载数据
     */
    public String getBackgroundFetchDataFromNative() {
        AscfTrace.i("PreloadController", "getBackgroundFetchDataFromNative");

        // Only a response cached under fetchType "pre" is returned; null comes back until such a
        // response arrives, and responses under other fetchTypes are not reachable here.
        String resultKey = "pre";
        return getCachedData(resultKey);
    }

    @NonNull
    private static JSONObject buildRequestJson(PreloadConfig config, String token) {
        JSONObject ret = new JSONObject();
        JsonUtil.set(ret,"id", config.getFetchType());
        JsonUtil.set(ret,"method", config.getMethod());
        JsonUtil.set(ret,"url", config.getUrl());
        JsonUtil.set(ret,"data", config.getData());
        // An empty or null dataType becomes "text"; responseType is always "text", and HTTP/2,
        // profiling and caching are off for every preload.
        JsonUtil.set(ret,"dataType", StringUtils.isEmpty2(config.getDataType()) ? "text" : config.getDataType());
        JsonUtil.set(ret,"responseType", "text");
        JsonUtil.set(ret,"enableHttp2", false);
        JsonUtil.set(ret,"enableProfile", false);
        JsonUtil.set(ret,"enableCache", false);

        JSONObject headers = new JSONObject();
        if (config.getHeaders() != null) {
            // The headers are copied by re-parsing their string form, so adding the token does not
            // change config.headers.
            headers = JsonUtil.parseJsonSafe(config.getHeaders().toString(), new JSONObject());
        }
        if (!StringUtils.isEmpty2(token)) {
            // For example, an empty tokenKey and token "abc" add "token":"abc", while tokenKey
            // "Auth" adds "Auth":"abc".
            JsonUtil.set(headers,StringUtils.defaultIfEmpty(config.getTokenKey(), "token"), token);
        }
        JsonUtil.set(ret,"header",headers);
        return ret;
    }

    private void executeFetchRequest(PreloadConfig config, String token) throws IOException {
        AscfTrace.i("PreloadController", "executeFetchRequest: fetchType=" + config.fetchType);

        JSONObject requestJson = buildRequestJson(config, token);
        RequestModule requestModule = appInstance.getApisManager().getMethodManager().getRequestModule();
        // Without a request module the entry is dropped with no log and no cache entry.
        if (requestModule == null) {
            return;
        }
        requestModule.request(requestJson, new ICallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                if (result == null) {
                    AscfTrace.e("PreloadController", "executeFetchRequest onSuccess but result is null");
                    return;
                }
                AscfTrace.i("PreloadController", "fetch request success");
                // Only the result's "data" field is kept, as a string; optString turns a missing
                // field into "", which counts as no result.
                String data = result.optString("data");
                if (StringUtils.isEmpty2(data)) {
                    return;
                }
                // The value is cached before notifying, so script code reacting to the trigger can
                // already read it.
                putCachedData(config.fetchType, data);
                notifyFetchComplete();
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {

            }
        });
    }

    private void putCachedData(String key, String data) {
        cachedResults.put(key, data);
    }

    private String getCachedData(String key) {
        return cachedResults.get(key);
    }
}
