/*
 * take returns true when it keeps the runnable; BatchOperationHelper returns false after flush.
 */
package com.huawei.quickapp.framework.utils.batch;

public interface Interceptor {
    boolean take(Runnable runnable);
}
