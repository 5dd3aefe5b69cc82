package com.huawei.fastapp;

import java.util.Arrays;

import rx.exceptions.CompositeException;

/**
 * Operator that, when a subscriber subscribes to it, creates a resource object from the given
 * resourceFactory and then creates a Single from the singleFactory. When the Single terminates,
 * the disposeAction is called with the generated resource object. If the calls for the resource
 * factory, single generator or resource cleanup throw an exception, the exception is delivered
 * to the downstream via {@code onError}.
 * @param <T> the value type
 * @param <Resource> the resource type
 */
public final class UsingSingleOperator<T, Resource> implements Single.OnSubscribe<T> {

    public final ResultCallable<Resource> resourceFactory;
    public final OneArgFunction<? super Resource, ? extends Single<? extends T>> singleFactory;
    public final Action1<? super Resource> disposeAction;
    public final boolean eager;

    /**
     * Construct the operator with the various factory instances.
     * @param resourceFactory the supplier of the resource to use
     * @param singleFactory the function that returns the Single instance to subscribe to
     * @param disposeAction the call to call with the resource
     * @param eager the flag that defines if the disposeAction is called before or after Single termination
     */
    public UsingSingleOperator(ResultCallable<Resource> resourceFactory,
            OneArgFunction<? super Resource, ? extends Single<? extends T>> singleFactory, Action1<? super Resource> disposeAction,
            boolean eager) {
        this.resourceFactory = resourceFactory;
        this.singleFactory = singleFactory;
        this.disposeAction = disposeAction;
        this.eager = eager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(final SingleSubscriber<? super T> subscriber) {

        final Resource resource;
        try {
            // A failing resourceFactory has produced no resource, so nothing is disposed.
            resource = resourceFactory.call();
        } catch (Throwable ex) {
            ExceptionUtils.throwIfFatal(ex);
            subscriber.onError(ex);
            return;
        }

        Single<? extends T> single;

        try {
            single = singleFactory.call(resource);
        } catch (Throwable ex) {
            emitErrorAndDispose(subscriber, resource, ex);
            return;
        }

        // A null Single is reported as an error, and the resource is still disposed.
        if (single == null) {
            emitErrorAndDispose(subscriber, resource, new NullPointerException("The single"));
            return;
        }


        SingleSubscriber<T> parent = new SingleSubscriber<T>() {

            @Override
            public void onSuccess(T value) {
                // Eager: dispose first; a dispose failure replaces the value, so onSuccess is
                // never called.
                if (eager) {
                    try {
                        disposeAction.call(resource);
                    } catch (Throwable ex) {
                        ExceptionUtils.throwIfFatal(ex);
                        subscriber.onError(ex);
                        return;
                    }
                }

                subscriber.onSuccess(value);

                // Non-eager: dispose after delivery; a failure then goes only to ErrorHooks, since
                // the downstream has already terminated.
                if (!eager) {
                    try {
                        disposeAction.call(resource);
                    } catch (Throwable ex) {
                        ExceptionUtils.throwIfFatal(ex);
                        // error happening here is not propagated to the downstream
                        ErrorHooks.onError(ex);
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                emitErrorAndDispose(subscriber, resource, error);
            }

        };

        // Added before subscribing, so unsubscribing the downstream also unsubscribes parent.
        subscriber.add(parent);

        single.subscribe(parent);
    }

    /**
     * Emits the error and disposes once; the eager flag decides whether disposal comes before or
     * after onError.
     */
    public void emitErrorAndDispose(SingleSubscriber<? super T> subscriber, Resource resource, Throwable error) {
        // Fatal errors are rethrown here rather than delivered to onError.
        ExceptionUtils.throwIfFatal(error);

        if (eager) {
            try {
                disposeAction.call(resource);
            } catch (Throwable ex) {
                ExceptionUtils.throwIfFatal(ex);
                // The original error comes first, the dispose error second.
                error = new CompositeException(Arrays.asList(error, ex));
            }
        }

        subscriber.onError(error);

        if (!eager) {
            try {
                disposeAction.call(resource);
            } catch (Throwable ex) {
                ExceptionUtils.throwIfFatal(ex);
                // error happening here is not propagated to the downstream
                ErrorHooks.onError(ex);
            }
        }
    }
}
