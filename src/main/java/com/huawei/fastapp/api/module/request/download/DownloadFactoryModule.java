/*
 * Validates the options of system.downloadtask downloadFile and packs them into a RequestContext.
 * It returns a DynaTypeModuleFactory that builds a DownloadModule with that context as its only
 * constructor argument. The url must be http or https and pass the domain restriction, the
 * optional file name must be short and a valid path, and timeout and header fall back to defaults.
 * Each rejection invokes the callback, when there is one, with code 202 and returns null, so no
 * task module is made.
 */
package com.huawei.fastapp.api.module.request.download;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DomainRestrictHelper;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.RequestContext;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * this api is for download file.
 */
@Module(name = "system.downloadtask", globalRegistration = true, registerType = BatchMode.BATCH)
public class DownloadFactoryModule extends QAModule {
    private static final String TAG = "DownloadFactoryModule";
    private static final long DEFAULT_TIME_OUT = 10000;
    private static final long DEFAULT_TIME_OUT_MIN_LIMIT = 200;
    private static final String KEY_URL = "url";
    private static final String KEY_HEADER = "header";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_FILE_NAME = "filename";

    private DomainRestrictHelper domainRestrictHelper = new DomainRestrictHelper();

    @JSMethod(uiThread = false, promise = false, targetType = TargetType.MODULE, target = "system.downloadtask")
    public DynaTypeModuleFactory<DownloadModule> downloadFile(Object options, JSCallback callback) {
        if (options instanceof JSONObject) {
            JSONObject param = (JSONObject) options;
            // A missing url becomes "", which checkURL rejects.
            String url = param.containsKey(KEY_URL) ? param.getString(KEY_URL) : "";
            if (!checkURL(url)) {
                onFailCallback(callback, "url request parameters are required");
                return null;
            }
            if (domainRestrictHelper.isUrlRestricted(url, 3)) {
                FastLogUtils.iF(TAG, "downloadfile url is not supported: " + url);
                onFailCallback(callback, "url is not supported.");
                return null;
            }
            String fileName = param.containsKey(KEY_FILE_NAME) ? param.getString(KEY_FILE_NAME) : null;
            if (!checkFileName(fileName)) {
                // Unlike the other failures, this one sends a plain message rather than an errMsg
                // map.
                if (callback != null) {
                    callback.invoke(Result.builder().fail("Invalid fileName param", 202));
                }
                return null;
            }
            long timeout = getTimeout(param);
            JSONObject header = getHeader(param);
            // These RequestContext fields carry other data here: method holds the url, params the
            // normalized header and callbackId the file name, which may be null.
            RequestContext requestContext = new RequestContext(mQASDKInstance);
            requestContext.method = url;
            requestContext.timeout = timeout;
            requestContext.params = header;
            requestContext.callbackId = fileName;
            requestContext.callback = callback;
            return new DynaTypeModuleFactory<>(DownloadModule.class, new Object[]{requestContext}, true, false);
        } else {
            onFailCallback(callback, "Parse upload params failed.");
            return null;
        }
    }

    /**
     * A null or empty name means no file name and is accepted. Otherwise its length in
     * default-charset bytes is capped at 255, so 100 Chinese characters (300 bytes in UTF-8) fail.
     */
    private boolean checkFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return true;
        }
        if (fileName.getBytes(Charset.defaultCharset()).length > 255) {
            return false;
        }
        return FileUtils2.isFilePathValid(fileName);
    }

    private boolean checkURL(String url) {
        return (!TextUtils.isEmpty(url) && !url.trim().isEmpty())
            && (url.trim().toLowerCase(Locale.US).startsWith("http://")
            || url.trim().toLowerCase(Locale.US).startsWith("https://"));
    }

    /**
     * A missing key or a failed read leaves the empty object, which still goes through
     * HeaderUtils.normalize.
     */
    private JSONObject getHeader(JSONObject param) {
        JSONObject header = new JSONObject();
        try {
            if (param != null && param.containsKey(KEY_HEADER)) {
                header = param.getJSONObject(KEY_HEADER);
            }
        } catch (Exception ignored) {
        }
        return HeaderUtils.normalize(header);
    }

    /**
     * Examples: no key gives 10000, 150 or 200 gives 10000, and 201 is kept; a value that fails to
     * parse leaves 10000.
     */
    private long getTimeout(JSONObject param) {
        long timeout = DEFAULT_TIME_OUT;
        if (param.containsKey(KEY_TIMEOUT)) {
            try {
                timeout = param.getLongValue(KEY_TIMEOUT);
            } catch (JSONException ignored) {
            }
            if (timeout <= DEFAULT_TIME_OUT_MIN_LIMIT) {
                timeout = DEFAULT_TIME_OUT;
            }
        }
        return timeout;
    }

    /**
     * Wraps cause as {errMsg: cause} with code 202, and a null callback is skipped.
     */
    private void onFailCallback(JSCallback callback, String cause) {
        if (callback != null) {
            Map<String, String> retData = new HashMap<>();
            retData.put("errMsg", cause);
            callback.invoke(Result.builder().fail(retData, 202));
        }
    }
}
