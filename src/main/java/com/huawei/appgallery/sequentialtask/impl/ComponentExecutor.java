/*
 * Sequential executor that also passes host lifecycle events (destroy, permission results, saving
 * and restoring state) to each task still in its queue that is an ExportActivityChecker. Other
 * task types are skipped, and each event goes to checkers in queue order.
 */
package com.huawei.appgallery.sequentialtask.impl;

import android.os.Bundle;

import com.huawei.appgallery.sequentialtask.api.IComponentExecutor;
import com.huawei.appgallery.sequentialtask.api.SequentialTask;
import com.huawei.appgallery.sequentialtask.api.check.ExportActivityChecker;
import com.huawei.hmf.annotation.ApiDefine;

/**
 * The annotation binds this class to the IComponentExecutor API.
 */
@ApiDefine(uri = IComponentExecutor.class)
public class ComponentExecutor extends SequentialTaskExecutor implements IComponentExecutor {
    @Override
    public void onDestroy() {
        // Only tasks not yet polled are visited: doExecute removed the task being checked from the
        // queue, so that task does not get this call.
        for (SequentialTask checker : this.queue) {
            if (checker instanceof ExportActivityChecker) {
                ((ExportActivityChecker) checker).onDestroy();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every matching checker receives the same requestCode and results, whichever of them made
        // the request.
        for (SequentialTask checker : this.queue) {
            if (checker instanceof ExportActivityChecker) {
                ((ExportActivityChecker) checker).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // All matching checkers write into one outState bundle, so a key used by two of them keeps
        // only the last value written.
        for (SequentialTask checker : this.queue) {
            if (checker instanceof ExportActivityChecker) {
                ((ExportActivityChecker) checker).onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void restoreSavedInstanceState(Bundle savedInstanceState) {
        // The queue is read as it is now, so checkers that already ran are not restored.
        for (SequentialTask checker : this.queue) {
            if (checker instanceof ExportActivityChecker) {
                ((ExportActivityChecker) checker).restoreSavedInstanceState(savedInstanceState);
            }
        }
    }
}
