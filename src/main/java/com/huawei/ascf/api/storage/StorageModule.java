/*
 * Gives JS callers key/value storage under the module name "system.storage". The data lives in one
 * private SharedPreferences file for each pair of app id and account id. Values are written as
 * JSON strings and parsed back on read. Writes are checked against a 1 MiB limit per value and a
 * 10 MiB total, where the total is the byte length of the preferences XML file on disk. The
 * callback methods mostly delegate to their Sync counterparts and turn an AscfException into
 * onFail. mSpFile caches the File for the current preferences name and is shared by the size
 * checks and deleteFile.
 */
package com.huawei.ascf.api.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * StorageModule 存储API模块
 */
@Module(name = "system.storage")
public class StorageModule extends BaseModule {
    private static final String TAG = "StorageModule";

    /**
     * Limit per value of 1,048,576. checkParam(key, data) compares it with the character count of
     * the value's JSON text, not its UTF-8 bytes.
     */
    private static final long BYTE_DATA_LIMIT = 1024 * 1024;

    /**
     * Total limit of 10,485,760 bytes, compared with the current file size plus the incoming data.
     * getStorageInfoSync reports it as 10240 KB.
     */
    private static final long BYTE_STORAGE_LIMIT = BYTE_DATA_LIMIT * 10;

    /**
     * Sentinel default for getString, so an absent key can be told apart from a stored value,
     * including an empty one.
     */
    private static final String DEFAULT_VALUE = "__^ascf_def_value$__";

    /**
     * Set by loadPreferenceSize and rebuilt when the preferences name changes. It is nulled only
     * after a successful delete.
     */
    private File mSpFile;

    public StorageModule(String appId) {
        super(appId);
    }

    /**
     * Rejects a missing or JSON-null value first, then any value that getJSONArray cannot return
     * as an array.
     */
    private void checkBatchParam(JSONObject params, String key) {
        Object valueObj = params.opt(key);
        if (JsonUtil.isNull(valueObj)) {
            throw ErrorCode.PARAMETER_ERROR.createException(key + " is required");
        }
        try {
            // 判断属性是否为数组，如果不是，getJSONArray会抛异常
            params.getJSONArray(key);
        } catch (JSONException e) {
            throw ErrorCode.PARAMETER_ERROR.createException(key + " is not type array." + "value = "
                    + valueObj + ", " + valueObj.toString());
        }
    }

    /**
     * Sums the UTF-8 byte length of every key and every serialized value, then adds the current
     * file size. For example, key "ab" with value 12 adds 2 + 2 = 4 bytes. The whole batch is
     * rejected before anything is written.
     */
    private void checkBatchSetSize(JSONArray kvList) throws JSONException {
        long len = 0;
        for (int i = 0; i < kvList.length(); i++) {
            JSONObject kv = kvList.getJSONObject(i);
            String key;
            try {
                key = kv.getString("key");
            } catch (JSONException e) {
                throw ErrorCode.PARAMETER_ERROR.createExceptionWithCause("key is required or must be string", e);
            }

            Object value = kv.opt("value");
            len += key.getBytes(StandardCharsets.UTF_8).length;
            if (value != null) {
                len += JsonUtil.toJsonStr(value).getBytes(StandardCharsets.UTF_8).length;
            }
        }

        if (getCurSize() + len > BYTE_STORAGE_LIMIT) {
            throw ErrorCode.BATCH_SET_STORAGE_ERROR.createException("exceed data max length");
        }
    }

    /**
     * Validates the key first, then requires non-null data. The length used is the character count
     * of the data's JSON text.
     */
    private void checkParam(Object key, Object data) {
        checkParam(key);

        if (JsonUtil.isNull(data)) {
            throw ErrorCode.PARAMETER_ERROR.createException("data is Empty");
        }

        int len = JsonUtil.toJsonStr(data).length();
        if (len > BYTE_DATA_LIMIT) {
            throw ErrorCode.COMMON_ERROR.createException("exceed data max length");
        }

        // Example: a 10,485,000-byte file plus 1,000 characters gives 10,486,000, which exceeds
        // 10,485,760 and throws.
        if (this.getCurSize() + len <= (double) BYTE_STORAGE_LIMIT) {
            return;
        }
        throw ErrorCode.BATCH_SET_STORAGE_ERROR.createException("exceed data max length");
    }

    /**
     * loadPreferenceSize runs first so that mSpFile points at the current account's file before it
     * is deleted.
     */
    private void deleteFile() {
        loadPreferenceSize(getPreferenceName());
        if (mSpFile != null && mSpFile.exists()) {
            if (mSpFile.delete()) {
                mSpFile = null;
            }
        }
    }

    /**
     * Each key is checked with checkParam, and the parsed values are appended in keyList order.
     * The first invalid key aborts the loop and leaves earlier values in dataList.
     */
    private void getBatchData(JSONObject params, JSONArray dataList) throws JSONException {
        JSONArray keyList = params.getJSONArray("keyList");
        for (int i = 0; i < keyList.length(); i++) {
            String key = keyList.getString(i);
            checkParam(key);
            String value = getSettings().getString(key, "");
            // An absent key reads as "", so its slot still exists and the indexes stay aligned
            // with keyList.
            dataList.put(JsonUtil.parseAnyJsonSafe(value, ""));
        }
    }

    /**
     * Returns 0 without touching the disk when the preferences hold no entries; otherwise returns
     * the XML file length in bytes.
     */
    private double getCurSize() {
        Map<String, ?> kv = getSettings().getAll();
        String name = getPreferenceName();
        return kv.size() == 0 ? 0 : loadPreferenceSize(name);
    }

    /**
     * Returns DEFAULT_VALUE when the key is absent. The callers compare against it to report "not
     * found".
     */
    private String getDataJsonStr(JSONObject params) {
        Object keyObj = params.opt("key");
        checkParam(keyObj);
        return getSettings().getString((String) keyObj, DEFAULT_VALUE);
    }

    /**
     * Joins app id and account id, so "app1" and "u9" give "app1u9" and each account gets a
     * separate store. Throws if either part is empty.
     */
    private String getPreferenceName() {
        String appId = getAppId();
        String userId = AppInstanceManager.getAccountId();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(userId)) {
            throw ErrorCode.COMMON_ERROR.createException("operation failed");
        }
        return String.format("%s%s", appId, userId);
    }

    /**
     * Resolves the name on every call, so a change of account id switches to another file.
     */
    private SharedPreferences getSettings() {
        String preferenceName = getPreferenceName();
        Context context = mAppInstance.getContext();
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * Returns the size in bytes, or 0 when there is no name or no context.
     */
    private double loadPreferenceSize(String preferenceName) {
        if (TextUtils.isEmpty(preferenceName) || mAppInstance.getContext() == null) {
            AscfTrace.e("StorageModule", "filename is empty or context is null");
            return 0;
        }
        if (mSpFile == null || !mSpFile.getName().equals(preferenceName + ".xml")) {
            // Builds <data dir>/shared_prefs/<name>.xml, with the data dir taken as the parent of
            // the cache dir. The File is cached in mSpFile and rebuilt when the name changes.
            String relativePath = "shared_prefs" + File.separator + preferenceName + ".xml";
            mSpFile = new File(mAppInstance.getContext().getCacheDir().getParent(), relativePath);
            try {
                AscfTrace.d("StorageModule", "sp file:" + mSpFile.getCanonicalPath());
            } catch (IOException e) {
                AscfTrace.e("StorageModule", "get sp file path exception: " + e.getMessage());
            }
        }
        // A file that does not exist yet counts as 0. Because apply() writes to disk
        // asynchronously, this length can lag behind recent writes.
        return mSpFile.exists() ? mSpFile.length() : 0;
    }

    /**
     * Returns {"data": previous value}, with "" for an absent key. Exceptions after the key check
     * are only logged, so the caller still gets the partial JSON.
     */
    private String removeStorageSync(Object keyObj) {
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        JSONObject resultJSON = new JSONObject();
        checkParam(keyObj);
        try {
            sp = getSettings();
            String oldValue = sp.getString((String) keyObj, "");
            editor = sp.edit();
            editor.remove((String) keyObj);
            editor.apply();

            resultJSON.put("data", oldValue);// data返回之前存储的值
            // apply() updates the in-memory map at once, so getAll is empty right after the last
            // key is removed.
            Map<String, ?> kv = sp.getAll();
            if (kv.size() == 0) {
                // 没有其他的value 值，且无key，可以把sp文件删除
                deleteFile();
            }
        } catch (Exception e) {
            AscfTrace.e("StorageModule", "removeStorageSync assemble result exception!");
        }

        return resultJSON.toString();
    }

    /**
     * Only a JSONException is mapped to onFail. An AscfException from the parameter checks leaves
     * this method uncaught.
     */
    @JSMethod(uiThread = false)
    public void batchGetStorage(JSONObject params, ICallback callback) {
        try {
            checkBatchParam(params, "keyList");
            JSONObject result = new JSONObject();
            JSONArray dataList = new JSONArray();
            getBatchData(params, dataList);
            JsonUtil.set(result, "dataList", dataList);
            callback.onSuccess(result);
        } catch (JSONException e) {
            callback.onFail(ErrorCode.BATCH_GET_STORAGE_ERROR.createApiError("batchGetStorage error"));
        }
    }

    /**
     * Does not call checkBatchParam. Any exception, including a parameter error or a missing
     * keyList, becomes BATCH_GET_STORAGE_ERROR.
     */
    @JSMethod(uiThread = false)
    public JSONArray batchGetStorageSync(JSONObject params) {
        JSONArray dataList = new JSONArray();
        try {
            getBatchData(params, dataList);
            return dataList;
        } catch (Exception e) {
            throw ErrorCode.BATCH_GET_STORAGE_ERROR.createException("batchGetStorageSync error");
        }
    }

    @JSMethod(uiThread = false)
    public void batchSetStorage(JSONObject params, ICallback callback) {
        // Exceptions from the sync call are reported to the callback as a failure.
        try {
            checkBatchParam(params, "kvList");
            batchSetStorageSync(params);
            callback.onSuccess(null);
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().createApiError(e.getMessage()));
        }
    }

    /**
     * The batch size is checked first, then each entry is validated while a single editor is
     * filled. A failing entry throws before apply, so nothing from the batch is stored.
     */
    @JSMethod(uiThread = false)
    public void batchSetStorageSync(JSONObject params) {
        try {
            JSONArray kvList = params.getJSONArray("kvList");

            checkBatchSetSize(kvList);

            SharedPreferences sp = getSettings();
            SharedPreferences.Editor editor = sp.edit();
            for (int i = 0; i < kvList.length(); i++) {
                JSONObject kv = kvList.getJSONObject(i);
                Object keyObj = kv.opt("key");
                Object valueObj = kv.opt("value");

                checkParam(keyObj, valueObj);
                if (valueObj == null) {
                    editor.remove((String) keyObj);
                } else {
                    editor.putString((String) keyObj, JsonUtil.toJsonStr(valueObj));
                }
            }

            // One apply commits every entry of the batch together.
            editor.apply();
        } catch (JSONException e) {
            // A missing kvList or an entry that is not an object surfaces as PARAMETER_ERROR.
            throw ErrorCode.PARAMETER_ERROR.createException("kvList is invalid");
        }
    }

    /**
     * Reports success only after the clear and the file deletion both return without an
     * AscfException.
     */
    @JSMethod(uiThread = false)
    public void clearStorage(ICallback callback) {
        try {
            clearStorageSync();
            callback.onSuccess(null);
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().createApiError(e.getMessage()));
        }
    }

    @JSMethod(uiThread = false)
    public void clearStorageSync() {
        checkParam();
        getSettings().edit().clear().apply();
        deleteFile();
    }

    /**
     * An absent key fails with "data not found". A stored string that cannot be parsed yields null
     * data.
     */
    @JSMethod(uiThread = false)
    public void getStorage(JSONObject params, ICallback callback) {
        try {
            String jsonStr = getDataJsonStr(params);
            if (!TextUtils.equals(jsonStr, DEFAULT_VALUE)) {
                JSONObject resultJsonObj = new JSONObject();
                resultJsonObj.put("data", JsonUtil.parseAnyJsonSafe(jsonStr, null));
                callback.onSuccess(resultJsonObj);
            } else {
                callback.onFail(ErrorCode.GET_STORAGE_ERROR.createApiError("data not found"));
            }
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().createApiError(e.getMessage()));
        } catch (JSONException e) {
            callback.onFail(ErrorCode.GET_STORAGE_ERROR.createApiError("getStorage error!"));
        }
    }

    /**
     * Any exception, not only an AscfException, is reported as GET_STORAGE_INFO_ERROR.
     */
    @JSMethod(uiThread = false)
    public void getStorageInfo(ICallback callback) {
        try {
            JSONObject resultJSON = getStorageInfoSync();
            callback.onSuccess(resultJSON);
        } catch (Exception e) {
            callback.onFail(ErrorCode.GET_STORAGE_INFO_ERROR.createApiError("getStorageInfo error!"));
        }
    }

    /**
     * currentSize is in KB as a double, so a 2048-byte file reports 2.0. limitSize is an integer
     * 10240.
     */
    @JSMethod(uiThread = false)
    public JSONObject getStorageInfoSync() {
        AscfTrace.i("StorageModule", "getStorageInfoSync begin!");
        JSONObject resultJSON;
        try {
            Set<String> allKey = getSettings().getAll().keySet();
            resultJSON = new JSONObject();
            JSONArray allKeyArray = new JSONArray(allKey.toArray(new String[0]));
            resultJSON.put("keys", allKeyArray);
            resultJSON.put("currentSize", getCurSize() / 1024);
            resultJSON.put("limitSize", BYTE_STORAGE_LIMIT / 1024);
            return resultJSON;
        } catch (JSONException e) {
            AscfTrace.e("StorageModule", "getStorageInfoSync assemble result exception!");
            throw ErrorCode.GET_STORAGE_INFO_SYNC_ERROR.createException("getStorageInfoSync assemble result exception!");
        }
    }

    /**
     * Unlike getStorage, an absent key returns "" instead of failing.
     */
    @JSMethod(uiThread = false)
    public Object getStorageSync(JSONObject params) {
        String jsonStr = getDataJsonStr(params);
        return TextUtils.equals(jsonStr, DEFAULT_VALUE) ? "" : JsonUtil.parseAnyJsonSafe(jsonStr, null);
    }

    /**
     * Checks the key up front so that a bad key reaches onFail as an AscfException. It then calls
     * the JSONObject overload and parses its JSON string result back into an object.
     */
    @JSMethod(uiThread = false)
    public void removeStorage(JSONObject params, ICallback callback) {
        JSONObject resultJSON = null;
        try {
            Object keyObj = params.opt("key");
            checkParam(keyObj);

            resultJSON = new JSONObject(removeStorageSync(params));
            callback.onSuccess(resultJSON);
        } catch (AscfException e) {
            callback.onFail(e.getErrorCode().createApiError(e.getMessage()));
        } catch (Exception e) {
            AscfTrace.e("StorageModule", "removeStorage exception!");
            callback.onFail(ErrorCode.REMOVE_STORAGE_ERROR.createApiError(e.getMessage()));
        }
    }

    @JSMethod(uiThread = false)
    public void setStorage(JSONObject params, ICallback callback) {
        try {
            setStorageSync(params);
            callback.onSuccess(null);
        } catch (AscfException e) {
            AscfTrace.e("StorageModule", "setStorage", e);
            callback.onFail(e.getErrorCode().createApiError(e.getMessage()));
        }
    }

    /**
     * Runs checkParam(key, data) before either branch. The value is stored as its JSON text
     * through an asynchronous apply.
     */
    @JSMethod(uiThread = false)
    public void setStorageSync(JSONObject params) {
        Object keyObj = params.opt("key");
        Object valueObj = params.opt("data");
        checkParam(keyObj, valueObj);
        if (JsonUtil.isNull(valueObj)) {
            removeStorageSync(keyObj);
        } else {
            SharedPreferences sp = getSettings();
            SharedPreferences.Editor editor = sp.edit();
            editor.putString((String) keyObj, JsonUtil.toJsonStr(valueObj));
            editor.apply();
        }
    }

    /**
     * Requires a non-null, non-empty String key. A number or other type is rejected instead of
     * converted.
     */
    private void checkParam(Object keyObj) {
        checkParam();

        if (JsonUtil.isNull(keyObj)) {
            throw ErrorCode.PARAMETER_ERROR.createException("key is required");
        }

        if (!(keyObj instanceof String)) {
            throw ErrorCode.PARAMETER_ERROR.createException("key is not type string."
                    + "value = " + keyObj + ", " + keyObj.toString());
        }

        if (TextUtils.isEmpty((String) keyObj)) {
            throw ErrorCode.PARAMETER_ERROR.createException("key is required");
        }
    }

    /**
     * Entry point for JS that extracts "key" and delegates to the private overload.
     */
    @JSMethod(uiThread = false)
    public String removeStorageSync(JSONObject params) {
        Object keyObj = params.opt("key");
        return removeStorageSync(keyObj);
    }

    /**
     * getPreferenceName already throws for an empty app id or account id. The check that follows
     * adds the null-context case.
     */
    private void checkParam() {
        String filename = getPreferenceName();
        if (mAppInstance.getContext() == null || TextUtils.isEmpty(filename)) {
            throw ErrorCode.PARAMETER_ERROR.createException("inner error");
        }
    }
}
