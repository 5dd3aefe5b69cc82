/*
 * Carries per-subpackage download progress to a JS callback. It holds only a weak reference to
 * UpdaterModule. Setting onprogress registers the task with that module under its subpackage name,
 * and the module's listener then calls notifyOnProgress. That method packs progress, loadSize and
 * totalSize into a map and invokes the callback.
 */
package com.huawei.quickgame.module.update;

import com.huawei.quickapp.framework.annotation.JSField;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class LoadSubpackageTask extends QAModule {

    private static final String TAG = "LoadSubpackageTask";

    private String subpackageName;
    private static final String PROGRESS = "progress";
    private static final String LOAD_SIZE = "loadSize";
    private static final String TOTAL_SIZE = "totalSize";
    /**
     * Weak, so a task held by JS does not keep the module alive; once the module is collected,
     * registration is skipped.
     */
    private WeakReference<UpdaterModule> updaterModuleWeakReference;
    @JSField(uiThread = false)
    private JSCallback onprogress;

    public JSCallback getOnprogress() {
        return onprogress;
    }

    public LoadSubpackageTask(String subpackageName, UpdaterModule updaterModule) {
        this.subpackageName = subpackageName;
        this.updaterModuleWeakReference = new WeakReference<>(updaterModule);
    }

    public void notifyOnProgress(int progress, int loadSize, int totalSize) {
        // Progress arriving before a callback is set is dropped.
        if (onprogress != null) {
            QALogUtils.i(TAG, "notifyOnProgress");
            Map<String, Integer> result = new HashMap<>();
            result.put(PROGRESS, progress);
            result.put(LOAD_SIZE, loadSize);
            result.put(TOTAL_SIZE, totalSize);
            onprogress.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }

    public void setOnprogress(JSCallback onprogress) {
        // The callback is stored even when registration fails below, but an unregistered task
        // never receives notifyOnProgress from the module.
        this.onprogress = onprogress;
        UpdaterModule mUpdaterModule = updaterModuleWeakReference.get();
        if (mUpdaterModule == null) {
            QALogUtils.w(
                    TAG,
                    "LoadSubpackageTask setOnProgressUpdate: fail to register this task in updaterModule, the module is null");
            return;
        }
        // The module refuses the registration when the subpackage name is empty or its JS
        // completion callback has already been consumed.
        mUpdaterModule.registerLoadSubpackageTask(subpackageName, this);
    }
}
