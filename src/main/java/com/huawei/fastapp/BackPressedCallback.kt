package com.huawei.fastapp

import androidx.annotation.MainThread
import java.util.concurrent.CopyOnWriteArrayList

abstract class BackPressedCallback(enabled: Boolean) {
    var enabledChangedListener: (() -> Unit)? = null
    /**
     * A copy-on-write list lets a cancellable remove itself during cancelAll without breaking the
     * iteration.
     */
    val cancellables = CopyOnWriteArrayList<Cancellable2>()

    /**
     * Handle the back pressed event.
     */
    @MainThread
    abstract fun handleBackPressed()

    /**
     * Whether the callback is enabled; setting it invokes [enabledChangedListener].
     */
    @get:MainThread
    @set:MainThread
    var enabled: Boolean = enabled
        set(value) {
            // The listener runs on every assignment, even when the value is unchanged.
            field = value
            enabledChangedListener?.invoke()
        }

    /**
     * Add a cancellable that is cancelled by [cancelAll].
     *
     * @param cancellable The cancellable to add
     */
    fun addCancellable(cancellable: Cancellable2) {
        cancellables.add(cancellable)
    }

    /**
     * Cancel all added cancellables.
     */
    @MainThread
    fun cancelAll() {
        cancellables.forEach {
            it.cancel()
        }
    }

    /**
     * Remove a cancellable previously added via
     * [BackPressedCallback.addCancellable]
     *
     * @param cancellable The cancellable to remove
     */
    fun removeCancellable(cancellable: Cancellable2) {
        cancellables.remove(cancellable)
    }

}
