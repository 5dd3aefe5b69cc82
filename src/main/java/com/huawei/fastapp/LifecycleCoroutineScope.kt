package com.huawei.fastapp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenCreated
import androidx.lifecycle.whenResumed
import androidx.lifecycle.whenStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Builder class for coroutines that are bound to a [Lifecycle]. It provides access to
 * [CoroutineScope] along with specialized launch methods that run a block when the given
 * [Lifecycle] is at least in a certain state.
 */
abstract class LifecycleCoroutineScope internal constructor(): CoroutineScope {
    /**
     * [Lifecycle] of this scope.
     *
     * @return The [Lifecycle] object associated with this [LifecycleCoroutineScope].
     */
    abstract val lifecycle: Lifecycle

    /**
     * 在当前作用域中启动协程，并通过 [whenCreated] 在 [lifecycle] 上执行 [block]。
     */
    @Deprecated(
        message = "launchWhenCreated is deprecated as it can lead to wasted resources in some cases." +
                " Replace with suspending repeatOnLifecycle to run the block whenever the Lifecycle" +
                " state is at least Lifecycle.State.CREATED.",
    )
    /**
     * The returned Job is the outer launch, so cancelling it also cancels block. whenCreated runs
     * block only while lifecycle is at least CREATED, pauses it below that, and cancels it on
     * DESTROYED.
     */
    fun launchWhenCreated(block: suspend CoroutineScope.() -> Unit): Job {
        return launch {
            lifecycle.whenCreated(block)
        }
    }

    /**
     * 在当前作用域中启动协程，并通过 [whenResumed] 在 [lifecycle] 上执行 [block]。
     */
    @Deprecated(
        message = "launchWhenResumed is deprecated as it can lead to wasted resources in some cases." +
                " Replace with suspending repeatOnLifecycle to run the block whenever the Lifecycle" +
                " state is at least Lifecycle.State.RESUMED.",
    )
    /**
     * Same as launchWhenCreated, but block runs only while lifecycle is at least RESUMED, so it
     * pauses whenever the owner leaves the resumed state.
     */
    fun launchWhenResumed(block: suspend CoroutineScope.() -> Unit): Job {
        return launch {
            lifecycle.whenResumed(block)
        }
    }

    /**
     * 在当前作用域中启动协程，并通过 [whenStarted] 在 [lifecycle] 上执行 [block]。
     */
    @Deprecated(
        message = "launchWhenStarted is deprecated as it can lead to wasted resources in some cases." +
                " Replace with suspending repeatOnLifecycle to run the block whenever the Lifecycle" +
                " state is at least Lifecycle.State.STARTED.",
    )
    /**
     * Same as launchWhenCreated, but block runs only while lifecycle is at least STARTED.
     */
    fun launchWhenStarted(block: suspend CoroutineScope.() -> Unit): Job {
        return launch {
            lifecycle.whenStarted(block)
        }
    }
}
