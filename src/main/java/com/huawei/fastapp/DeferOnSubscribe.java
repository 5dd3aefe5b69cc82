package com.huawei.fastapp;

public final class DeferOnSubscribe<T> implements Observable3.OnSubscribe<T> {
    public final ResultCallable<? extends Observable3<? extends T>> factory;

    public DeferOnSubscribe(ResultCallable<? extends Observable3<? extends T>> factory) {
        this.factory = factory;
    }

    /**
     * The factory runs once per subscription. If it throws, the error goes to s and nothing is
     * subscribed.
     */
    @Override
    public void call(Subscriber2<? super T> s) {
        Observable3<? extends T> o ;

        try {
            o = factory.call();
        } catch (Throwable t) {
            ErrorLogger.reportError(t, s);
            return;
        }

        o.unsafeSubscribe(SubscriberHelper.wrap(s));
    }
}
