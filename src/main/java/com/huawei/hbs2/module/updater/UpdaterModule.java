/*
 * Loads app subpackages for script by calling an updater service over binder IPC. loadSubpackage
 * validates the request and keeps the script callback in pendingCallbacks, keyed by subpackage
 * name. If an updater is connected, the load goes to a single-thread executor; otherwise the name
 * waits in pendingSubpackages while the service is bound. On connection the module registers an
 * UpdaterCallback and drains the queue, and the service's ready, error and progress events settle
 * or update the matching entry. Bind failures, binder death, IPC errors and onActivityDestroy fail
 * pending callbacks.
 */
package com.huawei.hbs2.module.updater;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.JsResultHelper;
import com.huawei.fastapp.ModuleResult;
import com.huawei.fastapp.app.databasemanager.AppDbRecord;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.core.AppInfo;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.hbs2.framework.HbsServiceInterface;
import com.huawei.hbs2.framework.HbsWebAppService;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdaterModule extends WXModule {
    private static final String TAG = "UpdaterModule";

    /**
     * The param name of loadSubpackage, like this {"subpackage": "subpackageName"}
     */
    private static final String KEY_SUBPACKAGE = "subpackage";

    /**
     * Passed as the bindService flags; 1 is Context.BIND_AUTO_CREATE, so the service is created if
     * it is not running.
     */
    private static final int AUTO_CREATE_FLAG = 1;

    /**
     * Null until onServiceConnected succeeds, and null again after binder death or unbind. It is
     * volatile because service and binder callbacks write it while script calls and the executor
     * thread read it.
     */
    private volatile SubpackageUpdater subpackageUpdater = null;

    /**
     * Set from bindService's return value and not reset in this class, so once true,
     * bindHbsService returns without binding again.
     */
    private boolean serviceBound = false;

    private String packageName = null;

    private ServiceConnection serviceConnection = null;

    private BinderDeathRecipient deathRecipient = null;

    private UpdaterCallback updaterCallback = null;

    /**
     * Progress targets keyed by subpackage name, filled by registerLoadSubpackageTask and read by
     * UpdaterCallback.onProgress.
     */
    private ConcurrentHashMap<String, LoadSubpackageTask> loadTasks = new ConcurrentHashMap<>();

    /**
     * One script callback per subpackage in flight. Its presence marks the name as loading, so a
     * second request for that name is rejected; removal on success or failure frees the name.
     */
    private ConcurrentHashMap<String, JSCallback> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Names waiting for the service connection, drained by processPendingSubpackages.
     */
    private ConcurrentLinkedQueue<String> pendingSubpackages = new ConcurrentLinkedQueue<>();

    /**
     * A single worker thread, so IPC loads run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private void failCallback(JSCallback callback) {
        if (callback != null) {
            WXLogUtils.e(TAG, "handleJsCallbackFail");
            callback.invoke(JsResultHelper.getInstance().error("fail to loadSubpackage"));
        }
    }

    private void succeedCallback(JSCallback callback, String subpackageName) {
        if (callback != null) {
            WXLogUtils.e(TAG, "handleJsCallbackSuccess");
            String fullPath = null;
            if (mWXSDKInstance instanceof FastSDKInstance) {
                AppInfo appInfo = ((FastSDKInstance) mWXSDKInstance).getAppInfo();
                if (appInfo != null) {
                    String sourceDir = appInfo.getSourceDir();
                    Map<String, String> subpackages = appInfo.getSubpackages();
                    if (!TextUtils.isEmpty(sourceDir)
                            && subpackages != null
                            && !TextUtils.isEmpty(subpackages.get(subpackageName))) {
                        // Example: sourceDir "/data/app" and a subpackages entry "sub1" give
                        // "/data/app/sub1". If any piece is missing, success is still reported
                        // with a null resource.
                        fullPath = sourceDir + File.separator + subpackages.get(subpackageName);
                    }
                }
            }
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("resource", fullPath);
            callback.invoke(JsResultHelper.getInstance().success(new Object[] {resultMap}));
        }
    }

    private void loadSubpackageAsync(final String subpackageName) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                submitIpcRequestSafely(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // Runs on the executor thread and reads subpackageUpdater only now. If the
                        // field was cleared after queueing, the call throws and the request fails
                        // through submitIpcRequestSafely.
                        subpackageUpdater.loadSubpackage(packageName, subpackageName);
                        return null;
                    }
                }, new RequestInfo("loadSubpackage", subpackageName, true));
            }
        });
    }

    private <T> void submitIpcRequestSafely(Callable<T> function, RequestInfo requestInfo) {
        try {
            // Any Throwable is caught, so an IPC failure never escapes into the executor or the
            // connection callback.
            function.call();
        } catch (Throwable error) {
            WXLogUtils.e(TAG, requestInfo.name + " submitIpcRequestSafely, Throwable error:" + error.getMessage());
            // Only requests marked retryOnFail turn a failure into failed callbacks: just the
            // fallback name's callback when one is given, otherwise every pending callback.
            if (requestInfo.retryOnFail) {
                if (TextUtils.isEmpty(requestInfo.fallbackSubpackage)) {
                    // call all pending callback failed
                    failAllPendingCallbacks();
                } else {
                    failPendingCallback(requestInfo.fallbackSubpackage);
                }
            }
        }
    }

    private boolean isNormalRpk()  {
        FastAppDBManager appDBManager = new FastAppDBManager(mWXSDKInstance.getUIContext());
        AppDbRecord appDbRecord = appDBManager.getRecord(packageName);
        if (appDbRecord == null) {
            return false;
        }
        // A missing record counts as not normal, and so does a record of type 1. Any other type is
        // normal, which makes loadSubpackage report success at once without IPC.
        return 1 != appDbRecord.getType();
    }

    private ModuleResult<LoadSubpackageTask> createLoadResult(String subpackageName) {
        // The arguments follow LoadSubpackageTask's constructor, name then this module. Rejected
        // requests pass a null name, and such a task cannot register for progress because
        // registerLoadSubpackageTask rejects empty names.
        return new ModuleResult<>(LoadSubpackageTask.class, new Object[] {subpackageName, this});
    }

    /**
     * Every pending callback fails and is removed from the map.
     */
    private void failAllPendingCallbacks() {
        // Removing entries while iterating a ConcurrentHashMap key view is allowed and does not
        // throw.
        for (String subpackageName : pendingCallbacks.keySet()) {
            failPendingCallback(subpackageName);
        }
    }

    private void bindHbsService() {
        if (serviceConnection == null) {
            // Created once and reused for later bind attempts until unbindHbsService clears it.
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    WXLogUtils.d(TAG, "onServiceConnected name = " + name);
                    try {
                        if (service == null) {
                            failAllPendingCallbacks();
                            return;
                        }
                        HbsServiceInterface hbsServiceInterface = HbsServiceInterface.HbsServiceStub.asInterface(service);
                        // Asks the host service for the binder with id 2, which is then wrapped as
                        // the subpackage updater.
                        IBinder binder = hbsServiceInterface.getService(2);
                        if (binder == null) {
                            failAllPendingCallbacks();
                            return;
                        }
                        if (deathRecipient == null) {
                            deathRecipient = new BinderDeathRecipient(UpdaterModule.this);
                        }
                        // Linking to death before use lets BinderDeathRecipient fail waiting
                        // callbacks and clear the updater if the service process dies.
                        binder.linkToDeath(deathRecipient, 0);
                        subpackageUpdater = SubpackageUpdater.SubpackageUpdaterStub.asInterface(binder);
                        // The callback is registered synchronously before queued loads go to the
                        // executor, so events for those loads can reach this module.
                        registerCallback();
                        processPendingSubpackages();
                    } catch (RemoteException e) {
                        WXLogUtils.e(TAG, "onServiceConnected, RemoteException" + e.getMessage());
                        failAllPendingCallbacks();
                    } catch (Exception e) {
                        WXLogUtils.e(TAG, "onServiceConnected, Exception" + e.getMessage());
                        failAllPendingCallbacks();
                    }

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Disconnection only logs; clearing state for a dead service is handled by
                    // BinderDeathRecipient.
                    WXLogUtils.d(TAG, "disconnect service");
                }
            };
        }

        if (serviceBound) {
            WXLogUtils.i(TAG, "bindHbsService has already called");
            return;
        }

        if (mWXSDKInstance == null || mWXSDKInstance.getUIContext() == null
            || mWXSDKInstance.getUIContext().getApplicationContext() == null) {
            failAllPendingCallbacks();
            return;
        }

        Context context = mWXSDKInstance.getUIContext().getApplicationContext();
        Intent intent = new Intent(context, HbsWebAppService.class);
        try {
            // A false return or an exception means no connection callback will arrive, so pending
            // callbacks are failed here.
            serviceBound = context.bindService(intent, serviceConnection, AUTO_CREATE_FLAG);
            if (!serviceBound) {
                WXLogUtils.e(TAG, "fail to bindService");
                failAllPendingCallbacks();
            }
        } catch (Exception e) {
            WXLogUtils.e(TAG, "fail to bindService due to " + e.getMessage());
            failAllPendingCallbacks();
        }
    }

    private void failPendingCallback(String subpackageName) {
        // remove makes each callback fire at most once: a later success or error for the same name
        // finds nothing, and failCallback ignores null.
        JSCallback callback = pendingCallbacks.remove(subpackageName);
        failCallback(callback);
    }

    private void unbindHbsService() {
        if (serviceConnection != null && mWXSDKInstance != null
            && mWXSDKInstance.getUIContext() != null
            && mWXSDKInstance.getUIContext().getApplicationContext() != null) {
            // unbindService runs only when the connection and context are available, but the
            // references below are cleared in every case.
            mWXSDKInstance.getUIContext().getApplicationContext().unbindService(serviceConnection);
        }
        subpackageUpdater = null;
        serviceConnection = null;
        deathRecipient = null;
    }

    private void succeedPendingCallback(String subpackageName) {
        JSCallback callback = pendingCallbacks.remove(subpackageName);
        succeedCallback(callback, subpackageName);
    }

    /**
     * Receives service events over binder. It holds the module weakly so the service's
     * registration does not keep the module reachable, and events that arrive after the module is
     * gone are ignored.
     */
    private static class UpdaterCallback extends UpdaterCallbackBase.UpdaterCallbackStub {
        private WeakReference<UpdaterModule> moduleRef;

        private UpdaterCallback(UpdaterModule module) {
            this.moduleRef = new WeakReference<>(module);
        }

        @Override
        public void onSubpackageReady(String subpackageName) throws RemoteException {
            UpdaterModule module = moduleRef.get();
            if (module != null) {
                module.succeedPendingCallback(subpackageName);
            }
        }

        @Override
        public void onProgress(String subpackageName, int progress, int loadSize, int totalSize) throws RemoteException {
            UpdaterModule module = moduleRef.get();
            if (module != null) {
                // Progress goes only to a task that script registered by setting onprogress;
                // without one the event is dropped.
                LoadSubpackageTask subpackageTask = module.loadTasks.get(subpackageName);
                if (subpackageTask == null) {
                    WXLogUtils.w(TAG, "the loadSubpackageTask of the " + subpackageName + " is null");
                    return;
                }
                subpackageTask.notifyOnProgress(progress, loadSize, totalSize);
            }
        }

        @Override
        public void onSubpackageError(String subpackageName) throws RemoteException {
            UpdaterModule module = moduleRef.get();
            if (module != null) {
                module.failPendingCallback(subpackageName);
            }
        }
    }

    private void registerCallback() {
        // Reused across calls until unregisterCallback clears it.
        if (updaterCallback == null) {
            updaterCallback = new UpdaterCallback(this);
        }
        submitIpcRequestSafely(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                subpackageUpdater.register(packageName, updaterCallback);
                return null;
            }
        }, new RequestInfo("registerCallback", null, true));
    }

    private void unregisterCallback() {
        // Cleared first. The unregister IPC then runs on the calling thread, and because
        // retryOnFail is false, a failure is only logged.
        updaterCallback = null;
        submitIpcRequestSafely(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                subpackageUpdater.unregister(packageName);
                return null;
            }
        }, new RequestInfo("registerCallback", null, false));
    }

    private static class BinderDeathRecipient implements IBinder.DeathRecipient {
        private WeakReference<UpdaterModule> moduleRef;

        private BinderDeathRecipient(UpdaterModule module) {
            moduleRef = new WeakReference<>(module);
        }

        @Override
        public void binderDied() {
            WXLogUtils.e(TAG, "binderDied, service has died");
            UpdaterModule module = moduleRef.get();
            if (module != null) {
                // call all pending callback failed
                module.failAllPendingCallbacks();
                // Clearing the updater sends later loadSubpackage calls through the queue-and-bind
                // path.
                module.subpackageUpdater = null;
            }
        }
    }

    /**
     * Each queued name is removed from the queue as it is handed to the executor.
     */
    private void processPendingSubpackages() {
        String subpackageName;
        while ((subpackageName = pendingSubpackages.poll()) != null) {
            loadSubpackageAsync(subpackageName);
        }
    }

    @JSMethod(uiThread = false)
    public ModuleResult loadSubpackage(Object obj, JSCallback callback) {
        // packageName is resolved once from the instance's AppInfo and cached for later calls and
        // IPC requests.
        if (TextUtils.isEmpty(packageName)) {
            if (mWXSDKInstance == null || TextUtils.isEmpty(mWXSDKInstance.getPackageName())
                || mWXSDKInstance.getUIContext() == null) {
                WXLogUtils.e(TAG, "loadSubpackage error: instance or packageName is null");
                failCallback(callback);
                // Each rejected request fails the callback and still returns a task, with a null
                // name.
                return createLoadResult(null);
            }
            AppInfo appInfo = ((FastSDKInstance) mWXSDKInstance).getAppInfo();
            packageName = appInfo.getPackageName();
        }
        if (!(obj instanceof JSONObject)) {
            WXLogUtils.e(TAG, "loadSubpackage error: object is not JSONObject");
            failCallback(callback);
            return createLoadResult(null);
        }

        JSONObject jsonParam = (JSONObject)obj;
        String subpackageName = jsonParam.getString(KEY_SUBPACKAGE);
        if (TextUtils.isEmpty(subpackageName)) {
            WXLogUtils.e(TAG, "loadSubpackage error: subpackageName is null");
            failCallback(callback);
            return createLoadResult(null);
        }

        // A name already in pendingCallbacks counts as in progress: the new callback is failed and
        // the first request is left untouched.
        JSCallback subpackageCallback = pendingCallbacks.get(subpackageName);
        if (subpackageCallback != null) {
            WXLogUtils.w(TAG, "loadSubpackage error: this subpackageName is already downloading");
            failCallback(callback);
            return createLoadResult(null);
        }

        //check if it is normal rpk
        if (isNormalRpk()) {
            WXLogUtils.w(TAG, "loadSubpackage: this is normal rpk, just return success");
            succeedCallback(callback, subpackageName);
            return createLoadResult(subpackageName);
        }

        // A null callback is not stored, so the name is not marked as loading, a repeat request is
        // not rejected, and no task can register for its progress.
        if (callback != null) {
            pendingCallbacks.put(subpackageName, callback);
        }
        // With a live updater the load goes straight to the executor; otherwise the name is
        // queued, a bind starts, and onServiceConnected submits it later.
        if (subpackageUpdater != null) {
            loadSubpackageAsync(subpackageName);
        } else {
            WXLogUtils.i(TAG, " loadSubpackage subPackageUpdaterBinder is null, wait for bind service");
            pendingSubpackages.add(subpackageName);
            bindHbsService();
        }

        return createLoadResult(subpackageName);
    }

    @Override
    public void onActivityDestroy() {
        WXLogUtils.d(TAG, "onActivityDestroy");
        super.onActivityDestroy();
        // Pending callbacks are failed before the service link is torn down, so script sees a
        // failure rather than silence for each unfinished load.
        Collection<JSCallback> callbacks = pendingCallbacks.values();
        for (JSCallback callback: callbacks) {
            failCallback(callback);
        }
        pendingCallbacks.clear();
        pendingSubpackages.clear();
        loadTasks.clear();

        // Unregister runs before unbind because unbindHbsService nulls the updater that the
        // unregister call uses.
        unregisterCallback();
        unbindHbsService();
        // shutdown lets tasks already queued run but accepts no new ones.
        executor.shutdown();
    }

    public void registerLoadSubpackageTask(String subpackageName, LoadSubpackageTask loadSubpackageTask) {
        if (TextUtils.isEmpty(subpackageName) || loadSubpackageTask == null) {
            WXLogUtils.e(TAG, "fail to registerLoadSubpackageTask, the subpackageName is null or loadSubpackageTask is null");
            return;
        }
        // A task is stored only while its load is pending; once success or failure has removed the
        // callback, the task is dropped.
        JSCallback subpackageCallback = pendingCallbacks.get(subpackageName);
        if (subpackageCallback == null) {
            WXLogUtils.w(TAG, "fail to registerLoadSubpackageTask, the js callback has already consumed");
            return;
        }
        loadTasks.put(subpackageName, loadSubpackageTask);
    }

    /**
     * Controls how submitIpcRequestSafely handles a failure: name is used in the log,
     * fallbackSubpackage limits the failure to one callback, and retryOnFail decides whether any
     * callbacks fail.
     */
    private static class RequestInfo {
        String name;

        String fallbackSubpackage;

        boolean retryOnFail;

        private RequestInfo(String name, String fallbackSubpackage, boolean retryOnFail) {
            this.name = name;
            this.fallbackSubpackage = fallbackSubpackage;
            this.retryOnFail = retryOnFail;
        }
    }
}
