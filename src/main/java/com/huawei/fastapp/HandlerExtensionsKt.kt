/*
 * Posts Kotlin lambdas to a Handler and returns the wrapping Runnable, so the caller can later
 * remove it.
 */
package com.huawei.fastapp

import android.os.Handler

fun Handler.postAtTime(uptimeMillis: Long, token: Any? = null, action: () -> Unit): Runnable {
    val runnable = PostAtTimeRunnable(action)
    postAtTime(runnable, token, uptimeMillis)
    return runnable
}

fun Handler.postDelayed(delayInMillis: Long, token: Any? = null, action: () -> Unit): Runnable {
    val runnable = PostDelayedRunnable(action)
    // With no token, the plain two-argument postDelayed is used; with a token, posting goes
    // through HandlerTokenPoster.
    if (token == null) {
        postDelayed(runnable, delayInMillis)
    } else {
        HandlerTokenPoster.postDelayed(this, runnable, token, delayInMillis)
    }
    return runnable
}
