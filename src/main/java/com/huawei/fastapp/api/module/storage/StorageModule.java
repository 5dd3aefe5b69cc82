/*
 * Exposes system.storage to JavaScript. Each JS method checks that its argument is a JSONObject
 * with the needed fields, looks up an adapter through ability, and forwards the call with a
 * JsResultCallback that turns adapter results into Result objects. Adapters are cached one per
 * package name, and card instances get a separate entry. Bad arguments fail with code 202, a
 * missing adapter with 203, and adapter failures with 200. destroy closes every cached adapter.
 */
package com.huawei.fastapp.api.module.storage;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 存储模块
 *
 */
@Module(name = "system.storage", registerType = BatchMode.BATCH, globalRegistration = true)
public class StorageModule extends QASDKEngine.DestroyableModule {
    private static final String KEY_KEY = "key";

    private static final String KEY_INDEX = "index";

    private static final String KEY_VALUE = "value";

    private static final String KEY_DEFAULT = "default";

    /**
     * Used when index is missing or unparsable; key rejects it and anything below it.
     */
    private static final long INVALID_INDEX = -1;

    /**
     * 存放多个应用的存储类
     */
    protected Map<String, StorageAdapter> storageAdapterMap = new HashMap<>();

    /**
     * 存储条目数，以只读属性暴露给 JS
     */
    @JSField(readonly = true, target = "system.storage", targetType = TargetType.MODULE, uiThread = false,
            alias = "length")
    protected long length;

    @Override
    public void destroy() {
        // Each close is queued on that adapter's executor; the map entries stay in place.
        if (storageAdapterMap.size() > 0) {
            for (Map.Entry<String, StorageAdapter> entry : storageAdapterMap.entrySet()) {
                StorageAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.close();
                }
            }
        }
    }


    /**
     * set key-value to storage. if the value is empty then remove the key.
     *
     * @param object   option holding the key and the value
     * @param callback call back function
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = "system.storage")
    public void set(Object object, JSCallback callback) {
        // A non-JSON argument fails with 202 before any adapter is looked up.
        if ((object == null) || !(object instanceof JSONObject)) {
            handleInvalidParam(callback);
            return;
        }
        JSONObject jsonObject = (JSONObject) object;
        String key = jsonObject.getString(KEY_KEY);
        // value may be null or empty; SqlStorageAdapter then deletes the key instead of writing.
        String value = jsonObject.getString(KEY_VALUE);

        // An empty key fails with 202 before the adapter check, so it never reports 203.
        if(TextUtils.isEmpty(key)){
            handleInvalidParam(callback);
            return;
        }

        StorageAdapter stroageAdapter = ability();
        if(stroageAdapter == null){
            handleNoHandlerError(callback);
            return;
        }

        stroageAdapter.set(key, value, new JsResultCallback(callback));
    }


    /**
     * delete the value with key from storage .
     *
     * @param object   option holding the key
     * @param callback call back function
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = "system.storage")
    public void delete(Object object, @Nullable JSCallback callback) {
        if ((object == null) || !(object instanceof JSONObject)) {
            handleInvalidParam(callback);
            return;
        }

        JSONObject jsonObject = (JSONObject) object;
        String key = jsonObject.getString(KEY_KEY);
        if(TextUtils.isEmpty(key)){
            handleInvalidParam(callback);
            return;
        }

        StorageAdapter stroageAdapter = ability();
        if(stroageAdapter == null){
            handleNoHandlerError(callback);
            return;
        }

        stroageAdapter.delete(key, new JsResultCallback(callback));
    }

    /**
     * Retrieves the value with the specified key from storage.
     *
     * @param object   indicates the parameter for retrieving data, holding the key and an optional default
     * @param callback callback function
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = "system.storage")
    public void get(Object object, @Nullable JSCallback callback) {
        if ((object == null) || !(object instanceof JSONObject)) {
            handleInvalidParam(callback);
            return;
        }

        JSONObject jsonObject = (JSONObject) object;
        String key = jsonObject.getString(KEY_KEY);
        if(TextUtils.isEmpty(key)){
            handleInvalidParam(callback);
            return;
        }

        // With no "default" field a missing key yields "", but an explicit "default": null leaves
        // defaultValue null, and a missing key then yields null.
        String defaultValue = "";
        if(jsonObject.containsKey(KEY_DEFAULT)){
            defaultValue = jsonObject.getString(KEY_DEFAULT);
        }

        StorageAdapter stroageAdapter = ability();
        if(stroageAdapter == null){
            handleNoHandlerError(callback);
            return;
        }

        stroageAdapter.get2(key, new JsResultCallback(callback, defaultValue));
    }

    /**
     * Blocks until the adapter's executor has run every queued task and the row count. It returns
     * 0 when there is no adapter.
     */
    public long getLength() {
        StorageAdapter stroageAdapter = ability();
        if(stroageAdapter == null){
            return 0;
        }

        return stroageAdapter.getLength();
    }

    /**
     * Obtains a key based on the specified index.
     *
     * @param object   indicates the parameter for retrieving data, holding the index
     * @param callback callback function
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = "system.storage")
    public void key(Object object, @Nullable JSCallback callback) {
        if ((object == null) || !(object instanceof JSONObject)) {
            handleInvalidParam(callback);
            return;
        }

        JSONObject jsonObject = (JSONObject) object;
        long index = INVALID_INDEX;
        try {
            // Converted to an org.json object so optLong can read index; a missing or unreadable
            // value falls back to -1.
            index = new org.json.JSONObject(jsonObject.toJSONString()).optLong(KEY_INDEX, INVALID_INDEX);
        } catch (JSONException e) {
            index = INVALID_INDEX;
        }


        // With 3 rows, indices 0 to 2 pass and 3 fails with 202. This check runs before the
        // adapter check, and getLength is 0 without an adapter, so any index then fails with 202
        // rather than 203.
        long length = getLength();
        if(index <= INVALID_INDEX || index >= length){
            handleInvalidParam(callback);
            return;
        }

        StorageAdapter stroageAdapter = ability();
        if(stroageAdapter == null){
            handleNoHandlerError(callback);
            return;
        }

        stroageAdapter.key(index, new JsResultCallback(callback));
    }


    /**
     * Clears a storage view.
     *
     * @param callback callback function
     */
    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = "system.storage")
    public void clear(JSCallback callback) {

        // clear takes no arguments, so the only early failure is a missing adapter.
        StorageAdapter stroageAdapter = ability();
        if(stroageAdapter == null){
            handleNoHandlerError(callback);
            return ;
        }

        stroageAdapter.clear(new JsResultCallback(callback));
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * A null callback silently drops the error.
     */
    private void handleInvalidParam(JSCallback callback){
        if(callback != null){
            callback.invoke(Result.builder().fail("Invalid Param", 202));
        }
    }

    public void handleNoHandlerError(JSCallback callback) {
        if(callback != null) {
            callback.invoke(Result.builder().fail("No Handler", 203));
        }
    }

    /**
     * Returns null unless the instance is a FastSDKInstance with a non-empty package name. For a
     * card instance the key becomes "card." plus the name, so a card and its app keep separate
     * databases. A new adapter takes the package version code only when it is created.
     */
    public StorageAdapter ability(){
        QASDKInstance cardInstance = mQASDKInstance;

        FastSDKInstance fastInstance = null;
        if(cardInstance instanceof FastSDKInstance) {
            fastInstance = (FastSDKInstance)cardInstance;
        }

        if (fastInstance == null) {
            return null;
        }

        String packageName = fastInstance.getPackageInfo().getPackageName();
        if(TextUtils.isEmpty(packageName)){
            return null;
        }

        Object isCardTag = fastInstance.getCardCreateFlag();
        if (Boolean.TRUE.equals(isCardTag)) {
            packageName = "card." + packageName;
        }

        if(storageAdapterMap.containsKey(packageName)){
            return storageAdapterMap.get(packageName);
        } else {
            // The application context is passed on to AppStorageDbHelper along with the package
            // key.
            SqlStorageAdapter storageAdapter = new SqlStorageAdapter(mQASDKInstance.getContext().getApplicationContext(), packageName);
            storageAdapter.setVersion(fastInstance.getPackageInfo().getVersionCode());
            storageAdapterMap.put(packageName, storageAdapter);
            return storageAdapter;
        }
    }

    /**
     * Turns adapter results into JS results. defaultValue is non-null only for get.
     */
    public static class JsResultCallback implements StorageAdapter.ResultCallback2{

        public final JSCallback callback;
        public final String defaultValue;
        public JsResultCallback(JSCallback callback){
            this.callback = callback;
            defaultValue = null;
        }
        public JsResultCallback(JSCallback callback, String defaultValue){
            this.callback = callback;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onResult(boolean isSuccess, Object result){
            if(callback == null){
                return;
            }

            if(isSuccess) {
                // The default replaces only a successful null result, such as get of a missing
                // key; other successful results pass through unchanged.
                if(defaultValue != null && result == null){
                    callback.invoke(Result.builder().success(defaultValue));
                } else {
                    callback.invoke(Result.builder().success(result));
                }
            } else {
                // Failures carry the adapter's result object, usually a message, with code 200.
                callback.invoke(Result.builder().fail(result, 200));
            }
        }

    }
}
