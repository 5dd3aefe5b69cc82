/*
 * Provides the JS loadSubpackage method and tracks each subpackage download by name. A request is
 * validated, its JS callback is stored, a listener is registered with the SubpackageUpdater, and
 * the download starts with handleUpdate; the caller gets back a factory for a LoadSubpackageTask.
 * Progress events go to the task that registered itself under that name. Load or error events
 * remove both map entries and invoke the stored callback. While a callback is stored, the download
 * counts as in progress, which blocks duplicate requests and decides whether a task may register.
 * onActivityDestroy fails every pending callback.
 */
package com.huawei.quickgame.module.update;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.ModuleLoader;
import com.huawei.fastapp.SubpackageUpdater;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.annotation.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QALogUtils;
import com.huawei.quickgame.module.update.bean.SubPackageUpdateBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 子包update模块
 */
public class UpdaterModule extends QAModule {

    private static final String TAG = "UpdaterModule";

    private static final String SUBPACKAGE_NAME = "subpackage";

    /**
     * Volatile and replaced on each request that needs a real download; onActivityDestroy uses the
     * last value to unregister.
     */
    private volatile SubpackageUpdater subpackageUpdater = null;

    /**
     * Filled on the first call that can resolve it and reused afterwards; it stays null unless the
     * instance is a FastSDKInstance.
     */
    private String packageName = null;

    /**
     * getRpkInstallType yields 0 when it cannot ask the platform config; loadSubpackage then
     * treats the package as one whose subpackages need no download, unless running under the apk
     * loader.
     */
    private int rpkType = 0;

    /**
     * Progress targets keyed by subpackage name; filled by registerLoadSubpackageTask, read on
     * progress, and cleared on completion, error or destroy.
     */
    private ConcurrentHashMap<String, LoadSubpackageTask> loadSubpackageTaskHashMap =
            new ConcurrentHashMap<>();

    /**
     * Pending JS completion callbacks keyed by subpackage name; a present key means that download
     * is still in progress.
     */
    private ConcurrentHashMap<String, JSCallback> loadSubpackageCallBackHashMap =
            new ConcurrentHashMap<>();

    /**
     * Holds the module weakly, so the updater does not keep it alive; events arriving after the
     * module is collected are ignored.
     */
    public static class LoadSubPackageUpdaterListener implements SubpackageUpdaterListener {

        private WeakReference<UpdaterModule> updaterModuleWeakReference;

        private LoadSubPackageUpdaterListener(UpdaterModule updaterModule) {
            updaterModuleWeakReference = new WeakReference<>(updaterModule);
        }

        @Override
        public void onError(String subpackageName) {
            UpdaterModule updaterModule = updaterModuleWeakReference.get();
            if (updaterModule != null) {
                updaterModule.notifyOnLoadError(subpackageName);
            }
        }

        @Override
        public void onLoaded(String subpackageName) {
            UpdaterModule updaterModule = updaterModuleWeakReference.get();
            if (updaterModule != null) {
                updaterModule.notifyOnLoadSuccess(subpackageName);
            }
        }

        @Override
        public void onProgress(
                String subpackageName, int progress, int loadSize, int totalSize) {
            UpdaterModule updaterModule = updaterModuleWeakReference.get();
            if (updaterModule != null) {
                LoadSubpackageTask loadSubpackageTask =
                        updaterModule.loadSubpackageTaskHashMap.get(subpackageName);
                // Progress that arrives before JS has set onprogress, or after completion removed
                // the task, is logged and dropped.
                if (loadSubpackageTask == null) {
                    QALogUtils.w(
                            TAG,
                            "the loadSubpackageTask of the "
                                    + subpackageName
                                    + " is null");
                    return;
                }

                loadSubpackageTask.notifyOnProgress(progress, loadSize, totalSize);
            }
        }
    }

    private DynaTypeModuleFactory<LoadSubpackageTask> generateLoadSubpackageTask(
            String subpackageName) {
        // The factory carries the task class and its constructor arguments; on failure paths the
        // name is null, so the task's later registration attempt is refused.
        return new DynaTypeModuleFactory<>(
                LoadSubpackageTask.class, new Object[] {subpackageName, this});
    }

    private int getRpkInstallType() {
        // Falls back to 0 when the instance is not a FastSDKInstance or has no platform config.
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;
            ModuleLoader platformConfig = fastSDKInstance.getPlatformConfig();
            if (platformConfig != null) {
                return platformConfig.getInstallType(
                        mQASDKInstance.getUIContext(), packageName);
            }
        }
        return 0;
    }

    private void handleJsCallbackFail(JSCallback mLoadSubpackageCallback) {
        if (mLoadSubpackageCallback != null) {
            QALogUtils.e(TAG, "handleJsCallbackFail");
            mLoadSubpackageCallback.invoke(
                    Result.builder().fail("fail to loadSubpackage"));
        }
    }

    private void handleJsCallbackSuccess(
            JSCallback mLoadSubpackageCallback, String subpackageName) {
        if (mLoadSubpackageCallback != null) {
            QALogUtils.e(TAG, "handleJsCallbackSuccess");
            String resourcePath = null;
            if (mQASDKInstance instanceof FastSDKInstance) {
                FastSDKInstance fastSDKInstance = (FastSDKInstance) mQASDKInstance;

                FastAppInfo3 fastAppInfo3 = fastSDKInstance.getPackageInfo();

                String apkPath = fastAppInfo3.getAppPath();
                Map<String, String> subpackage = fastAppInfo3.getSubPackages();

                // The path is built only when both the app path and the subpackage's entry exist;
                // for example, app path "/data/app/g" and entry "sub1" give "/data/app/g/sub1".
                // Otherwise "resource" is null, but the result is still reported as success.
                if (!TextUtils.isEmpty(apkPath)
                        && subpackage != null
                        && !TextUtils.isEmpty(subpackage.get(subpackageName))) {
                    resourcePath = apkPath + File.separator + subpackage.get(subpackageName);
                }
            }

            Map<String, String> res = new HashMap<>();
            res.put("resource", resourcePath);
            mLoadSubpackageCallback.invoke(Result.builder().success(res));
        }
    }

    private void notifyOnLoadError(String subpackageName) {
        // The callback is removed before it is invoked, so success, error and destroy deliver it
        // at most once between them; a later event finds null and the handler does nothing.
        JSCallback mLoadSubpackageCallback = loadSubpackageCallBackHashMap.remove(subpackageName);
        loadSubpackageTaskHashMap.remove(subpackageName);
        handleJsCallbackFail(mLoadSubpackageCallback);
    }

    private void notifyOnLoadSuccess(String subpackageName) {
        JSCallback mLoadSubpackageCallback = loadSubpackageCallBackHashMap.remove(subpackageName);
        loadSubpackageTaskHashMap.remove(subpackageName);
        handleJsCallbackSuccess(mLoadSubpackageCallback, subpackageName);
    }

    /**
     * 异步加载子包方法.
     */
    @SuppressWarnings("unchecked")
    @JSMethod(uiThread = false)
    public DynaTypeModuleFactory loadSubpackage(Object object, final JSCallback mLoadSubpackageCallback) {

        // If the instance is not a FastSDKInstance, packageName stays null and this lookup runs
        // again on the next call.
        if (TextUtils.isEmpty(packageName)) {
            if (mQASDKInstance == null
                    || TextUtils.isEmpty(mQASDKInstance.getPackageName())
                    || mQASDKInstance.getUIContext() == null) {
                QALogUtils.e(
                        TAG,
                        "loadSubpackage error: instance or packageName is null");
                handleJsCallbackFail(mLoadSubpackageCallback);
                return generateLoadSubpackageTask(null);
            }

            if (mQASDKInstance instanceof FastSDKInstance) {
                packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
            }
        }

        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            String subpackageName = jsonObject.getString(SUBPACKAGE_NAME);
            if (TextUtils.isEmpty(subpackageName)) {
                QALogUtils.e(TAG, "loadSubpackage error: subpackageName is null");
                handleJsCallbackFail(mLoadSubpackageCallback);
                return generateLoadSubpackageTask(null);
            }

            // 该子包已经在下载中了
            if (loadSubpackageCallBackHashMap.get(subpackageName) != null) {
                QALogUtils.w(
                        TAG,
                        "loadSubpackage error: this subpackageName is already downloading");
                handleJsCallbackFail(mLoadSubpackageCallback);
                return generateLoadSubpackageTask(null);
            }

            // A nonzero install type or the apk loader environment needs a real download;
            // otherwise the subpackage is assumed to be present already.
            rpkType = getRpkInstallType();
            if (rpkType != 0 || QAEnvironment.isApkLoader()) {
                // jsCallBack保活
                loadSubpackageCallBackHashMap.put(subpackageName, mLoadSubpackageCallback);

                subpackageUpdater =
                        AppContextHolder2.getInstance().getSubpackageUpdater();
                if (subpackageUpdater == null) {
                    // The two-argument remove drops the entry only if it still maps to this
                    // callback.
                    loadSubpackageCallBackHashMap.remove(subpackageName, mLoadSubpackageCallback);
                    handleJsCallbackFail(mLoadSubpackageCallback);
                    return generateLoadSubpackageTask(null);
                }

                // 注册子包回调
                subpackageUpdater.registerListener(
                        subpackageName, new LoadSubPackageUpdaterListener(this));
                subpackageUpdater.handleUpdate(
                        SubPackageUpdateBean.newBuilder()
                                .setPackageName(packageName)
                                .setSubpackageName(subpackageName)
                                .setRpkType(rpkType)
                                .build());
                // Once JS gives the built task an onprogress callback, the task registers itself
                // here and receives progress until the load ends.
                return generateLoadSubpackageTask(subpackageName);

            } else {
                QALogUtils.w(
                        TAG,
                        "loadSubpackage: this is normal rpk, just return success");
                // The callback is invoked without being stored, so a task built from the returned
                // factory is refused registration.
                handleJsCallbackSuccess(mLoadSubpackageCallback, subpackageName);
                return generateLoadSubpackageTask(subpackageName);
            }

        } else {
            QALogUtils.e(
                    TAG,
                    "loadSubpackage error: object is not JSONObject");
            handleJsCallbackFail(mLoadSubpackageCallback);
            return generateLoadSubpackageTask(null);
        }
    }

    @Override
    public void onActivityDestroy() {
        QALogUtils.d(TAG, "onActivityDestroy");
        super.onActivityDestroy();

        // 对加载子包失败的回调进行回收
        for (JSCallback mLoadSubpackageCallback : loadSubpackageCallBackHashMap.values()) {
            handleJsCallbackFail(mLoadSubpackageCallback);
        }
        loadSubpackageCallBackHashMap.clear();
        loadSubpackageTaskHashMap.clear();

        if (subpackageUpdater != null) {
            // Unregistered by the app package name, while listeners were registered by subpackage
            // name.
            subpackageUpdater.unregisterCallback(packageName);
        }
    }

    // 注册加载子包的LoadSubpackageTask
    public void registerLoadSubpackageTask(String subpackageName, LoadSubpackageTask loadSubpackageTask) {
        if (TextUtils.isEmpty(subpackageName) || loadSubpackageTask == null) {
            QALogUtils.e(
                    TAG,
                    "fail to registerLoadSubpackageTask, the subpackageName is null or loadSubpackageTask is null");
            return;
        }
        // JS回调已被消费
        if (loadSubpackageCallBackHashMap.get(subpackageName) == null) {
            QALogUtils.w(
                    TAG,
                    "fail to registerLoadSubpackageTask, the js callback has already consumed");
            return;
        }
        // This replaces any earlier task registered for the same subpackage, so only the latest
        // task receives progress.
        loadSubpackageTaskHashMap.put(subpackageName, loadSubpackageTask);
    }
}
