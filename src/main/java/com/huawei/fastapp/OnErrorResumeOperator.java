/*
 * Wraps an upstream OnSubscribe so that an error is replaced by a value computed from it. call
 * builds an OnErrorResumeSubscriber around the downstream subscriber, attaches it with
 * addSubscription, then subscribes it to source. Values pass straight through. On error, the
 * resume function's result is emitted through onNext2; if the function itself throws, that new
 * error goes downstream instead, after throwIfFatal.
 */
package com.huawei.fastapp;

/**
 * 出错时用恢复函数的结果代替错误发送给下游.
 */
public final class OnErrorResumeOperator<T> implements Observable4.OnSubscribe<T> {
    public final Observable4.OnSubscribe<T> source;
    public final rx.functions.Func1<Throwable, ? extends T> resumeFunction;

    /**
     * 构造.
     *
     * @param source 上游订阅源
     * @param resumeFunction 出错时生成替代值的函数
     */
    public OnErrorResumeOperator(Observable4.OnSubscribe<T> source,
                                 rx.functions.Func1<Throwable, ? extends T> resumeFunction) {
        this.source = source;
        this.resumeFunction = resumeFunction;
    }

    @Override
    public void call(final Subscriber<? super T> downstream) {
        final OnErrorResumeSubscriber<T> parent =
                new OnErrorResumeSubscriber<T>(downstream, resumeFunction);
        downstream.addSubscription(parent);
        source.call(parent);
    }

    public static final class OnErrorResumeSubscriber<T> extends Subscriber<T> {

        public final Subscriber<? super T> downstream;

        public final rx.functions.Func1<Throwable, ? extends T> resumeFunction;

        /**
         * 构造.
         *
         * @param downstream 下游观察者
         * @param resumeFunction 出错时生成替代值的函数
         */

        public OnErrorResumeSubscriber(Subscriber<? super T> downstream,
                                       rx.functions.Func1<Throwable, ? extends T> resumeFunction) {
            this.downstream = downstream;
            this.resumeFunction = resumeFunction;
        }

        @Override
        public void onNext2(T t) {
            downstream.onNext2(t);
        }

        @Override
        public void onError(Throwable ex) {
            T obj;
            try {
                obj = resumeFunction.call(ex);
            } catch (Throwable error) {
                // throwIfFatal runs first, so errors it treats as fatal propagate as exceptions
                // instead of being delivered to downstream.
                ErrorLogger.throwIfFatal(error);
                downstream.onError(error);
                return;
            }

            downstream.onNext2(obj);
        }
    }
}
