/*
 * Operator that passes an item downstream only if at least throttleMillis have passed on the
 * scheduler's clock since the last item it passed. Other items are dropped, while completion and
 * errors go straight through.
 */
package com.huawei.fastapp;

import java.util.concurrent.TimeUnit;

public final class OperatorThrottleFirst<T> implements rx.Observable.Operator<T, T> {
    public final long throttleMillis;
    public final Scheduler scheduler;

    public OperatorThrottleFirst(long timeout, TimeUnit unit, Scheduler scheduler) {
        this.throttleMillis = unit.toMillis(timeout);
        this.scheduler = scheduler;
    }

    @Override
    public rx.Subscriber<? super T> call(final rx.Subscriber<? super T> observer) {
        return new rx.Subscriber<T>(observer) {
            long lastEmitted = -1;

            @Override
            public void onCompleted() {
                observer.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
            observer.onError(e);
            }

            @Override
            public void onNext(T t) {
                long t0 = scheduler.currentTimeMillis();
                long elapsed = t0 - lastEmitted;
                // -1 marks that nothing has been emitted yet, so the first item always passes.
                // With 1000 ms and items at 0, 400, 1000 and 1500, only the items at 0 and 1000
                // pass.
                if (lastEmitted == -1 || elapsed >= throttleMillis) {

                    lastEmitted = t0;
                    observer.onNext(t);
                }
            }

            @Override
            public void onStart() {
            request(Long.MAX_VALUE);
            }
        };
    }
}
