/*
 * RxJava operator that switches the subscriber to a fallback Observable produced from the error
 * when the upstream fails. call wraps the child in a consumer that forwards items while counting
 * them. On the first error, the consumer unsubscribes itself and subscribes a second subscriber to
 * the Observable from resumeFunction. Both subscribers hand their producers to one ProducerArbiter
 * that the child requests from, so outstanding requests carry over the switch. The three static
 * factories build the resume function for common cases.
 */
package com.huawei.fastapp;

public final class OperatorOnErrorResumeNext<T> implements rx.Observable.Operator<T, T> {

    /** Function which receives the Throwable and returns a sequence. */
    public final rx.functions.Func1<? super Throwable, ? extends rx.Observable<? extends T>> resumeFunction;

    public OperatorOnErrorResumeNext(final rx.functions.Func1<? super Throwable, ? extends rx.Observable<? extends T>> resumeFunction) {
        this.resumeFunction = resumeFunction;
    }

    public static <T> OperatorOnErrorResumeNext<T> onExceptionResumeWith(final rx.Observable<? extends T> resumeFunction) {
        return new OperatorOnErrorResumeNext<T>(new rx.functions.Func1<Throwable, rx.Observable<? extends T>>() {
            @Override
            public rx.Observable<? extends T> call(Throwable t) {
                // Only Exception subclasses resume; any other Throwable, such as an Error, is
                // re-emitted as an error Observable and reaches the child unchanged.
                if (t instanceof Exception) {
                    return resumeFunction;
                }
                return rx.Observable.error(t);
            }
        });
    }

    public static <T> OperatorOnErrorResumeNext<T> onErrorResumeWith(final rx.Observable<? extends T> resumeFunction) {
        return new OperatorOnErrorResumeNext<T>(new rx.functions.Func1<Throwable, rx.Observable<? extends T>>() {
            @Override
            public rx.Observable<? extends T> call(Throwable t) {
                return resumeFunction;
            }
        });
    }

    /**
     * The function's result is wrapped in a single-item Observable, so after an error the child
     * receives that one item and then completes.
     */
    public static <T> OperatorOnErrorResumeNext<T> onErrorReturn(final rx.functions.Func1<? super Throwable, ? extends T> function) {
        return new OperatorOnErrorResumeNext<T>(new rx.functions.Func1<Throwable, rx.Observable<? extends T>>() {
            @Override
            public rx.Observable<? extends T> call(Throwable t) {
                return rx.Observable.just(function.call(t));
            }
        });
    }

    @Override
    public rx.Subscriber<? super T> call(final rx.Subscriber<? super T> child) {
        // shared state across both Subscribers so the second can know what the first emitted ...
        final rx.internal.producers.ProducerArbiter pa = new rx.internal.producers.ProducerArbiter();
        final CompositeSubscriptionWrapper wrapper = new CompositeSubscriptionWrapper();

        rx.Subscriber<T> consumer = new rx.Subscriber<T>() {
            /** Flag indicating if we are done forwarding. */
            public boolean done;
            // Number of items delivered before the error, used to tell the arbiter how much of the
            // child's request was already satisfied.
            public long count;

            @Override
            public void onCompleted() {
                if (done) {
                    return;
                }
                done = true;
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // A terminal event after done is not forwarded to the child; it goes to
                // ErrorLogger.throwIfFatal and then to RxPlugins.onError.
                if (done) {
                    ErrorLogger.throwIfFatal(e);
                    RxPlugins.onError(e);
                    return;
                }
                done = true;
                try {
                    // Stops the failed upstream before the fallback is subscribed, so no late item
                    // from it can interleave with the fallback's items.
                    unsubscribe();
                    rx.Subscriber<T> next = new rx.Subscriber<T>() {

                        @Override
                        public void onCompleted() {
                            child.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            child.onError(e);
                        }

                        @Override
                        public void onNext(T t) {
                            child.onNext(t);
                        }

                        @Override
                        public void setProducer(rx.Producer producer) {
                            // we request from here as we emit from here
                            pa.setProducer(producer);
                        }

                    };
                    // Adding next to the wrapper that the child holds lets unsubscribing the child
                    // also cancel the fallback.
                    wrapper.add(next);
                    // Example: with 10 requested and 3 delivered, produced(3) leaves 7
                    // outstanding, which the arbiter then requests from the fallback's producer.
                    long c = count;
                    if (c != 0) {
                        pa.produced(c);
                    }
                    resumeFunction.call(e).unsafeSubscribe(next);
                } catch (Throwable t) {
                    // A failure while building or subscribing the fallback goes to
                    // ErrorLogger.throwOrReport with the child as the target.
                    ErrorLogger.throwOrReport(t, child);
                }
            }

            @Override
            public void onNext(T t) {
                if (done) {
                    return;
                }
                // Counted before forwarding, so the count includes every item the child has seen.
                count++;
                child.onNext(t);
            }

            @Override
            public void setProducer(rx.Producer producer) {
                pa.setProducer(producer);
            }

        };
        // The consumer goes into the wrapper and the wrapper into the child before the arbiter
        // becomes the child's producer, so the child's unsubscription reaches the consumer and all
        // its requests pass through the arbiter.
        wrapper.add(consumer);
        child.add(wrapper);
        child.setProducer(pa);
        return consumer;
    }
}
