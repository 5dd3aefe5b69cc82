/*
 * Acts as the script-side task object for one subpackage load. When script assigns an onprogress
 * callback, the setter also registers the task with its UpdaterModule so the module can route
 * progress events to it by subpackage name. notifyOnProgress then packs the three numbers into a
 * map and fires the callback, which is kept alive for repeated reports.
 */
package com.huawei.hbs2.module.updater;

import com.huawei.fastapp.JsResultHelper;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Task object returned by loadSubpackage, which reports the loading progress of a subpackage.
 *
 */
public class LoadSubpackageTask extends WXModule {
    private static final String TAG = "LoadSubpackageTask";

    private static final String KEY_PROGRESS = "progress";

    private static final String KEY_LOAD_SIZE = "loadSize";

    private static final String KEY_TOTAL_SIZE = "totalSize";

    private String subpackageName;

    /**
     * Held weakly, so a task that script keeps alive does not keep the module reachable.
     */
    private WeakReference<UpdaterModule> moduleRef;

    @JSField(uiThread = false)
    private JSCallback onprogress;

    public LoadSubpackageTask(String subpackageName, UpdaterModule module) {
        this.subpackageName = subpackageName;
        this.moduleRef = new WeakReference<>(module);
    }

    public JSCallback getOnprogress() {
        return this.onprogress;
    }

    /**
     * Report the loading progress.
     *
     * @param progress the loading progress
     * @param loadSize the size that has been loaded
     * @param totalSize the total size
     */
    public void notifyOnProgress(int progress, int loadSize, int totalSize) {
        // With no callback assigned, progress reports are dropped silently.
        if (this.onprogress != null) {
            WXLogUtils.i(TAG, "notifyOnProgress");
            Map<String, Object> mapObj = new HashMap<>();
            mapObj.put(KEY_PROGRESS, progress);
            mapObj.put(KEY_LOAD_SIZE, loadSize);
            mapObj.put(KEY_TOTAL_SIZE, totalSize);
            this.onprogress.invokeAndKeepAlive(JsResultHelper.getInstance().formatMap(mapObj));
        }
    }

    public void setOnprogress(JSCallback onprogress) {
        this.onprogress = onprogress;
        // The callback is stored even when registration fails, but the module only finds tasks
        // through registration, so an unregistered task never gets progress.
        UpdaterModule module = moduleRef.get();
        if (module == null) {
            WXLogUtils.w(TAG, "LoadSubpackageTask setOnProgressUpdate: fail to register this task in updaterModule, the module is null");
            return;
        }
        module.registerLoadSubpackageTask(subpackageName, this);
    }
}
