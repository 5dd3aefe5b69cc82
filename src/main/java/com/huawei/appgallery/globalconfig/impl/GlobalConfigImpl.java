/*
 * Returns global config values for a RequestSpec as a Task, keeping one shared in-memory
 * ConfigValuesImpl in a static field. fetchAppConfig first rebuilds that cache through readFromDB
 * when it is missing, belongs to another spec, or, in a child process, is older than
 * cacheValidTime. It then picks a callable: AsyncCaller runs doFetch in the background to query
 * the server, build new values from the old cache plus the response, and write them to the
 * database. SyncCaller hands back the cache, and DefaultCaller gives empty values. configValues,
 * serverAgent and lastRefreshTime are static, so every instance and thread shares them.
 */
package com.huawei.appgallery.globalconfig.impl;

import androidx.annotation.NonNull;

import com.huawei.appgallery.globalconfig.GlobalConfigLog;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.IGlobalConfig;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.appgallery.globalconfig.impl.req.GlobalConfigRequest;
import com.huawei.appgallery.globalconfig.impl.req.GlobalConfigResponse;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ArrayUtils2;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * 全局配置获取。
 */
@ApiDefine(uri = IGlobalConfig.class)
public class GlobalConfigImpl implements IGlobalConfig {

    private static final String TAG = "GlobalConfigImpl";

    static {
        // Runs at class load, so the response type is registered for this API method before any
        // doFetch call sends the request.
        ServerReqRegister.registerResponse(GlobalConfigRequest.APIMETHOD,
                GlobalConfigResponse.class);
    }

    /**
     * One cache for whichever spec was used last; it is replaced, never edited in place, and
     * volatile so background tasks see the newest reference.
     */
    private static volatile ConfigValuesImpl configValues;

    /**
     * Created lazily by doFetch on first use and then reused for later requests.
     */
    private static volatile IServerAgent serverAgent;

    /**
     * 全局配置获取后内存缓存的有效期
     */
    private static long cacheValidTime = 1000 * 30;

    /**
     * 全局配置获取的时间
     */
    private static volatile long lastRefreshTime;

    /**
     * 从服务器刷新配置
     */
    private static ConfigValues doFetch(RequestSpec spec) {
        GlobalConfigRequest request = new GlobalConfigRequest();
        request.setServiceType_(spec.getServiceType());
        // Keys are sent only when present, as one string from Arrays.toString, e.g. {"a","b"}
        // becomes "[a, b]".
        if (!ArrayUtils2.isEmpty(spec.getConfigKeys())) {
            request.setConfigKeys(Arrays.toString(spec.getConfigKeys()));
        }
        request.setServiceCountry(spec.getServiceCountry());
        if (serverAgent == null) {
            serverAgent = ComponentRepository.getRepository().lookup("ServerReqKit").create(IServerAgent.class);
        }
        ResponseBean res = serverAgent.invokeServer(request);
        // Success needs the right response type and both codes equal to zero; anything else falls
        // through to the error log.
        if (res instanceof GlobalConfigResponse && res.getRtnCode_() == 0
                && res.getResponseCode() == 0) {
            GlobalConfigResponse response = (GlobalConfigResponse) res;
            // The previous cache is passed in along with the new response, and the result replaces
            // the cache before it is persisted and returned.
            configValues = new ConfigValuesImpl(configValues, spec, response);
            configValues.writeToDB();
            return configValues;
        }
        GlobalConfigLog.LOG.e(TAG, "response failed, rtnCode:" + res.getRtnCode_() + ", responseCode:" +
                res.getResponseCode() + ", rtnDesc:" + res.getRtnDesc_());
        // On failure the caller gets empty values while the existing cache stays as it was.
        return new ConfigValuesImpl();
    }

    /**
     * 判断内存缓存是否可用：在子进程中且缓存时间已超过{@link #cacheValidTime}时不可用。
     */
    private static boolean isChildProcessCacheAvailable() {
        // Only child processes expire the cache; the main process always gets true. Example:
        // refreshed at 1000 ms, at 31001 ms 31001 > 31000, so it returns false.
        if (ApplicationWrapper.getInstance().isChildProcess()
                && System.currentTimeMillis() > lastRefreshTime + cacheValidTime) {
            GlobalConfigLog.LOG.i(TAG, "isChildProcessCacheAvailable");
            return false;
        }
        return true;
    }

    private static void readFromDB(RequestSpec spec) {
        // Repeats the caller's check so that a cache which still matches and is fresh is not
        // rebuilt.
        if (configValues != null && configValues.isMatch(spec) && isChildProcessCacheAvailable()) {
            return;
        }
        // The timestamp is set here, not in doFetch, so child-process expiry counts from the last
        // rebuild.
        lastRefreshTime = System.currentTimeMillis();
        configValues = new ConfigValuesImpl(spec);
    }

    @Override
    public Task<ConfigValues> fetchAppConfig(@NonNull RequestSpec spec) {
        // Null is handled despite the annotation, and the caller gets empty values instead of an
        // exception.
        if (spec == null) {
            GlobalConfigLog.LOG.e(TAG, "requestspec is null!");
            return Tasks.call(new DefaultCaller());
        }
        // Brings the cache in line with this spec before the branches below read it.
        if (configValues == null || !configValues.isMatch(spec) || !isChildProcessCacheAvailable()) {
            readFromDB(spec);
        }
        // A forced refresh always queries the server, whatever the cache holds.
        if (spec.isForceRefresh()) {
            return Tasks.callInBackground(new AsyncCaller(spec));
        } else if (spec.cacheOnly() || !ArrayUtils2.isEmpty(spec.getConfigKeys())
                || (configValues != null && configValues.isAvailable(spec))) {
            // Cache-only requests, explicit key lists and cases where the cache already has usable
            // values are answered from the cache alone.
            return Tasks.call(new SyncCaller(spec));
        }
        // 子进程中不请求服务器，直接返回默认配置
        if (ApplicationWrapper.getInstance().isChildProcess()) {
            return Tasks.call(new DefaultCaller());
        }
        // Only the main process with no usable cache reaches the server here.
        return Tasks.callInBackground(new AsyncCaller(spec));
    }

    public static class DefaultCaller implements Callable<ConfigValues> {

        private DefaultCaller() {}

        @Override
        public ConfigValues call() {
            return new ConfigValuesImpl();
        }
    }

    public static class AsyncCaller implements Callable<ConfigValues> {

        private final RequestSpec spec;

        public AsyncCaller(RequestSpec spec) {
            this.spec = spec;
        }

        @Override
        public ConfigValues call() {
            return doFetch(spec);
        }
    }

    public static class SyncCaller implements Callable<ConfigValues> {

        private final RequestSpec spec;

        public SyncCaller(RequestSpec spec) {
            this.spec = spec;
        }

        @Override
        public ConfigValues call() {
            // Read when the task runs, so it sees the cache at that moment; it returns empty
            // values unless the cache matches the spec and reports itself available.
            if (configValues != null && configValues.isMatch(spec) && configValues.isAvailable(spec)) {
                return configValues;
            }
            return new ConfigValuesImpl();
        }
    }
}
