/*
 * Sequential executor for checkers that also passes lifecycle callbacks on to every added task
 * that implements ExportLifecycleDelegate. addTask collects these delegates in the order they are
 * added and keeps them after their task has run. Each forwarding method therefore reaches all of
 * them, whether the task has finished, is running or is still queued.
 */
package com.huawei.appgallery.foundation.service.export.check;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.sequentialtask.DefaultSequentialTaskExecutor;
import com.huawei.appgallery.foundation.sequentialtask.SequentialTask;
import com.huawei.appgallery.foundation.sequentialtask.SequentialTaskExecutorListener;
import com.huawei.appmarket.service.export.check.ExportLifecycleDelegate;

import java.util.LinkedList;
import java.util.List;

public class ExportComponentExecutor extends DefaultSequentialTaskExecutor implements ExportLifecycleDelegate {

    private List<ExportLifecycleDelegate> delegates = new LinkedList<>();

    public ExportComponentExecutor(SequentialTaskExecutorListener listener) {
        super(listener);
    }

    @Override
    public boolean addTask(@NonNull SequentialTask task) {
        // A null task fails instanceof, so it is neither recorded here nor queued by the parent.
        if (task instanceof ExportLifecycleDelegate) {
            delegates.add((ExportLifecycleDelegate) task);
        }
        return super.addTask(task);
    }

    @Override
    public void onDestroy() {
        // Calls each delegate in add order, including tasks that already finished or broke the
        // chain.
        for (ExportLifecycleDelegate executor : delegates) {
            executor.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ExportLifecycleDelegate executor : delegates) {
            executor.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (ExportLifecycleDelegate executor : delegates) {
            executor.onSaveInstanceState(outState);
        }
    }

    @Override
    public void restoreSavedInstanceState(Bundle inState) {
        for (ExportLifecycleDelegate executor : delegates) {
            executor.restoreSavedInstanceState(inState);
        }
    }

}
