package com.huawei.fastapp

/**
 * 扩展Deferred接口，添加complete能力
 */
interface Completable2<T> : Deferred<T> {
    /**
     * 完成时设置结果值
     */
    fun complete(value: T): Boolean

    /**
     * 完成时通知异常
     */
    fun completeExceptionally(exception: Throwable): Boolean
}
