package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Provides an implementation of StateObservable for being an default observable of a constant state.
 *
 * @param <T> the data type of observer want to acquire
 */
@RequiresApi(21)
public final class ConstantObservable<T> implements StateObservable<T> {
    public static final String TAG = "ConstantObservable";

    /**
     * Shared by every of(null) call; the unchecked cast holds because it only ever yields null.
     */
    public static final ConstantObservable<Object> EMPTY = new ConstantObservable<>(null);

    public final ListenableFuture<T> future;

    public ConstantObservable(@Nullable T value) {
        this.future = SurfaceFutures.immediateFuture(value);
    }

    /**
     * Returns an observable that produces a constant value for all observer.
     *
     * @param value to expose for all observers.
     * @param <T> object type
     * @return an observable that produces that given value.
     */
    @NonNull
    public static <T> StateObservable<T> of(@Nullable T value) {
        if (value == null) {
            return (StateObservable<T>) EMPTY;
        }
        return new ConstantObservable<>(value);
    }

    @Override
    public void observe(@NonNull Observer<? super T> observer) {

    }

    @Override
    public void observeOn(@NonNull Executor executor,
                          @NonNull Observer<? super T> observer) {
        // Each observer is notified once, on the given executor, when the future completes. There
        // are no later updates because the value is constant.
        future.addListener(() -> notifyObserver(observer), executor);
    }

    @NonNull
    @Override
    public ListenableFuture<T> getFuture() {
        return future;
    }

    /**
     * A failed or interrupted get is passed to onError instead of being thrown.
     */
    public final void notifyObserver(Observer<? super T> observer) {
        try {
            observer.onNext(future.get());
        } catch (ExecutionException | InterruptedException e) {
            observer.onError(e);
        }
    }
}
