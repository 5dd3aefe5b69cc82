package com.huawei.fastapp

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Represents a signal that represents a state that always has at most one value.
 * This value could be set by [signal] and consumes by [consumeSignal].
 *
 * No more than one waiter can wait on ConflatedSignal at the same time.
 */
class ConflatedSignal : FlowSlot<ObservableFlow<*>>() {

    /**
     * The state is null while the slot is free; otherwise it is idle, signaled, or the single
     * waiting continuation.
     */
    @Volatile
    @JvmField
    var _state: Any? = null

    override fun tryEmit(flow: ObservableFlow<*>): Boolean {
        // Only a free slot can be claimed, and it always starts idle.
        if (_state != null) return false
        _state = SignalState.idle()
        return true
    }

    override fun removeSlots(flow: ObservableFlow<*>): Array<Continuation<Unit>> {
        // Freeing the slot drops any waiter or signal; signal() then returns without effect.
        _state = null
        return SlotConstants.EMPTY_RESUMES
    }

    /**
     *  [awaitSignal] suspends if there is no signal yet -- method [signal] was not invoked.
     */
    suspend fun awaitSignal() = suspendCoroutineUninterceptedOrReturn<Unit> { cont ->
        val cancellable = CancellableWaiterImpl(cont.intercepted(), 1)
        cancellable.prepareCancellation()
        // The waiter is installed only over idle. Any other state, such as signaled, makes the CAS
        // fail, and the waiter resumes at once.
        if (!STATE_UPDATER.compareAndSet(this, SignalState.idle(), cancellable)) {
            // `signal` was called, resume with success
            cancellable.resumeWith(Result.success(Unit))
        }
        val result = cancellable.getResult()
        // COROUTINE_SUSPENDED suspends the caller; otherwise the call completes with Unit.
        if (result === COROUTINE_SUSPENDED) result else Unit
    }

    /**
     * Signal the next waiter or set signal to [SignalState.signaled] if there is no waiter.
     */
    @Suppress("UNCHECKED_CAST")
    fun signal() {
        // The loop retries when the state changed between the read and the CAS.
        while (true) {
            val state = _state ?: return // Slot is free
            if (state === SignalState.signaled()) return // Has a signal, nothing to do
            if (state === SignalState.idle()) {
                // Set signal
                if (STATE_UPDATER.compareAndSet(this, state, SignalState.signaled())) return
            } else {
                // Try to signal it
                if (STATE_UPDATER.compareAndSet(this, state, SignalState.idle())) {
                    (state as CancellableWaiterImpl<Unit>).resumeWith(Result.success(Unit))
                    return
                }
            }
        }
    }

    /**
     *  Consume the signal and return whether there is one.
     */
    fun consumeSignal() = STATE_UPDATER.getAndSet(this, SignalState.idle())!! === SignalState.signaled()

    companion object {
        private val STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            ConflatedSignal::class.java,
            Any::class.java,
            "_state"
        )
    }
}
