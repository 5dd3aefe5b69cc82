/*
 * A per-request JS module object handed back by UpdaterModule.loadSubpackage, carrying the
 * subpackage name and a weak link to that updater. When JS assigns onprogress, the setter
 * registers the task with the updater, so progress reported by the remote update service is routed
 * back here. notifyOnProgress packs progress, loadSize and totalSize into one map and passes it to
 * the callback through invokeAndKeepAlive.
 */
package com.huawei.fastapp.api.module.updater;

import com.huawei.fastapp.TargetType;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.QALogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * LoadSubpackageTask
 */
@Module(name = "Load_subpackage_task")
public class LoadSubpackageTask extends QAModule {
    private static final String TAG = "LoadSubpackageTask";

    private static final String TOTAL_SIZE = "totalSize";

    private static final String LOAD_SIZE = "loadSize";

    private static final String PROGRESS = "progress";

    /**
     * the name of the subpackage task
     */
    private String subpackageName;

    @JSField(uiThread = false, targetType = TargetType.MODULE, target = "Load_subpackage_task")
    private JSCallback onprogress;

    /**
     * Weak so a task held by JS does not keep the updater module alive; once the reference is
     * cleared the setter skips registration.
     */
    private WeakReference<UpdaterModule> updaterModuleWeakReference;

    /**
     * getter of onprogress
     *
     * @return onprogress function
     */
    public JSCallback getOnprogress() {
        return onprogress;
    }

    /**
     * notify js to communicate progress
     *
     * @param progress progress
     * @param loadSize loadSize
     * @param totalSize totalSize
     */
    public void notifyOnProgress(int progress, int loadSize, int totalSize) {
        // With no onprogress set, progress for this task is silently ignored.
        if (onprogress != null) {
            QALogUtils.i(TAG, "notifyOnProgress");
            Map<String, Object> result = new HashMap<>();
            result.put(PROGRESS, progress);
            result.put(LOAD_SIZE, loadSize);
            result.put(TOTAL_SIZE, totalSize);
            onprogress.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }

    /**
     * setter of onprogress
     *
     * @param onprogress onprogress function
     */
    public void setOnprogress(JSCallback onprogress) {
        this.onprogress = onprogress;
        // The updater accepts the registration only while it still holds a pending JS callback for
        // this name, and rejects a null name from a failed request.
        UpdaterModule updaterModule = updaterModuleWeakReference.get();
        if (updaterModule == null) {
            QALogUtils.w(TAG, "LoadSubpackageTask setOnProgressUpdate: fail to register this task in updaterModule, "
                + "the module is null");
            return;
        }
        updaterModule.registerLoadSubpackageTask(subpackageName, this);
    }

    /**
     * constructor
     *
     * @param subpackageName subpackageName
     * @param module updater module
     */
    public LoadSubpackageTask(String subpackageName, UpdaterModule module) {
        // Arguments arrive in the order set by UpdaterModule.generateLoadSubpackageTask:
        // subpackage name first, then the updater.
        this.subpackageName = subpackageName;
        this.updaterModuleWeakReference = new WeakReference<>(module);
    }
}
