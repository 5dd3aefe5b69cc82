package com.huawei.fastapp;

import android.os.CancellationSignal;

import androidx.annotation.Nullable;
import androidx.core.os.OperationCanceledException;

/**
 * Helper for implementing an operation that can be canceled by the user.
 * <p>
 * 该类用于实现允许用户取消操作的帮助类
 */
@Deprecated
public final class CancellationHelper {

    /**
     * All fields are read and written under this object's monitor.
     */
    public boolean canceled;
    public OnCancelListener cancelListener;
    public Object cancellationSignal;
    public boolean cancelInProgress;

    /**
     * 取消操作.
     */
    public void cancel2() {
        final OnCancelListener listener;
        final Object signal;
        // State is captured under the lock, and the callbacks run outside it. canceled is set only
        // once, so later calls return here.
        synchronized (this) {
            if (canceled) {
                return;
            }
            canceled = true;
            // While this is true, setOnCancelListener waits, so a listener removed there is not
            // called after removal returns.
            cancelInProgress = true;
            listener = cancelListener;
            signal = cancellationSignal;
        }
        try {
            if (listener != null) {
                listener.onCancel();
            }
            if (signal != null) {
                ((CancellationSignal)signal).cancel();
            }
        } finally {
            // Cleared in finally so waiters wake even if a callback throws.
            synchronized (this) {
                cancelInProgress = false;
                notifyAll();
            }
        }
    }

    /**
     * Gets an object that can be used to cancel the operation, for use with
     * {@link android.os.CancellationSignal} aware APIs.
     * <p>
     * If the operation has already been canceled, the returned signal is canceled too.
     * </p>
     *
     * @return The {@link android.os.CancellationSignal}, created lazily when first called.
     */
    @Nullable
    public Object getCancellationSignal() {
        synchronized (this) {
            if (cancellationSignal == null) {
                cancellationSignal = new CancellationSignal();
                // A signal created after cancel2 is cancelled at once.
                if (canceled) {
                    ((CancellationSignal)cancellationSignal).cancel();
                }
            }
            return cancellationSignal;
        }
    }

    /**
     * Returns true if the operation has been canceled.
     *
     * @return True if the operation has been canceled.
     */
    public boolean isCanceled() {
        synchronized (this) {
            return canceled;
        }
    }

    /**
     * Sets the cancellation listener to be called when canceled.
     * <p>
     * This method is intended to be used by the recipient of a cancellation signal.
     * If {@link CancellationHelper#cancel2} has already been called, then the provided
     * listener is invoked immediately.
     * </p><p>
     * This method is guaranteed that the listener will not be called after it
     * has been removed.
     * </p>
     *
     * @param listener The cancellation listener, or null to remove the current listener.
     */
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        synchronized (this) {
            // Must be called holding this monitor. wait() releases it while cancel2 finishes its
            // callbacks.
            waitForCancelCallback();
            if (cancelListener == listener) {
                return;
            }
            cancelListener = listener;
            if (!canceled || listener == null) {
                return;
            }
        }
        // Called outside the lock, only when already canceled and the listener actually changed.
        listener.onCancel();
    }

    /**
     * Throws {@link OperationCanceledException} if the operation has been canceled.
     *
     * @throws OperationCanceledException if the operation has been canceled.
     */
    public void throwIfCanceled() {
        if (isCanceled()) {
            throw new OperationCanceledException();
        }
    }

    public final void waitForCancelCallback() {
        while (cancelInProgress) {
            try {
                // An interrupt does not end the wait. The loop waits again until cancelInProgress
                // is false.
                wait();
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Listens for cancellation.
     * <p>
     * 接受取消操作
     */
    public interface OnCancelListener {
        /**
         * Called when {@link CancellationHelper#cancel2} is invoked.
         */
        void onCancel();
    }
}
