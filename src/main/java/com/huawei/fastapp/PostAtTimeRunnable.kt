/*
 * Runnable that invokes a given lambda, created by Handler.postAtTime.
 */
package com.huawei.fastapp

internal class PostAtTimeRunnable(private val action: () -> Unit) :
    Runnable {
    override fun run() {
        action.invoke()
    }

}
