/*
 * Serves storage through a per-package StorageAdapter that ability() resolves and caches, and adds
 * blocking variants of the asynchronous storage calls. Each *Sync method hands a SyncCallback to
 * the matching asynchronous method, waits up to 100 ms for it to fire, and returns a JSON object
 * with "method" and "data" entries.
 */
package com.huawei.fastapp.webapp.module.storage;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppStorageInfoProvider;
import com.huawei.fastapp.api.module.storage.SqlStorageAdapter;
import com.huawei.fastapp.api.module.storage.StorageAdapter;
import com.huawei.fastapp.api.module.storage.StorageAdapter.ResultCallback2;
import com.huawei.fastapp.api.module.storage.StorageModule;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

@SuppressWarnings("unused")
public class StorageModulePlus extends StorageModule {

    @Override
    public long getLength() {
        StorageAdapter adapter = ability();
        if (adapter == null) {
            return 0;
        }
        return adapter.getLength();
    }

    @Override
    public void setLength(long length) {
        // Only records the value in the inherited field; getLength reads the adapter instead.
        this.length = length;
    }

    @Override
    public StorageAdapter ability() {
        QASDKInstance instance = this.mQASDKInstance;
        FastSDKInstance fastSDKInstance = null;
        if (instance instanceof FastSDKInstance) {
            fastSDKInstance = (FastSDKInstance) instance;
        }
        if (fastSDKInstance == null) {
            return null;
        }
        String packageName = fastSDKInstance.getPackageInfo().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Object object = fastSDKInstance.getCardCreateFlag();
        if (Boolean.TRUE.equals(object)) {
            packageName = "card." + packageName;
        }
        if (storageAdapterMap.containsKey(packageName)) {
            return storageAdapterMap.get(packageName);
        }
        SqlStorageAdapter storageProvider = new AppStorageInfoProvider(this.mQASDKInstance.getContext().getApplicationContext(), packageName);
        storageProvider.setVersion(fastSDKInstance.getPackageInfo().getVersionCode());
        storageAdapterMap.put(packageName, storageProvider);
        return storageProvider;
    }

    @JSMethod(uiThread = false)
    public void getInfo(@Nullable JSCallback callback) {
        final StorageAdapter storageAdapter = ability();
        if (storageAdapter == null) {
            handleNoHandlerError(callback);
            return;
        }
        if (storageAdapter instanceof InfoStorage) {
            ((InfoStorage) storageAdapter).queryInfo(new StorageInfoCallback(callback, null));
        }
    }

    public static class StorageInfoCallback implements ResultCallback2 {
        public final JSCallback callback;

        public StorageInfoCallback(JSCallback callback, String hapName) {
            this.callback = callback;
        }

        @Override
        public void onResult(boolean success, @Nullable Object result) {
            if (callback != null) {
                // A failure or a result that is not a StorageInfo2 goes back as a fail with code
                // 200, carrying the raw result.
                if (success && result != null && result instanceof StorageInfo2) {
                    StorageInfo2 info = (StorageInfo2) result;
                    JSONObject data = new JSONObject();
                    data.put("keys", info.getKeys());
                    data.put("currentSize", info.getCurrentSize());
                    data.put("limitSize", info.getLimitSize());
                    callback.invoke(Result.builder().success(data));
                } else {
                    callback.invoke(Result.builder().fail(result, 200));
                }
            }
        }
    }

    @JSMethod(uiThread = false)
    public JSONObject setSync(Object object) {
        StorageModulePlus.SyncCallback callback = new StorageModulePlus.SyncCallback();
        set(object, callback);
        return callback.toJsonObject();
    }

    @JSMethod(uiThread = false)
    public JSONObject getSync(Object object) {
        StorageModulePlus.SyncCallback callback = new StorageModulePlus.SyncCallback();
        get(object, callback);
        return callback.toJsonObject();
    }

    @JSMethod(uiThread = false)
    public JSONObject deleteSync(Object object) {
        StorageModulePlus.SyncCallback callback =  new StorageModulePlus.SyncCallback();
        delete(object, callback);
        return callback.toJsonObject();
    }

    @JSMethod(uiThread = false)
    public JSONObject clearSync() {
        StorageModulePlus.SyncCallback callback = new StorageModulePlus.SyncCallback();
        clear(callback);
        return callback.toJsonObject();
    }

    @JSMethod(uiThread = false)
    public JSONObject keySync(Object object) {
        StorageModulePlus.SyncCallback callback = new StorageModulePlus.SyncCallback();
        key(object, callback);
        return callback.toJsonObject();
    }

    @JSMethod(uiThread = false)
    public JSONObject getInfoSync() {
        StorageModulePlus.SyncCallback callback = new StorageModulePlus.SyncCallback();
        getInfo(callback);
        return callback.toJsonObject();
    }

    /**
     * Turns callback style into a blocking return. Both invoke methods store the value and wake
     * waiters under lock, and a later call overwrites an earlier value.
     */
    public static class SyncCallback implements JSCallback {
        public static final String TAG = "SyncJSCallback";
        public static final int TIMEOUT_MS = 100;
        public final Object lock = new Object();
        public boolean done = false;
        public Object result = null;

        @Override
        public void invoke(Object data) {
            synchronized (lock) {
                done = true;
                result = data;
                lock.notifyAll();
            }
        }

        @Override
        public void invokeAndKeepAlive(Object value) {
            synchronized (lock) {
                done = true;
                result = value;
                lock.notifyAll();
            }
        }

        @Override
        public String getInstanceId() {
            return "";
        }

        @Override
        public String getCallbackId() {
            return "";
        }

        /**
         * Waits about TIMEOUT_MS in total from entry. The loop re-checks done after every wake-up,
         * since wait can return early on notify, spuriously or on interrupt, and interrupts are
         * swallowed. If the callback already fired, this returns at once.
         */
        public final Object waitForResult() {
            synchronized (lock) {
                long start = System.currentTimeMillis();
                while (System.currentTimeMillis() - start < TIMEOUT_MS) {
                    if (done) {
                        return result;
                    }
                    try {
                        lock.wait(TIMEOUT_MS);
                    } catch (InterruptedException ignore) {
                    }
                }
                // Past the deadline done is false, and result is written only together with done,
                // so this returns null.
                return result;
            }
        }

        public JSONObject toJsonObject() {
            Object callResult = waitForResult();
            Result.Payload payload;
            // A timeout and a callback invoked with null data both end here with code 204.
            if (callResult == null) {
                payload = Result.builder().fail("Timeout", 204);
            } else {
                if (!(callResult instanceof Result.Payload)) {
                    payload = Result.builder().fail("Return data format error", 200);
                } else {
                    payload = (Result.Payload) callResult;
                }
            }
            JSONObject resObj = new JSONObject();
            // Success and failure differ only in these two entries taken from the payload.
            resObj.put("method", payload.getMethod());
            resObj.put("data", payload.getArguments());
            return resObj;
        }
    }
}
