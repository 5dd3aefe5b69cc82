package com.huawei.fastapp;

/**
 * Keeps only the latest value of a stream and emits it when its index is still the current one (the state of a
 * debounce: FlatMapSubscriber numbers each value, and its inner subscribers emit that number when they fire).
 */
public final class LatestValueOperator {
    private LatestValueOperator() {
    }

    public static final class State<T> {
        public int index;
        public T value;
        public boolean hasValue;
        public boolean terminate;
        public boolean emitting;

        /**
         * Replaces the buffered value and returns its new index.
         */
        public synchronized int next(T newValue) {
            value = newValue;
            hasValue = true;
            return ++index;
        }

        /**
         * Emits the buffered value if its index is still the current one; a value that arrives while another is
         * being emitted waits for the next call.
         */
        public void emit(int valueIndex, rx.Subscriber<T> onNextAndComplete, rx.Subscriber<?> onError) {
            T localValue;
            synchronized (this) {
                if (emitting || !hasValue || valueIndex != index) {
                    return;
                }
                localValue = value;
                value = null;
                hasValue = false;
                emitting = true;
            }
            try {
                onNextAndComplete.onNext(localValue);
            } catch (Throwable e) {
                rx.exceptions.Exceptions.throwOrReport(e, onError, localValue);
                return;
            }
            synchronized (this) {
                if (!terminate) {
                    emitting = false;
                    return;
                }
            }
            onNextAndComplete.onCompleted();
        }

        /**
         * Emits the buffered value, if any, then completes; while an emission is running, that emission completes.
         */
        public void emitAndComplete(rx.Subscriber<T> onNextAndComplete, rx.Subscriber<?> onError) {
            T localValue;
            boolean localHasValue;
            synchronized (this) {
                if (emitting) {
                    terminate = true;
                    return;
                }
                localValue = value;
                localHasValue = hasValue;
                value = null;
                hasValue = false;
                emitting = true;
            }
            if (localHasValue) {
                try {
                    onNextAndComplete.onNext(localValue);
                } catch (Throwable e) {
                    rx.exceptions.Exceptions.throwOrReport(e, onError, localValue);
                    return;
                }
            }
            onNextAndComplete.onCompleted();
        }

        /**
         * Drops the buffered value; a pending index no longer matches.
         */
        public synchronized void clear() {
            ++index;
            value = null;
            hasValue = false;
        }
    }
}
