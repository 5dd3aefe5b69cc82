package com.huawei.fastapp

/**
 * 可取消性接口。
 */
interface Cancellable2 {
    /**
     * 取消操作。
     */
    fun cancel()
}
