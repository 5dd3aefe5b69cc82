/*
 * Runnable that invokes a given lambda, created by Handler.postDelayed.
 */
package com.huawei.fastapp

internal class PostDelayedRunnable(private val action: () -> Unit) :
    Runnable {
    override fun run() {
        action.invoke()
    }

}
