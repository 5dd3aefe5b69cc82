package com.huawei.fastapp;

/**
 * Operator that, when the upstream fails, moves the child over to the sequence built by
 * resumeFunction. The child sees one stream with no error in between.
 */
public final class OperatorOnErrorResumeNext<T> implements Observable3.Operator<T, T> {

    /** Function which receives the Throwable and returns a sequence. */
    public final Func1<? super Throwable, ? extends Observable3<? extends T>> resumeFunction;

    public OperatorOnErrorResumeNext(final Func1<? super Throwable, ? extends Observable3<? extends T>> resumeFunction) {
        this.resumeFunction = resumeFunction;
    }

    /**
     * Only an Exception switches to the fallback. Any other Throwable, such as an Error, is passed
     * on as an error.
     */
    public static <T> OperatorOnErrorResumeNext<T> onExceptionResumeWith(final Observable3<? extends T> resumeFunction) {
        return new OperatorOnErrorResumeNext<T>(new Func1<Throwable, Observable3<? extends T>>() {
            @Override
            public Observable3<? extends T> call(Throwable t) {
                if (t instanceof Exception) {
                    return resumeFunction;
                }
                return Observable3.error(t);
            }
        });
    }

    public static <T> OperatorOnErrorResumeNext<T> onErrorResumeWith(final Observable3<? extends T> resumeFunction) {
        return new OperatorOnErrorResumeNext<T>(new Func1<Throwable, Observable3<? extends T>>() {
            @Override
            public Observable3<? extends T> call(Throwable t) {
                return resumeFunction;
            }
        });
    }

    /**
     * Resumes with exactly one value computed from the error, then completes.
     */
    public static <T> OperatorOnErrorResumeNext<T> onErrorReturn(final Func1<? super Throwable, ? extends T> function) {
        return new OperatorOnErrorResumeNext<T>(new Func1<Throwable, Observable3<? extends T>>() {
            @Override
            public Observable3<? extends T> call(Throwable t) {
                return Observable3.just(function.call(t));
            }
        });
    }

    @Override
    public Subscriber2<? super T> call(final Subscriber2<? super T> child) {
        // shared state across both Subscribers so the second can know what the first emitted ...
        final ProducerArbiter pa = new ProducerArbiter();
        final CompositeSubscriptionWrapper wrapper = new CompositeSubscriptionWrapper();

        Subscriber2<T> consumer = new Subscriber2<T>() {
            /** Flag indicating if we are done forwarding. */
            public boolean done;
            // Counts the items passed to the child before a failure, so the fallback is not asked
            // for them again.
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
                // Once terminated, a late error never reaches the child. A fatal one is thrown,
                // and anything else goes to RxPlugins.
                if (done) {
                    ErrorLogger.throwIfFatal(e);
                    RxPlugins.onError(e);
                    return;
                }
                done = true;
                try {
                    // Drops the failed source before subscribing to the fallback.
                    unsubscribe();
                    Subscriber2<T> next = new Subscriber2<T>() {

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
                        public void setProducer(Producer producer) {
                            // we request from here as we emit from here
                            pa.setProducer(producer);
                        }

                    };
                    // The wrapper is added to the child, so unsubscribing the child also ends the
                    // fallback subscription.
                    wrapper.add(next);
                    long c = count;
                    // Reports the items already delivered to the shared arbiter before the
                    // fallback's producer is attached.
                    if (c != 0) {
                        pa.produced(c);
                    }
                    resumeFunction.call(e).unsafeSubscribe(next);
                } catch (Throwable t) {
                    // If switching fails, including resumeFunction itself throwing, the failure
                    // goes to the child.
                    ErrorLogger.throwOrReport(t, child);
                }
            }

            @Override
            public void onNext(T t) {
                // Items that arrive after a terminal event are dropped and not counted.
                if (done) {
                    return;
                }
                count++;
                child.onNext(t);
            }

            @Override
            public void setProducer(Producer producer) {
                pa.setProducer(producer);
            }

        };
        wrapper.add(consumer);
        child.add(wrapper);
        // All of the child's requests go through the arbiter, which hands them to whichever source
        // is current.
        child.setProducer(pa);
        return consumer;
    }
}
