/*
 * Validates a script's upload parameters and, when they pass, returns a factory that builds an
 * UploadModule carrying them. uploadFile requires a non-blank url that the domain helper does not
 * restrict, and a files array in which every entry has a non-blank uri that resolves for the
 * current instance. Each failed check reports an error message through the callback and returns
 * null. The method, header, data and timeout are read leniently, using defaults when absent or
 * malformed, and are packed with the module's OkHttpClient into an UploadConfig. That client is
 * built on the first valid call and reused by later calls.
 */
package com.huawei.fastapp.api.module.request.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DomainRestrictHelper;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.HttpClientConfigurator;
import com.huawei.fastapp.HttpClientManager;
import com.huawei.fastapp.NetworkInspectorInterceptor;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * provide api for http upload poster
 */
@Module(name = "system.uploadtask", registerType = BatchMode.BATCH, globalRegistration = true)
public class UploadFactoryModule extends QAModule {
    private static final String TAG = "UploadFactoryModule";

    private static final String KEY_URL = "url";

    private static final String KEY_HEADER = "header";

    private static final String KEY_DATA = "data";

    private static final String KEY_FILES = "files";

    private static final String KEY_METHOD = "method";

    private static final String KEY_TIMEOUT = "timeout";

    private static final String KEY_URI = "uri";

    private static final long DEFAULT_TIME_OUT = 10000L;

    /**
     * A timeout at or below this limit is replaced by the default: 150 and 200 both become 10000,
     * while 201 stays 201.
     */
    private static final long DEFAULT_TIME_OUT_MIN_LIMIT = 200L;

    private DomainRestrictHelper domainRestrictHelper = new DomainRestrictHelper();

    private OkHttpClient mClient;

    /**
     * Rejects an empty array, a null entry, or a uri that is null, empty or only whitespace (such
     * as "  "). It also rejects any uri that FileUtils2.resolveUri maps to null, so one bad entry
     * fails the whole list.
     */
    private boolean checkFiles(JSONArray files) {
        if (files.isEmpty()) {
            return false;
        }
        int size = files.size();
        for (int i = 0; i < size; i++) {
            JSONObject item = files.getJSONObject(i);
            if (item == null) {
                return false;
            }
            String path = item.getString(KEY_URI);
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            if (TextUtils.isEmpty(path.trim())) {
                return false;
            }
            if (FileUtils2.resolveUri(mQASDKInstance, path) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an empty array when param is null or has no "data" key; a value that cannot be read
     * as an array throws before the assignment, so the empty array is kept.
     */
    private JSONArray getData(JSONObject param) {
        JSONArray arr = new JSONArray();
        if (param == null) {
            return arr;
        }
        try {
            if (param.containsKey(KEY_DATA)) {
                arr = param.getJSONArray(KEY_DATA);
            }
        } catch (Exception e) {
            // a malformed "data" value leaves the empty array
        }
        return arr;
    }

    private JSONArray getFiles(JSONObject param) {
        JSONArray arr = new JSONArray();
        if (param == null) {
            return arr;
        }
        try {
            if (param.containsKey(KEY_FILES)) {
                arr = param.getJSONArray(KEY_FILES);
            }
        } catch (Exception e) {
            // a malformed "files" value leaves the empty array
        }
        return arr;
    }

    /**
     * Every path, including a null param, passes through HeaderUtils.normalize, so callers always
     * get a normalized object.
     */
    private JSONObject getHeader(JSONObject param) {
        JSONObject header = new JSONObject();
        if (param == null) {
            return HeaderUtils.normalize(header);
        }
        try {
            if (param.containsKey(KEY_HEADER)) {
                header = param.getJSONObject(KEY_HEADER);
            }
        } catch (Exception e) {
            // a malformed "header" value leaves the empty object
        }
        return HeaderUtils.normalize(header);
    }

    /**
     * Only called with a non-null param. If the key is present with no usable number, getLongValue
     * yields 0, which the limit check turns into the default.
     */
    private long getTimeout(JSONObject param) {
        if (!param.containsKey(KEY_TIMEOUT)) {
            return DEFAULT_TIME_OUT;
        }
        long timeout = DEFAULT_TIME_OUT;
        try {
            timeout = param.getLongValue(KEY_TIMEOUT);
        } catch (JSONException exception) {
            // an unparsable timeout falls back to the default
        }
        if (timeout <= DEFAULT_TIME_OUT_MIN_LIMIT) {
            return DEFAULT_TIME_OUT;
        } else {
            return timeout;
        }
    }

    /**
     * Starts from the shared HttpClientManager client through newBuilder. OkHttp then shares its
     * connection pool and dispatcher while allowing separate settings. The configurator receives
     * the instance only when it is a FastSDKInstance, and null otherwise.
     */
    private void initClient() {
        OkHttpClient.Builder builder = HttpClientManager.getInstance().getClient().newBuilder();
        if (mQASDKInstance instanceof FastSDKInstance) {
            builder = HttpClientConfigurator.getInstance().configure(builder, (FastSDKInstance) mQASDKInstance);
        } else {
            builder = HttpClientConfigurator.getInstance().configure(builder, null);
        }
        if (NetworkInspectorInterceptor.isInspectorAvailable()) {
            builder = builder.addNetworkInterceptor(new NetworkInspectorInterceptor());
        }
        mClient = builder.build();
    }

    /**
     * Sends fail code 202 with a single errMsg entry; with a null callback the failure is dropped.
     */
    private void onFailCallback(JSCallback callback, String errMsg) {
        if (callback != null) {
            Map<String, String> errMap = new HashMap<>(1);
            errMap.put("errMsg", errMsg);
            callback.invoke(Result.builder().fail(errMap, 202));
        }
    }

    /**
     * get UploadModule to upload file
     *
     * @param param the upload parameters
     * @param callback the callback function invoked with the upload result
     * @return factory creating the UploadModule, or null if the parameters are invalid
     */
    @JSMethod(uiThread = false, promise = false, target = "system.uploadtask", targetType = TargetType.MODULE)
    public DynaTypeModuleFactory<UploadModule> uploadFile(Object param, JSCallback callback) {
        // Any param that is not a JSON object is reported as a parse failure.
        if (param instanceof JSONObject) {
            JSONObject jsParams = (JSONObject) param;
            // A missing url becomes "" so that it fails the same blank check as "" or "   ".
            String url = jsParams.containsKey(KEY_URL) ? jsParams.getString(KEY_URL) : "";
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                onFailCallback(callback, "url request parameters are required");
                return null;
            }

            // check domainstrict
            if (domainRestrictHelper.isUrlRestricted(url, 4)) {
                FastLogUtils.iF(TAG, "uploadFile factory url is not supported: " + url);
                onFailCallback(callback, "url is not supported.");
                return null;
            }
            // Files are validated before the client is created, so an invalid call never builds a
            // client.
            JSONArray files = getFiles(jsParams);
            if (!checkFiles(files)) {
                onFailCallback(callback, "files request parameters are required");
                return null;
            }

            // A missing method becomes "", which Builder2.method ignores, so the request stays
            // POST; "put" would become "PUT".
            String method = jsParams.containsKey(KEY_METHOD) ? jsParams.getString(KEY_METHOD) : "";
            // mClient is created once per module object, and later uploads reuse it along with any
            // interceptors added in initClient.
            if (mClient == null) {
                initClient();
            }

            UploadConfig config =
                new UploadConfig.Builder2(mQASDKInstance, mClient).url(url).method(method).header(getHeader(jsParams))
                    .data(getData(jsParams)).files(files).timeout(getTimeout(jsParams)).callback(callback).build();

            // The config is the single constructor argument for UploadModule, whose constructor
            // starts the request.
            return new DynaTypeModuleFactory<>(UploadModule.class, new Object[] {config}, true, false);
        } else {
            onFailCallback(callback, "Parse upload params failed.");
            return null;
        }
    }
}
