/*
 * Exposes cancel and error handlers as throwable callbacks, then invokes them.
 */
package com.huawei.fastapp

fun CancelHandler.asHandler(): (Throwable?) -> Unit = this
fun ErrorHandler.asHandler(): (Throwable?) -> Unit = this
fun ((Throwable?) -> Unit).invokeHandler(cause: Throwable?) {
    invoke(cause)
}
