/*
 * Implements the system.updater JS module, which asks a remote update service to fetch subpackages
 * of the current app when its install type is not 0. loadSubpackage validates the request, keeps
 * one pending JS callback per subpackage name, and either dispatches the request to a single
 * worker thread or queues it and binds the service through DistributeClient. Once bound, the
 * module links a death recipient, registers LoadSubpackageListener, then drains the queue; the
 * listener routes onLoaded, onError and onProgress back into the callback and task maps. An entry
 * is removed when its load succeeds or fails, and onActivityDestroy fails everything still pending
 * and tears the connection down.
 */
package com.huawei.fastapp.api.module.updater;

import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.RemoteUpdateService;
import com.huawei.fastapp.SubPackageUpdaterCallback;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.distribute.DistributeClient;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Module(name = "system.updater", registerType = BatchMode.BATCH)
public class UpdaterModule extends QAModule {

    private static final String TAG = "UpdaterModule";
    private static final String SUBPACKAGE_NAME = "subpackage";
    /**
     * Volatile because it is set on the binding callback and read on the worker thread; null means
     * not bound yet or the service died.
     */
    private volatile RemoteUpdateService subPackageUpdaterBinder = null;
    /**
     * Resolved lazily by the first loadSubpackage call, and only from a FastSDKInstance.
     */
    private String packageName = null;
    /**
     * Shared by all requests: each loadSubpackage call overwrites it, and the worker reads
     * whichever value is current when a request runs.
     */
    private int rpkType = 0;
    private ServiceConnection serviceConnection = null;
    private SubPackageDeathRecipient loadSubPackageDeathRecipient = null;

    private LoadSubpackageListener loadSubPackageUpdaterListener = null;
    private ConcurrentHashMap<String, LoadSubpackageTask> loadSubpackageTaskHashMap = new ConcurrentHashMap<>();
    /**
     * A key here marks a load in progress; the entry is removed on success or error, which also
     * frees the name for a new request.
     */
    private ConcurrentHashMap<String, JSCallback> loadSubpackageCallBackHashMap = new ConcurrentHashMap<>();
    /**
     * Names waiting for the binder, drained in insertion order once the service connects.
     */
    private ConcurrentLinkedQueue<String> loadSubpackageWaitingQueue = new ConcurrentLinkedQueue<>();
    /**
     * A single worker thread, so remote load requests go out one at a time in submission order.
     */
    private ExecutorService loadSubpackageThread = Executors.newSingleThreadExecutor();

    private void bindHbsService() {
        // Each call adds another connection callback; a null binder means binding failed, and
        // every pending load is failed.
        DistributeClient.getInstance().addConnectionCallback((iBinder) -> {
            if (iBinder == null) {
                notifyOnLoadErrorForAll();
                return;
            }
            subPackageUpdaterBinder = RemoteUpdateService.RemoteUpdateStub.asInterface(iBinder);
            if (loadSubPackageDeathRecipient == null) {
                // Created once and reused across rebinds.
                loadSubPackageDeathRecipient = new SubPackageDeathRecipient(this);
            }
            try {
                iBinder.linkToDeath(loadSubPackageDeathRecipient, 0);
            } catch (RemoteException exception) {
                // A linking failure is only logged; binding carries on without death notification.
                FastLogUtils.eF(TAG, "bindHbsService error " + exception.getMessage());
            }
            // The listener is registered before the queue is drained so it is in place before any
            // load request reaches the service.
            registerCallback();
            loadSubpackageOnBind();
        });
    }

    private DynaTypeModuleFactory<LoadSubpackageTask> generateLoadSubpackageTask(String subPackageName) {
        // The factory builds a LoadSubpackageTask with the name and this module as constructor
        // arguments; error paths pass a null name so JS still receives a task object.
        return new DynaTypeModuleFactory<LoadSubpackageTask>(LoadSubpackageTask.class, new Object[]{subPackageName, this});
    }

    private int getRpkInstallType() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            return ((FastSDKInstance) mQASDKInstance).getPlatformConfig().getInstallType(mQASDKInstance.getUIContext(),
                    packageName);
        }
        // Instances other than FastSDKInstance report 0, which loadSubpackage treats as a normal
        // package and answers with success at once.
        return 0;
    }

    private void handleJsCallbackFail(JSCallback jsCallback) {
        if (jsCallback != null) {
            QALogUtils.e(TAG, "handleJsCallbackFail");
            jsCallback.invoke(Result.builder().fail("fail to loadSubpackage"));
        }
    }

    private void handleJsCallbackSuccess(JSCallback jsCallback, String subPackageName) {
        if (jsCallback != null) {
            QALogUtils.e(TAG, "handleJsCallbackSuccess");
            String filePath = null;
            if (mQASDKInstance instanceof FastSDKInstance) {
                FastAppInfo3 packageInfo = ((FastSDKInstance) mQASDKInstance).getPackageInfo();
                String appPath = packageInfo.getAppPath();
                Map<String, String> subPackages = packageInfo.getSubPackages();
                // The path is built only when both the app path and this subpackage's entry are
                // non-empty: appPath /data/app with entry sub1 gives /data/app/sub1 where the
                // separator is a slash; otherwise resource is sent as null.
                if (!TextUtils.isEmpty(appPath) && subPackages != null && !TextUtils.isEmpty(subPackages.get(subPackageName))) {
                    filePath = appPath + File.separator + subPackages.get(subPackageName);
                }
            }
            Map<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("resource", filePath);
            jsCallback.invoke(Result.builder().success(jsonObject));
        }
    }

    private void loadSubpackageOnBind() {
        // Each queued name is taken off the queue and dispatched to the worker thread.
        String subPackageName;
        while ((subPackageName = loadSubpackageWaitingQueue.poll()) != null) {
            loadSubpackage(subPackageName);
        }
    }

    private void notifyOnLoadError(String subPackageName) {
        // Removing first makes a later error or success for the same name a no-op, because the JS
        // callback handlers ignore a null callback.
        JSCallback jsCallback = loadSubpackageCallBackHashMap.remove(subPackageName);
        loadSubpackageTaskHashMap.remove(subPackageName);
        handleJsCallbackFail(jsCallback);
    }

    private void notifyOnLoadErrorForAll() {
        // ConcurrentHashMap allows removing keys during this iteration; afterwards the task map is
        // cleared as a whole.
        for (String subPackageName : loadSubpackageCallBackHashMap.keySet()) {
            notifyOnLoadError(subPackageName);
        }
        loadSubpackageTaskHashMap.clear();
    }

    private void notifyOnLoadSuccess(String subPackageName) {
        JSCallback jsCallback = loadSubpackageCallBackHashMap.remove(subPackageName);
        loadSubpackageTaskHashMap.remove(subPackageName);
        handleJsCallbackSuccess(jsCallback, subPackageName);
    }

    private void registerCallback() {
        if (loadSubPackageUpdaterListener == null) {
            loadSubPackageUpdaterListener = new LoadSubpackageListener(this);
        }
        // No subpackage name with notifyError true: if registration throws, every pending load is
        // failed.
        IpcRequestParams params = new IpcRequestParams("registerCallback", null, true);
        Callable registerCallbackCallable = new Callable() {
            @Override
            public Void call() throws Exception {
                subPackageUpdaterBinder.registerCallback(packageName, loadSubPackageUpdaterListener);
                return null;
            }
        };
        submitIpcRequestSafely(registerCallbackCallable, params);
    }

    /**
     * Runs the call on the current thread and catches any Throwable, so a remote failure or a null
     * binder ends in an error log, and optionally a JS failure, rather than an exception.
     */
    private <T> void submitIpcRequestSafely(Callable<T> callable, IpcRequestParams requestParams) {
        try {
            callable.call();
        } catch (Throwable throwable) {
            QALogUtils.e(TAG, requestParams.methodName + " submitIpcRequestSafely, Throwable error:" + throwable.getMessage());
            if (!requestParams.notifyError) {
                return;
            }
            // An empty name selects all pending loads; otherwise only the named one is failed.
            if (TextUtils.isEmpty(requestParams.subpackageName)) {
                notifyOnLoadErrorForAll();
            } else {
                notifyOnLoadError(requestParams.subpackageName);
            }
        }
    }

    private void unBindHbsService() {
        if (serviceConnection != null && mQASDKInstance != null && mQASDKInstance.getUIContext() != null
                && mQASDKInstance.getUIContext().getApplicationContext() != null) {
            mQASDKInstance.getUIContext().getApplicationContext().unbindService(serviceConnection);
        }
        // With the binder cleared, the next loadSubpackage queues its name and binds again.
        subPackageUpdaterBinder = null;
        serviceConnection = null;
        loadSubPackageDeathRecipient = null;
    }

    private void unRegisterCallback() {
        // The listener field is dropped before the remote call; the service is told which
        // registration to drop by package name only.
        loadSubPackageUpdaterListener = null;
        // notifyError is false, so a failed unregister during teardown is only logged; with no
        // binder the call throws and ends up there as well.
        IpcRequestParams params = new IpcRequestParams("registerCallback", null, false);
        Callable unRegisterCallbackCallable = new Callable() {
            @Override
            public Void call() throws Exception {
                subPackageUpdaterBinder.unregisterCallback(packageName);
                return null;
            }
        };
        submitIpcRequestSafely(unRegisterCallbackCallable, params);
    }

    @JSMethod(uiThread = false, targetType = TargetType.MODULE, target = "system.updater")
    public DynaTypeModuleFactory loadSubpackage(Object object, JSCallback jsCallback) {
        // The package name stays empty when the instance is not a FastSDKInstance; the checks
        // below still run.
        if (TextUtils.isEmpty(packageName)) {
            if (mQASDKInstance == null || TextUtils.isEmpty(mQASDKInstance.getPackageName()) || mQASDKInstance.getUIContext() == null) {
                QALogUtils.e(TAG, "loadSubpackage error: instance or packageName is null");
                handleJsCallbackFail(jsCallback);
                return generateLoadSubpackageTask(null);
            }
            if (mQASDKInstance instanceof FastSDKInstance) {
                packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
            }
        }
        if (!(object instanceof JSONObject)) {
            QALogUtils.e(TAG, "loadSubpackage error: object is not JSONObject");
            handleJsCallbackFail(jsCallback);
            return generateLoadSubpackageTask(null);
        }
        String subPackageName = ((JSONObject) object).getString(SUBPACKAGE_NAME);
        if (TextUtils.isEmpty(subPackageName)) {
            QALogUtils.e(TAG, "loadSubpackage error: subpackageName is null");
            handleJsCallbackFail(jsCallback);
            return generateLoadSubpackageTask(null);
        }
        // A second request for a name already in progress is failed at once and does not replace
        // the first callback.
        JSCallback hasInLoadCallback = loadSubpackageCallBackHashMap.get(subPackageName);
        if (hasInLoadCallback != null) {
            QALogUtils.w(TAG, "loadSubpackage error: this subpackageName is already downloading");
            handleJsCallbackFail(jsCallback);
            return generateLoadSubpackageTask(null);
        }

        rpkType = getRpkInstallType();
        // Install type 0 means no remote fetch: success is reported at once and no callback is
        // stored, so the returned task cannot register for progress.
        if (rpkType == 0) {
            QALogUtils.w(TAG, "loadSubpackage: this is normal rpk, just return success");
            handleJsCallbackSuccess(jsCallback, subPackageName);
            return generateLoadSubpackageTask(subPackageName);
        }
        // Stored before dispatch so listener events for this name find the callback.
        loadSubpackageCallBackHashMap.put(subPackageName, jsCallback);
        if (subPackageUpdaterBinder != null) {
            loadSubpackage(subPackageName);
        } else {
            QALogUtils.i(TAG, " loadSubpackage subPackageUpdaterBinder is null, wait for bind service");
            // Queued before binding so the connection callback finds the name when it drains the
            // queue.
            loadSubpackageWaitingQueue.add(subPackageName);
            bindHbsService();
        }
        return generateLoadSubpackageTask(subPackageName);
    }

    @Override
    public void onActivityDestroy() {
        QALogUtils.d(TAG, "onActivityDestroy");
        super.onActivityDestroy();
        // Pending loads are failed before the maps are cleared, so no stored JS callback is left
        // unanswered.
        for (JSCallback jsCallback : loadSubpackageCallBackHashMap.values()) {
            handleJsCallbackFail(jsCallback);
        }
        loadSubpackageCallBackHashMap.clear();
        loadSubpackageWaitingQueue.clear();
        loadSubpackageTaskHashMap.clear();
        // Unregistering must come before unBindHbsService, which nulls the binder this call uses.
        unRegisterCallback();
        unBindHbsService();
        // After shutdown the worker accepts no further load requests.
        loadSubpackageThread.shutdown();
    }

    /**
     * register the relation between the subpackage and the loadSubpackageTask
     *
     * @param subpackageName subpackageName
     * @param loadSubpackageTask LoadSubpackageTask
     */
    public void registerLoadSubpackageTask(String subpackageName, LoadSubpackageTask loadSubpackageTask) {
        if (TextUtils.isEmpty(subpackageName) || loadSubpackageTask == null) {
            QALogUtils.e(TAG,
                "fail to registerLoadSubpackageTask, the subpackageName is null or loadSubpackageTask is null");
            return;
        }
        // Registration works only while a load is pending; after success, error or a type-0
        // answer, progress for that name has no task to reach.
        JSCallback jsCallback = loadSubpackageCallBackHashMap.get(subpackageName);
        if (jsCallback == null) {
            QALogUtils.w(TAG,
                "fail to registerLoadSubpackageTask, the js callback has already consumed");
            return;
        }
        loadSubpackageTaskHashMap.put(subpackageName, loadSubpackageTask);
    }

    public static class SubPackageDeathRecipient implements IBinder.DeathRecipient {

        /**
         * Weak so the service's hold on this recipient does not keep the module alive.
         */
        public WeakReference<UpdaterModule> moduleRef;

        @Override
        public void binderDied() {
            QALogUtils.e(TAG, "binderDied, service has died");
            UpdaterModule module = moduleRef.get();
            if (module != null) {
                // Clearing the binder makes later requests queue and rebind instead of calling the
                // dead service.
                module.notifyOnLoadErrorForAll();
                module.subPackageUpdaterBinder = null;
            }
        }

        public SubPackageDeathRecipient(UpdaterModule module) {
            moduleRef = new WeakReference<>(module);
        }

    }

    public static class LoadSubpackageListener extends SubPackageUpdaterCallback.CallbackStub {

        /**
         * Weak so the remote side's hold on this listener does not keep the module alive; events
         * after the module is collected are dropped.
         */
        public WeakReference<UpdaterModule> moduleRef;

        @Override
        public void onError(String subpackageName) throws RemoteException {
            UpdaterModule module = moduleRef.get();
            if (module != null) {
                module.notifyOnLoadError(subpackageName);
            }
        }

        @Override
        public void onLoaded(String subpackageName) throws RemoteException {
            UpdaterModule module = moduleRef.get();
            if (module != null) {
                module.notifyOnLoadSuccess(subpackageName);
            }
        }

        @Override
        public void onProgress(String subpackageName, int progress, int loadSize, int totalSize)
                throws RemoteException {
            UpdaterModule module = moduleRef.get();
            if (module != null) {
                // Progress reaches JS only if the task's onprogress setter registered it while its
                // load was pending.
                LoadSubpackageTask loadSubpackageTask = module.loadSubpackageTaskHashMap.get(subpackageName);
                if (loadSubpackageTask == null) {
                    QALogUtils.w(TAG, "the loadSubpackageTask of the " + subpackageName + " is null");
                    return;
                }
                loadSubpackageTask.notifyOnProgress(progress, loadSize, totalSize);
            }
        }

        public LoadSubpackageListener(UpdaterModule module) {
            moduleRef = new WeakReference<>(module);
        }
    }

    public static class IpcRequestParams {
        /**
         * methodName only labels the error log; notifyError decides whether a failure reaches JS,
         * and subpackageName picks one pending load or, when empty, all of them.
         */
        public String methodName;
        public String subpackageName;
        public boolean notifyError;

        public IpcRequestParams(String methodName, String subpackageName, boolean notifyError) {
            this.methodName = methodName;
            this.subpackageName = subpackageName;
            this.notifyError = notifyError;
        }
    }

    private void loadSubpackage(final String subPackageName) {
        // The binder and rpkType are read when the task runs, not when it is submitted.
        loadSubpackageThread.execute(() -> {
            // A failure here fails only this subpackage's callback.
            IpcRequestParams params = new IpcRequestParams("loadSubpackage", subPackageName, true);
            Callable loadSubPackageCallable = new Callable() {
                @Override
                public Void call() throws Exception {
                    subPackageUpdaterBinder.loadSubpackage(packageName, subPackageName, rpkType);
                    return null;
                }
            };
            submitIpcRequestSafely(loadSubPackageCallable, params);
        });
    }
}
