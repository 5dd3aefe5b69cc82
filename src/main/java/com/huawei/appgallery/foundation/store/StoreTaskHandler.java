/*
 * Handle over a ServerTask that lets callers cancel it or ask whether it finished, by direct
 * delegation.
 */
package com.huawei.appgallery.foundation.store;

import androidx.annotation.NonNull;

import com.huawei.appgallery.serverreqkit.api.task.ServerTask;

public final class StoreTaskHandler {

    @NonNull
    private final ServerTask mTask;

    /**
     * Protected in a final class, so only code in this package can create a handle.
     */
    protected StoreTaskHandler(@NonNull ServerTask task) {
        mTask = task;
    }

    /**
     * 取消对应请求。
     *
     * @param mayInterruptIfRunning
     *            如果任务正在执行，是否中断执行线程。
     */
    public void cancel(boolean mayInterruptIfRunning) {
        mTask.cancel(mayInterruptIfRunning);
    }

    /**
     * 判定任务是否执行完成。
     */
    public boolean isFinished() {
        return mTask.isFinished();
    }


}
