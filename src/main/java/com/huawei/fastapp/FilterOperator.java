package com.huawei.fastapp;

/**
 * Passes every item downstream and completes once the predicate returns true for an emitted item.
 *
 * @param <T> the value type
 */
public final class FilterOperator<T> implements yg5.b<T, T> {
    public final hw2<? super T, Boolean> predicate;

    public FilterOperator(hw2<? super T, Boolean> predicate) {
        this.predicate = predicate;
    }

    @Override
    public uo7<? super T> call(uo7<? super T> t) {
        final FilterSubscriber parent = new FilterSubscriber(t);
        t.add(parent);
        // Downstream demand is relayed to parent, so each request reaches upstream through
        // requestMore.
        t.setProducer(new z46() {
            @Override
            public void request(long n) {
                parent.requestMore(n);
            }
        });

        return parent;
    }

    public final class FilterSubscriber extends uo7<T> {

        public final uo7<? super T> downstream;

        public boolean done;

        public FilterSubscriber(uo7<? super T> downstream) {
            this.downstream = downstream;
        }

        public void requestMore(long n) {
            request(n);
        }

        @Override
        public void onNext(T t) {
            // Each item is emitted before it is tested, so the item that satisfies the predicate
            // is still delivered and is the last one.
            downstream.onNext(t);

            boolean b;

            try {
                b = predicate.call(t);
            } catch (Throwable e) {
                done = true;
                z02.g(e, downstream, t);
                unsubscribe();
                return;
            }
            if (b) {
                done = true;
                downstream.onCompleted();
                unsubscribe();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Once the predicate has completed or failed the stream, late terminal events from
            // upstream are dropped.
            if (!done) {
                downstream.onError(e);
            }
        }

        @Override
        public void onCompleted() {
            if (!done) {
                downstream.onCompleted();
            }
        }
    }

}
