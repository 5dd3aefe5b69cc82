/*
 * Serves the app's launch options and enter options to JavaScript as JSON, synchronously and off
 * the UI thread. Both public methods share getParams, which picks the options object by method
 * name, copies path, scene, query, referrerInfo and restartAtomicServiceValue, and uses the
 * configured first page when the path is empty. Any exception while reading the config yields a
 * fallback object with empty path, scene and query and a referrerInfo holding an empty packageName
 * and extraData.
 */
package com.huawei.ascf.api.device;

import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.app.config.AppConfig;
import com.huawei.ascf.framework.app.config.LaunchOptions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Module(name = "system.lifeCycle")
public class LifeCycleModule extends BaseModule {
    private static final String TAG = "LifeCycleModule";

    public LifeCycleModule(String instanceId) {
        super(instanceId);
    }

    @JSMethod(uiThread = false)
    public Object getEnterOptionsSync() {
        return getParams("getEnterOptionsSync");
    }

    @JSMethod(uiThread = false)
    public Object getLaunchOptionsSync() {
        return getParams("getLaunchOptionsSync");
    }

    /**
     * 获取单页应用启动参数
     *
     * @param method 请求方法
     * @return JSONObject 请求参数
     */
    private Object getParams(String method) {
        try {
            AppConfig appConfig = mAppInstance.getAppConfig();
            JSONObject mLifeCycle = new JSONObject();
            LaunchOptions options;

            // Any method name other than getLaunchOptionsSync, including getEnterOptionsSync,
            // reads the enter options nested inside the launch options.
            if (TextUtils.equals("getLaunchOptionsSync", method)) {
                options = appConfig.getLaunchOptions();
            } else {
                options = appConfig.getLaunchOptions().getEnterOptions();
            }

            String path = options.getPath();

            // 如果options中的path为空，则将path的值设为默认首页
            mLifeCycle.put("path", TextUtils.isEmpty(path) ? mAppInstance.getAppConfig().getFirstPath() : path);
            // With org.json, a null value from options leaves that key out of the result instead
            // of storing null.
            mLifeCycle.put("scene", options.getScene());
            mLifeCycle.put("query", options.getQuery());
            mLifeCycle.put("referrerInfo", options.getReferrerInfo());
            mLifeCycle.put("restartAtomicServiceValue", options.getRestartAtomicServiceValue());
            return mLifeCycle;
        } catch (Exception e) {
            // Catches every exception, including a null config or null options, so the caller gets
            // an object instead of an error; restartAtomicServiceValue is absent from this
            // fallback.
            AscfTrace.e(TAG, "Error occurred from " + method, e);
            Map<String, Object> data = new HashMap<>();
            Map<String, Object> map = new HashMap<>();
            map.put("packageName", "");
            map.put("extraData", new JSONObject());
            data.put("path", "");
            data.put("scene", "");
            data.put("query", new JSONObject());
            data.put("referrerInfo", new JSONObject(map));
            return new JSONObject(data);
        }
    }
}
