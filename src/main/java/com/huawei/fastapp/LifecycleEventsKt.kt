/*
 * Declares six lifecycle callbacks as extension functions on FullLifecycleObserver, one per
 * lifecycle stage; each takes the owner and has an empty body.
 */
package com.huawei.fastapp

import androidx.lifecycle.LifecycleOwner

// Extension functions for FullLifecycleObserver

fun FullLifecycleObserver.onCreate(owner: LifecycleOwner) {
}

fun FullLifecycleObserver.onStart(owner: LifecycleOwner) {
}

fun FullLifecycleObserver.onResume(owner: LifecycleOwner) {
}

fun FullLifecycleObserver.onPause(owner: LifecycleOwner) {
}

fun FullLifecycleObserver.onStop(owner: LifecycleOwner) {
}

fun FullLifecycleObserver.onDestroy(owner: LifecycleOwner) {
}
