/*
 * Posts runnables and accepts an Interceptor, which BatchOperationHelper installs and later
 * clears.
 */
package com.huawei.quickapp.framework.utils.batch;

public interface BatchExecutor {
    void setInterceptor(Interceptor interceptor);

    void post(Runnable runnable);
}
