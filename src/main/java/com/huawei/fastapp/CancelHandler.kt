/*
 * A callable taking a nullable Throwable; subclasses must implement onCancel as well.
 */
package com.huawei.fastapp

public abstract class CancelHandler : (Throwable?) -> Unit {
    abstract fun onCancel(cause: Throwable?)
}
