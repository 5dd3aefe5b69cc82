/*
 * Implements a group join. Each left value opens a window observable that receives every right
 * value whose duration overlaps the left value's duration, and the result selector turns the left
 * value and its window into one output item. Subscribing builds a JoinSubscriber that subscribes
 * to both sources and keeps open windows and live right values in two maps guarded by its own
 * monitor. A value stays live until its duration observable emits or completes. The output
 * completes only after both sources complete, and an error from either source errors all windows
 * and the output.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subjects.PublishSubject;

/**
 * Correlates the elements of two sequences based on overlapping
 * durations.
 *
 * @param <T1> the value type of the left source
 * @param <T2> the value type of the right source
 * @param <D1> the duration value type for joining events from the left source
 * @param <D2> the duration value type for joining events from the right source
 * @param <R> the result type
 */
public final class GroupJoinOperator<T1, T2, D1, D2, R> implements rx.Observable.OnSubscribe<R> {
    
    /**
     * The left source.
     */
    public final rx.Observable<T1> left;
    /**
     * The right source.
     */
    public final rx.Observable<T2> right;
    /**
     * The function called when a left value appears which returns an observable which delays that
     * event.
     */
    public final rx.functions.Func1<? super T1, ? extends rx.Observable<D1>> leftDuration;
    /**
     * The function called when a right value appears which returns an observable which delays that
     * event.
     */
    public final rx.functions.Func1<? super T2, ? extends rx.Observable<D2>> rightDuration;
    /**
     * The function which is called with the left and right values in the time where they overlap
     * to produce the output value
     */
    public final BiMapper<? super T1, ? super rx.Observable<T2>, ? extends R> resultSelector;

    /**
     * Only stores the sources and functions; call builds fresh join state for each subscriber.
     */
    public GroupJoinOperator(
            rx.Observable<T1> left,
            rx.Observable<T2> right,
            rx.functions.Func1<? super T1, ? extends rx.Observable<D1>> leftDuration,
            rx.functions.Func1<? super T2, ? extends rx.Observable<D2>> rightDuration,
            BiMapper<? super T1, ? super rx.Observable<T2>, ? extends R> resultSelector
            ) {
        this.left = left;
        this.right = right;
        this.leftDuration = leftDuration;
        this.rightDuration = rightDuration;
        this.resultSelector = resultSelector;
    }

    @Override
    public void call(rx.Subscriber<? super R> t) {
        // Calls to the child come from the left, right and duration subscribers outside any lock,
        // so they go through the SerializedSubscriber wrapper.
        JoinSubscriber js = new JoinSubscriber(new SerializedSubscriber<R>(t));
        // Unsubscribing the child then unsubscribes the join's shared subscription.
        t.add(js);

        js.start();
    }

    /** Manages the left and right sources. Synchronizing on this will avoid
     * any race between the left and right subscribers.
     */
    public final class JoinSubscriber extends HashMap<Integer, DataObserver<T2>> implements rx.Subscription {

        private static final long serialVersionUID = -3035156013812425335L;
        public final rx.Subscriber<? super R> subscriber;
        public final rx.subscriptions.CompositeSubscription compositeSubscription;
        /**
         * Wraps the composite that holds every source and duration subscriber; windows take
         * children of it through SubscribeOnWorker.
         */
        public final RefCountSubscription subscription;

        /**
         * Right values still inside their duration, keyed by right index; each new window is
         * seeded from a copy of this map.
         */
        public final Map<Integer, T2> rightValues;

        /** Guarded by this. */
        public int leftIndex;

        /** Guarded by this. */
        public int rightIndex;

        /** Guarded by this. */
        public boolean leftDone;
        /** Guarded by this. */
        public boolean rightDone;

        public JoinSubscriber(rx.Subscriber<? super R> subscriber) {
            this.subscriber = subscriber;
            this.rightValues = new HashMap<Integer, T2>();
            this.compositeSubscription = new rx.subscriptions.CompositeSubscription();
            this.subscription = new RefCountSubscription(compositeSubscription);
        }

        /**
         * The open windows are this map itself, keyed by left index; every use below happens
         * inside a block synchronized on this object.
         */
        public Map<Integer, DataObserver<T2>> getLeftValues() {
            return this;
        }

        /** Completes all windows and the child subscriber if the list is not null. */
        public void completeAll(List<DataObserver<T2>> list) {
            // A null list means the other source has not completed yet, so nothing is emitted;
            // only the side that completes second passes a list.
            if (list != null) {
                for (DataObserver<T2> o : list) {
                    o.onCompleted();
                }
                subscriber.onCompleted();
                subscription.unsubscribe();
            }
        }

        /** Errors all observers and the child subscriber directly. */
        public void errorAll(Throwable t) {
            final List<DataObserver<T2>> list;
            // The maps are copied and cleared under the lock, while the error calls run outside it
            // so downstream code never runs holding the monitor.
            synchronized (this) {
                list = new ArrayList<DataObserver<T2>>(getLeftValues().values());
                getLeftValues().clear();
                rightValues.clear();
            }
            
            for (DataObserver<T2> o : list) {
                o.onError(t);
            }
            subscriber.onError(t);
            subscription.unsubscribe();
        }
        /** Clears the values and errors only the child subscriber. */
        public void errorAndClear(Throwable t) {
            // Used on a duration error: the maps are cleared, but open windows receive neither an
            // error nor a completion; only the child is errored.
            synchronized (this) {
                getLeftValues().clear();
                rightValues.clear();
            }
            subscriber.onError(t);
            subscription.unsubscribe();
        }
        @Override
        public boolean isUnsubscribed() {
            return subscription.isUnsubscribed();
        }
        @Override
        public void unsubscribe() {
            subscription.unsubscribe();
        }
        /** Starts consuming the left and right sources. */
        public void start() {
            LeftSubscriber ls = new LeftSubscriber();
            RightSubscriber rs = new RightSubscriber();
            
            compositeSubscription.add(ls);
            compositeSubscription.add(rs);
            
            // Left is subscribed first, so a synchronous left source emits all of its values
            // before any right value is stored.
            left.unsafeSubscribe(ls);
            right.unsafeSubscribe(rs);
        }
        /** Receives the left events. */
        public final class LeftSubscriber extends rx.Subscriber<T1> {
            public LeftSubscriber() {
            }

            @Override
            public void onNext(T1 t) {
                try {
                    // Each left value gets its own PublishSubject; right values reach it through
                    // the SerializedActionObserver stored in the map.
                    PublishSubject<T2> window = PublishSubject.create();
                    DataObserver<T2> dataObserver = new SerializedActionObserver<>(window);
                    
                    int index;
                    synchronized (JoinSubscriber.this) {
                        // Taking the index and registering the window in one locked step means any
                        // right value stored after this point finds and feeds this window.
                        index = leftIndex++;
                        getLeftValues().put(index, dataObserver);
                    }
                    
                    // The window handed to the selector subscribes through SubscribeOnWorker, so
                    // each window subscriber holds a child of the shared subscription.
                    rx.Observable<T2> r = 
                            rx.Observable.create(new SubscribeOnWorker<T2>(window, subscription));
                    
                    // If the duration emits or completes synchronously, the window is removed and
                    // completed before the result is even emitted.
                    rx.Observable<D1> duration = leftDuration.call(t);
                    LeftExpirySubscriber lec = new LeftExpirySubscriber(index);
                    compositeSubscription.add(lec);
                    
                    duration.unsafeSubscribe(lec);
                    
                    List<T2> rightValues;
                    // The selector runs outside the lock; a throw from it, the duration function
                    // or the child goes to ErrorLogger.throwOrReport below.
                    R result = resultSelector.apply(t, r);
                                        
                    synchronized (JoinSubscriber.this) {
                        // Live right values are copied under the lock and replayed after the
                        // result is emitted; a PublishSubject only delivers to current
                        // subscribers, so a consumer that subscribes to the window while handling
                        // the result gets them and a later one does not. For example, with right
                        // values 5 and 7 live, the new window receives 5 and 7 right after its
                        // result.
                        rightValues = new ArrayList<T2>(JoinSubscriber.this.rightValues.values());
                    }
                    
                    subscriber.onNext(result);
                    
                    for (T2 rv : rightValues) {
                        dataObserver.onNext(rv);
                    }
                    
                } catch (Throwable e) {
                    ErrorLogger.throwOrReport(e, this);
                }
            }

            @Override
            public void onError(Throwable e) {
                errorAll(e);
            }

            @Override
            public void onCompleted() {
                // Completion needs both sides: if right completed first, this sets leftDone, sees
                // rightDone and completes all windows and the child; otherwise it only sets the
                // flag and passes null.
                List<DataObserver<T2>> list;
                synchronized (JoinSubscriber.this) {
                    leftDone = true;
                    if (rightDone) {
                        list = new ArrayList<DataObserver<T2>>(getLeftValues().values());
                        getLeftValues().clear();
                        rightValues.clear();
                    } else {
                        list = null;
                    }
                }
                completeAll(list);
            }

        }
        /** Handles terminal event of one of the left duration sources. */
        public final class LeftExpirySubscriber extends rx.Subscriber<D1> {
            public final int index;
            /**
             * Closes the window only once, so items or a completion after the first item do
             * nothing.
             */
            public boolean active = true;

            public LeftExpirySubscriber(int index) {
                this.index = index;
            }
            @Override
            public void onNext(D1 t) {
                onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                errorAndClear(e);
            }

            @Override
            public void onCompleted() {
                if (active) {
                    active = false;
                    DataObserver<T2> o;
                    synchronized (JoinSubscriber.this) {
                        // Null when completion or an error has already cleared the maps, leaving
                        // no window to complete.
                        o = getLeftValues().remove(index);
                    }
                    if (o != null) {
                        o.onCompleted();
                    }
                    // Removing from the composite also unsubscribes this duration subscriber and
                    // keeps the composite from growing with each expired value.
                    compositeSubscription.remove(this);
                }
            }
        }
        /** Receives the right events. */
        public final class RightSubscriber extends rx.Subscriber<T2> {
            public RightSubscriber() {
            }

            @Override
            public void onNext(T2 t) {
                try {
                    int index;
                    synchronized (JoinSubscriber.this) {
                        // The value is stored before the windows are copied, so a left value
                        // opened after this point gets it by replay instead.
                        index = rightIndex++;
                        rightValues.put(index, t);
                    }
                    
                    // If this duration ends synchronously, the value leaves rightValues at once
                    // but is still sent to the windows copied below.
                    rx.Observable<D2> duration = rightDuration.call(t);
                    RightExpirySubscriber rec = new RightExpirySubscriber(index);
                    compositeSubscription.add(rec);
                    
                    duration.unsafeSubscribe(rec);
                    
                    List<DataObserver<T2>> list;
                    
                    // Windows are copied under the lock and fed outside it.
                    synchronized (JoinSubscriber.this) {
                        list = new ArrayList<DataObserver<T2>>(getLeftValues().values());
                    }
                    
                    for (DataObserver<T2> o : list) {
                        o.onNext(t);
                    }
                } catch (Throwable e) {
                    ErrorLogger.throwOrReport(e, this);
                }
            }

            @Override
            public void onError(Throwable e) {
                errorAll(e);
            }

            @Override
            public void onCompleted() {
                // Mirror of the left completion: whichever side completes second finishes the
                // join.
                List<DataObserver<T2>> list;
                synchronized (JoinSubscriber.this) {
                    rightDone = true;
                    if (leftDone) {
                        list = new ArrayList<DataObserver<T2>>(getLeftValues().values());
                        getLeftValues().clear();
                        rightValues.clear();
                    } else {
                        list = null;
                    }
                }
                completeAll(list);
            }

        }
        /** The right duration subscriber. */
        public final class RightExpirySubscriber extends rx.Subscriber<D2> {
            public final int index;
            public boolean active = true;

            public RightExpirySubscriber(int index) {
                this.index = index;
            }
            @Override
            public void onNext(D2 t) {
                onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                errorAndClear(e);
            }

            @Override
            public void onCompleted() {
                if (active) {
                    active = false;
                    
                    synchronized (JoinSubscriber.this) {
                        // Windows opened later no longer receive this value; windows that already
                        // got it are not affected.
                        rightValues.remove(index);
                    }
                    
                    compositeSubscription.remove(this);
                }
            }
            
        }
    }
    
    /** Subscribe with a single worker only. */
    public static final class SubscribeOnWorker<T> implements rx.Observable.OnSubscribe<T> {
        public final RefCountSubscription worker;

        public final rx.Observable<T> source;

        public SubscribeOnWorker(rx.Observable<T> source, RefCountSubscription worker) {
            this.worker = worker;
            this.source = source;
        }

        @Override
        public void call(rx.Subscriber<? super T> t) {
            // Adding the child to the worker subscriber means unsubscribing that subscriber also
            // releases the child.
            rx.Subscription w = worker.createChild();
            WorkerSubscriber wsub = new WorkerSubscriber(t, w);
            wsub.add(w);
            source.unsafeSubscribe(wsub);
        }
        /** Observes messages on the same worker as the subscription. */
        public final class WorkerSubscriber extends rx.Subscriber<T> {
            public final rx.Subscriber<? super T> subscriber;
            public final rx.Subscription worker;

            public WorkerSubscriber(rx.Subscriber<? super T> subscriber, rx.Subscription worker) {
                // Passing the downstream subscriber to super shares its subscription list, so
                // unsubscribing downstream also unsubscribes this one.
                super(subscriber);
                this.subscriber = subscriber;
                this.worker = worker;
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                // The terminal event is forwarded first and the child subscription is released
                // after it.
                subscriber.onError(e);
                worker.unsubscribe();
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
                worker.unsubscribe();
            }
            
        }
    }
}
