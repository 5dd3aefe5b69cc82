package com.huawei.fastapp

import java.util.concurrent.locks.LockSupport

/**
 * When null, each wrapper below does nothing or falls back to the System or LockSupport call.
 */
@PublishedApi internal var hook: TaskTracker? = null

internal inline fun onSpinStart() {
    hook?.onSpinStart()
}

internal inline fun onSpinEnd() {
    hook?.onSpinEnd()
}

/**
 * Wraps [this] runnable with [TaskTracker.wrapRunnable] when a hook is set
 * and it returns a non-null runnable, or returns [this] unchanged otherwise.
 */
internal inline fun Runnable.wrapRunnable(): Runnable = hook?.wrapRunnable(this) ?: this

internal inline fun onBlockingStart() {
    hook?.onBlockingStart()
}

internal inline fun onBlockingEnd() {
    hook?.onBlockingEnd()
}

/**
 * Time comes from the hook when one is set, so every caller shares one time source.
 */
internal inline fun nanoTime() = hook?.nanoTime() ?: System.nanoTime()

internal inline fun currentTimeMillis() = hook?.currentTimeMillis() ?: System.currentTimeMillis()

internal inline fun parkNanos(blocker: Any, nanos: Long) {
    // LockSupport is used when hook is null.
    hook?.parkNanos(blocker, nanos) ?: LockSupport.parkNanos(blocker, nanos)
}

internal inline fun unparkThread(thread: Thread) {
    hook?.unparkThread(thread) ?: LockSupport.unpark(thread)
}
