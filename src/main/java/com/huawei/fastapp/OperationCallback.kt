/*
 * Callback for one result; being contravariant, it also accepts supertype handlers.
 */
package com.huawei.fastapp

interface OperationCallback<in O> {
    fun onResult(result: O)
}
