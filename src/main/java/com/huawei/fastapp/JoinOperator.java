/*
 * Implements a windowed join of two RxJava observables. Each value from either side stays open
 * until the first signal of the duration observable chosen for it, and each new value is combined
 * through the result selector with every value still open on the other side. Both sides share one
 * JoinSubscriber, whose lock guards the two maps of open values, the id counters and the done
 * flags. call() builds that subscriber and start() subscribes both sources; the child completes
 * when a finished side leaves nothing that can still pair.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Correlate the elements of two sequences based on overlapping durations.
 *
 * @param <TLeft> the value type of the left observable
 * @param <TRight> the value type of the right observable
 * @param <TLeftDuration> the return value type of a function indicating the duration of an element in the left observable
 * @param <TRightDuration> the return value type of a function indicating the duration of an element in the right observable
 * @param <R> the result type
 */
public final class JoinOperator<TLeft, TRight, TLeftDuration, TRightDuration, R>
        implements rx.Observable.OnSubscribe<R> {
    public final rx.Observable<TLeft> left;

    public final rx.Observable<TRight> right;

    /**
     * Maps each left value to the observable whose first onNext or completion closes that value's
     * window.
     */
    public final rx.functions.Func1<TLeft, rx.Observable<TLeftDuration>> leftDurationSelector;

    public final rx.functions.Func1<TRight, rx.Observable<TRightDuration>> rightDurationSelector;

    /**
     * Combines one open left value with one open right value into the result sent to the child.
     */
    public final BiMapper<TLeft, TRight, R> resultSelector;

    public JoinOperator(
            rx.Observable<TLeft> left,
            rx.Observable<TRight> right,
            rx.functions.Func1<TLeft, rx.Observable<TLeftDuration>> leftDurationSelector,
                    rx.functions.Func1<TRight, rx.Observable<TRightDuration>> rightDurationSelector,
                    BiMapper<TLeft, TRight, R> resultSelector) {
        this.left = left;
        this.right = right;
        this.leftDurationSelector = leftDurationSelector;
        this.rightDurationSelector = rightDurationSelector;
        this.resultSelector = resultSelector;
    }

    @Override
    public void call(rx.Subscriber<? super R> t1) {
        // The downstream subscriber is wrapped before the join writes to it, since both sides call
        // onNext on it from their own callbacks.
        SerializedSubscriber<R> s = new SerializedSubscriber<R>(t1);

        JoinSubscriber group = new JoinSubscriber(s);

        group.start();
    }

    /** 
     * Left and right subscriptions and emission management class.
     */
    public final class JoinSubscriber extends HashMap<Integer, TLeft> {

        /**
         * serialVersionUID
         */
        private static final long serialVersionUID = 3491669543549085380L;

        public final rx.Subscriber<? super R> child;

        public final rx.subscriptions.CompositeSubscription group;

        /**
         * Open right values by id; open left values are held in this HashMap itself, reached
         * through leftMap().
         */
        public final Map<Integer, TRight> rightMap;

        public boolean leftDone;

        /**
         * Next id for a left value; it only grows, so an id is never reused after its value
         * expires.
         */
        public int leftIndex;

        public boolean rightDone;

        public int rightIndex;

        public JoinSubscriber(rx.Subscriber<? super R> child) {
            this.child = child;
            this.group = new rx.subscriptions.CompositeSubscription();
            this.rightMap = new HashMap<Integer, TRight>();
        }

        public HashMap<Integer, TLeft> leftMap() {
            return this;
        }

        public void start() {
            // Adding the group to the child first means unsubscribing the child also unsubscribes
            // both sources and every duration subscription added later.
            child.add(group);

            LeftSubscriber leftSubscriber = new LeftSubscriber();
            RightSubscriber rightSubscriber = new RightSubscriber();

            group.add(leftSubscriber);
            group.add(rightSubscriber);

            left.unsafeSubscribe(leftSubscriber);
            right.unsafeSubscribe(rightSubscriber);
        }

        /**
         * The left subscriber class.
         */
        public final class LeftSubscriber extends rx.Subscriber<TLeft> {
            @Override
            public void onNext(TLeft args) {
                final int id;
                final int rightId;
                // Id assignment, storage and the read of rightIndex share one lock, so when a left
                // and a right value arrive together exactly one of them sees the other and emits
                // the pair.
                synchronized (JoinSubscriber.this) {
                    id = leftIndex;
                    leftIndex ++;

                    leftMap().put(id, args);
                    // Snapshot of the right counter: only right values that arrived before this
                    // left value are paired here, while later ones pair with it from their own
                    // onNext.
                    rightId = rightIndex;
                }

                try {
                    rx.Observable<TLeftDuration> duration = leftDurationSelector.call(args);

                    LeftDurationSubscriber durationSubscriber = new LeftDurationSubscriber(id);
                    // The duration subscriber joins the group before subscribing, so it is
                    // unsubscribed with the join even if its duration never signals.
                    group.add(durationSubscriber);

                    duration.unsafeSubscribe(durationSubscriber);

                    List<TRight> highRightValues = new ArrayList<TRight>();
                    synchronized (JoinSubscriber.this) {
                        // Values are copied under the lock, and the selector and child run outside
                        // it. Example: with right ids 0 and 1 open and rightId 2, a new left value
                        // a yields (a, r0) and then (a, r1).
                        for (Map.Entry<Integer, TRight> entry : rightMap.entrySet()) {
                            if (entry.getKey() < rightId) {
                                highRightValues.add(entry.getValue());
                            }
                        }
                    }
                    for (TRight rv : highRightValues) {
                        R r = resultSelector.apply(args, rv);
                        child.onNext(r);
                    }
                } catch (Throwable t) {
                    // ErrorLogger passes a failing selector to onError, so it fails the whole join.
                    ErrorLogger.report(t, this);
                }

            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
                child.unsubscribe();
            }

            @Override
            public void onCompleted() {
                boolean shouldComplete;
                synchronized (JoinSubscriber.this) {
                    leftDone = true;
                    // With the right side done no new pairs can come, and with no open left values
                    // nothing on the left can still pair; otherwise only this subscriber leaves
                    // the group, so open left windows and the right side keep running.
                    shouldComplete = rightDone || leftMap().isEmpty();
                }
                if (shouldComplete) {
                    child.onCompleted();
                    child.unsubscribe();
                } else {
                    group.remove(this);
                }
            }

            /**
             * Method for when a left value's duration expires.
             *
             * @param id id
             * @param resource resource
             */
            public void expireLeft(int id, rx.Subscription resource) {
                boolean shouldComplete;
                synchronized (JoinSubscriber.this) {
                    // Completes only if this call removed the entry, none remain and the left
                    // source has finished. Example: ids 0 and 1 are open when left completes;
                    // expiring 0 just drops its duration, then expiring 1 completes the child.
                    shouldComplete = leftMap().remove(id) != null && leftMap().isEmpty()
                            && leftDone;
                }
                if (shouldComplete) {
                    JoinSubscriber.this.child.onCompleted();
                    child.unsubscribe();
                } else {
                    // Removing the duration subscription from the group also unsubscribes it,
                    // ending the duration observable for this value.
                    group.remove(resource);
                }
            }
            /** 
             * Tracks the duration of a left value.
             */
            public final class LeftDurationSubscriber extends rx.Subscriber<TLeftDuration> {

                public final int id;

                /**
                 * Keeps the same id from expiring twice, since an onNext followed by onCompleted
                 * would both reach expireLeft.
                 */
                public boolean once = true;

                public LeftDurationSubscriber(int id) {
                    this.id = id;
                }

                @Override
                public void onNext(TLeftDuration args) {
                    // The first duration item closes the window, the same as completion.
                    onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    // A failing duration fails the whole join through the left subscriber's
                    // onError.
                    LeftSubscriber.this.onError(e);
                }

                @Override
                public void onCompleted() {
                    if (once) {
                        once = false;
                        expireLeft(id, this);
                    }
                }
            }
        }
        /** 
         * The right subscriber class.
         */
        public final class RightSubscriber extends rx.Subscriber<TRight> {
            @Override
            public void onNext(TRight args) {
                final int id;
                final int leftId;
                synchronized (JoinSubscriber.this) {
                    id = rightIndex;
                    rightIndex++;

                    rightMap.put(id, args);

                    // Mirror of the left side: only left values with ids below this snapshot are
                    // paired here, so no pair is emitted twice.
                    leftId = leftIndex;
                }

                try {
                    rx.Observable<TRightDuration> duration = rightDurationSelector.call(args);

                    RightDurationSubscriber rsub = new RightDurationSubscriber(id);

                    group.add(rsub);

                    duration.unsafeSubscribe(rsub);

                    List<TLeft> highLeftValues = new ArrayList<TLeft>();
                    synchronized (JoinSubscriber.this) {
                        for (Map.Entry<Integer, TLeft> entry : leftMap().entrySet()) {
                            if (entry.getKey() < leftId) {
                                highLeftValues.add(entry.getValue());
                            }
                        }
                    }
                    for (TLeft lv : highLeftValues) {
                        R r = resultSelector.apply(lv, args);
                        child.onNext(r);
                    }
                } catch (Throwable t) {
                    // Same error path as in the left subscriber's onNext.
                    ErrorLogger.report(t, this);
                }

            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
                child.unsubscribe();
            }

            @Override
            public void onCompleted() {
                boolean shouldComplete;
                synchronized (JoinSubscriber.this) {
                    rightDone = true;
                    // Mirror of the left side's completion rule, with the roles of the two sides
                    // swapped.
                    shouldComplete = leftDone || rightMap.isEmpty();
                }
                if (shouldComplete) {
                    child.onCompleted();
                    child.unsubscribe();
                } else {
                    group.remove(this);
                }
            }

            public void expireRight(int id, rx.Subscription resource) {
                boolean shouldComplete;
                synchronized (JoinSubscriber.this) {
                    // Completes only once the last open right value expires after the right source
                    // has finished.
                    shouldComplete = rightMap.remove(id) != null && rightMap.isEmpty() && rightDone;
                }
                if (shouldComplete) {
                    child.onCompleted();
                    child.unsubscribe();
                } else {
                    group.remove(resource);
                }
            }

            /** 
             * Tracks the duration of a right value.
             */
            public final class RightDurationSubscriber extends rx.Subscriber<TRightDuration> {

                public final int id;

                /**
                 * Same once-only guard as the left duration subscriber.
                 */
                public boolean once = true;

                public RightDurationSubscriber(int id) {
                    this.id = id;
                }

                @Override
                public void onNext(TRightDuration args) {
                    onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    // Duration errors end the join through the right subscriber's onError.
                    RightSubscriber.this.onError(e);
                }

                @Override
                public void onCompleted() {
                    if (once) {
                        once = false;
                        expireRight(id, this);
                    }
                }
            }
        }
    }
}
