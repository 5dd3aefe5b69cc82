package com.huawei.fastapp;

import rx.exceptions.OnErrorThrowable;

public final class MapOperatorOnSubscribe<T, R> implements Observable3.OnSubscribe<R> {
    public final Observable3<T> source;
    public final Func1<? super T, ? extends R> mapper;

    public MapOperatorOnSubscribe(Observable3<T> source, Func1<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void call(Subscriber2<? super R> t) {
        MapSubscriber<T, R> parent = new MapSubscriber<>(t, this.mapper);
        t.add(parent);
        this.source.unsafeSubscribe(parent);
    }

    public static final class MapSubscriber<T, R> extends Subscriber2<T> {

        public final Subscriber2<? super R> actual;

        public final Func1<? super T, ? extends R> mapper;

        public boolean done;

        public MapSubscriber(Subscriber2<? super R> actual, Func1<? super T, ? extends R> mapper) {
            this.actual = actual;
            this.mapper = mapper;
        }

        @Override
        public void onNext(T t) {
            R result;

            try {
                result = mapper.call(t);
            } catch (Throwable ex) {
                ErrorLogger.throwIfFatal(ex);
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }

            actual.onNext(result);
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxPlugins.onError(e);
                return;
            }
            done = true;
            actual.onError(e);
        }

        @Override
        public void onCompleted() {
            if (done) {
                return;
            }
            actual.onCompleted();
        }

        @Override
        public void setProducer(Producer p) {
            actual.setProducer(p);
        }
    }

}
