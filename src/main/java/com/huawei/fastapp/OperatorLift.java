/*
 * Lifts a custom operator into a subscribe callback. On each call the downstream subscriber is
 * wrapped and registered as its subscription. The operator, passed through the RxPlugins.onLift
 * hook, turns that wrapper into an upstream subscriber. That subscriber is wrapped again in a
 * ForwardingSubscriber, started, and only then handed to the source.
 */
package com.huawei.fastapp;

/**
 * 将自定义的操作符应用到源订阅回调上。
 *
 * 内部类 ForwardingSubscriber 包装下游的订阅者，
 * 收到的值通过 ValueProducer 交给下游，错误直接转发给下游。
 *
 * @param <T> 源对象
 * @param <R> 目标对象
 */
public final class OperatorLift<T, R> implements SingleStream.SubscribeCallback<R> {
    public final SingleStream.SubscribeCallback<T> source;
    public final StreamCore.SubscriberOperator<? extends R, ? super T> operator;

    public OperatorLift(SingleStream.SubscribeCallback<T> source, StreamCore.SubscriberOperator<? extends R, ? super T> operator) {
        this.source = source;
        this.operator = operator;
    }

    /**
     * 将下游的订阅者包装成 ForwardingSubscriber，并加入它的订阅列表。
     */
    public static <T> ValueSubscriber<T> wrapSubscriber(StreamSubscriber<T> op) {
        ForwardingSubscriber<T> f = new ForwardingSubscriber<T>(op);
        op.add(f);
        return f;
    }

    @Override
    public void call(ValueSubscriber<? super R> o) {
        SubscriberAdapters.SubscriberWrapper st = new SubscriberAdapters.SubscriberWrapper<>(o);
        o.addSubscription(st);

        try {
            // 经操作符得到上游订阅者，再包装后订阅源
            StreamSubscriber st2 = (StreamSubscriber) RxPlugins.onLift(operator).call(st);
            ValueSubscriber wrapped = wrapSubscriber(st2);
            // onStart runs before source.call so the subscriber is ready before any value can
            // arrive.
            st2.onStart();
            source.call(wrapped);
        } catch (Throwable e) {
            // Any throwable from the hook, the operator or the source is routed to ErrorLogger
            // together with the original downstream subscriber.
            ErrorLogger.handleError(e, o);
        }
    }

    public static final class ForwardingSubscriber<T> extends ValueSubscriber<T> {
        // 下游的订阅者
        public final StreamSubscriber<? super T> downstream;

        public ForwardingSubscriber(StreamSubscriber<? super T> actual) {
            this.downstream = actual;
        }

        @Override
        public void onValue(T t) {
            // The value is not passed to an onValue call; it is handed over through a
            // ValueProducer that holds both the downstream subscriber and the value.
            downstream.setProducer(new ValueProducer<T>(downstream, t));
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }
}
