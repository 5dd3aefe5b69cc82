/*
 * Wraps a ListenableFuture so that its result can be set from outside and further steps can be
 * chained onto it. The no-argument constructor creates its own delegate through FutureAdapter and
 * keeps the Completer that the resolver receives, so set and setException feed that delegate. The
 * wrapping constructor reuses a given future and stores no completer. Every Future and listener
 * method forwards to delegate, and addCallback, transform and transformAsync pass this object to
 * FutureUtils.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * chain future support implementation
 *
 */
@RequiresApi(21)
public class FutureChain<V> implements ListenableFuture<V> {
    /**
     * Set only by the resolver in the no-argument constructor. While it is null, set and
     * setException change nothing and return false.
     */
    @Nullable
    public FutureAdapter.Completer<V> completer;

    /**
     * Waits, state queries, cancellation and listeners all go to this future, whichever
     * constructor built it.
     */
    @NonNull
    public final ListenableFuture<V> delegate;

    /**
     * constructor
     *
     */
    public FutureChain() {
        delegate = FutureAdapter.getFuture(new FutureAdapter.Resolver<V>() {
            @Override
            public Object attachCompleter(@NonNull FutureAdapter.Completer<V> completer) {
                // Fails when a completer is already stored, so one FutureChain holds at most one
                // completer.
                CheckUtils.checkState(FutureChain.this.completer == null,
                        "The result can only set once!");
                FutureChain.this.completer = completer;
                // The returned string is a label handed back to FutureAdapter, built from this
                // chain's toString.
                return "FutureChain[" + FutureChain.this + "]";
            }
        });
    }

    /**
     * constructor
     *
     */
    public FutureChain(@NonNull ListenableFuture<V> future) {
        // CheckUtils rejects a null future before it is stored.
        delegate = CheckUtils.checkNotNull(future);
    }

    /**
     * wrap a ListenableFuture as FutureChain
     *
     */
    @NonNull
    public static <V> FutureChain<V> wrap(@NonNull ListenableFuture<V> future) {
        // Returns the same instance when the future already is a FutureChain, so wrapping twice
        // does not nest delegates.
        return (future instanceof FutureChain) ? (FutureChain<V>) future : new FutureChain<V>(future);
    }

    /**
     * bind the data return callback
     *
     */
    public final void addCallback(@NonNull ResultCallback<? super V> callback, @NonNull Executor executor) {
        FutureUtils.addCallback(this, callback, executor);
    }

    /**
     * impl for ListenableFuture
     *
     */
    @Override
    public void addListener(@NonNull Runnable listener, @NonNull Executor executor) {
        delegate.addListener(listener, executor);
    }

    /**
     * true    set success.
     * false   set fail.
     */
    public boolean set(@Nullable V v) {
        // Stays false when no completer is held, as after the wrapping constructor; otherwise the
        // completer's own answer is returned.
        boolean result = false;
        if (completer != null) {
            result = completer.set(v);
        }
        return result;
    }

    /**
     * true    cancel success.
     * false   cancel fail.
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    /**
     * true    set success.
     * false   set fail.
     */
    public boolean setException(@NonNull Throwable error) {
        // Same rule as set: without a completer the error is dropped and false is returned.
        boolean result = false;
        if (completer != null) {
            result = completer.setException(error);
        }
        return result;
    }

    /**
     * chain done future
     *
     */
    @NonNull
    public final <T> FutureChain<T> transform(@NonNull ChainFunction<? super V, T> function, @NonNull Executor executor) {
        // The cast succeeds only when FutureUtils.transform returns a FutureChain.
        return (FutureChain<T>) FutureUtils.transform(this, function, executor);
    }

    /**
     * chain done future
     *
     */
    @NonNull
    public final <T> FutureChain<T> transformAsync(@NonNull AsyncChainFunction<? super V, T> function, @NonNull Executor executor) {
        // The cast succeeds only when FutureUtils.transformAsync returns a FutureChain.
        return (FutureChain<T>) FutureUtils.transformAsync(this, function, executor);
    }

    /**
     * impl for ListenableFuture
     *
     */
    @Nullable
    @Override
    public V get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    /**
     * impl for ListenableFuture with timeout
     *
     */
    @Nullable
    @Override
    public V get(long timeout, @NonNull TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }
}
