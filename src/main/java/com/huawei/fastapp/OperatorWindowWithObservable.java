/*
 * Splits a source into consecutive windows for an RxJava 1 operator. Each window is a
 * UnicastSubject handed to the child, and each one is ended by a fresh boundary Observable from
 * closingSelector. call wraps the child in a WindowSubscriber and opens the first window at once.
 * Source values go to the current window. A boundary's first item closes that window and opens the
 * next, while its completion or error ends the whole stream. Source and boundary events share one
 * emitter loop: the thread that finds emitting false delivers, others append to queue under guard,
 * and the emitter drains the queue before releasing.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.internal.operators.NotificationLite;
import rx.internal.util.SubscriptionList;
import rx.subjects.UnicastSubject;

public final class OperatorWindowWithObservable<T, U> implements rx.Observable.Operator<rx.Observable<T>, T> {
    /**
     * Called once per window to obtain the Observable that closes it.
     */
    public final ResultCallable<? extends rx.Observable<? extends U>> closingSelector;

    /**
     * onNext and onCompleted act at most once per boundary, guarded by done; onError forwards
     * without that check.
     */
    public static final class BoundarySubscriber<T, U> extends rx.Subscriber<U> {
        public boolean done;

        public final WindowSubscriber<T, U> parent;

        public BoundarySubscriber(WindowSubscriber<T, U> windowSubscriber) {
            this.parent = windowSubscriber;
        }

        @Override
        public void onCompleted() {
            if (!this.done) {
                this.done = true;
                this.parent.onCompleted();
            }
        }

        @Override
        public void onError(Throwable th) {
            this.parent.onError(th);
        }

        @Override
        public void onNext(U u) {
            if (!this.done) {
                this.done = true;
                // Removed before the next window opens, so finished boundaries do not pile up in
                // the list.
                this.parent.boundarySubscriptions.remove(this);
                this.parent.replaceWindow();
            }
        }

        @Override
        public void onStart() {
            // Requests without limit so the boundary source is never held back.
            request(Long.MAX_VALUE);
        }
    }

    public static final class WindowSubscriber<T, U> extends rx.Subscriber<T> {
        public final rx.Subscriber<? super rx.Observable<T>> child;
        /**
         * Holds every live boundary subscriber; added to this subscriber so unsubscribing here
         * also reaches the boundaries.
         */
        public final SubscriptionList boundarySubscriptions;
        public final ResultCallable<? extends rx.Observable<? extends U>> closingSelector;
        /**
         * consumer is the write side of the current window and producer the same subject as the
         * child sees it; both become null after termination.
         */
        public DataObserver<T> consumer;
        public rx.Observable<T> producer;
        /**
         * guard protects emitting and queue; queue collects values, boundary markers and terminal
         * notifications raised while another thread delivers, in arrival order.
         */
        public final Object guard = new Object();
        public boolean emitting;
        public List<Object> queue;

        public WindowSubscriber(rx.Subscriber<? super rx.Observable<T>> subscriber, ResultCallable<? extends rx.Observable<? extends U>> closingSelector) {
            this.child = new SerializedSubscriber<>(subscriber);
            this.boundarySubscriptions = new SubscriptionList();
            this.closingSelector = closingSelector;
            add(this.boundarySubscriptions);
        }

        /**
         * Opens a new window. If another emission is in progress, a boundary marker is queued instead and
         * handled by the emitting thread.
         */
        public void replaceWindow() {
            List<Object> localQueue;
            synchronized (this.guard) {
                if (this.emitting) {
                    if (this.queue == null) {
                        this.queue = new ArrayList<>();
                    }
                    this.queue.add(OperatorWindowWithObservable.BOUNDARY_MARKER);
                    return;
                }
                localQueue = this.queue;
                this.queue = null;
                this.emitting = true;
            }
            // once makes the loop open exactly one new window, after draining items queued
            // earlier, so those earlier values land in the old window.
            boolean once = true;
            boolean skipFinal = false;
            try {
                do {
                    drain(localQueue);
                    if (once) {
                        once = false;
                        closeAndOpenWindow();
                    }
                    // emitting is cleared only here, under the lock and with an empty queue, so no
                    // item queued during delivery is stranded.
                    synchronized (this.guard) {
                        localQueue = this.queue;
                        this.queue = null;
                        if (localQueue == null) {
                            this.emitting = false;
                            skipFinal = true;
                            return;
                        }
                    }
                } while (!this.child.isUnsubscribed());
            } finally {
                // When drain or the child throws, emitting is still reset; otherwise every later
                // event would be queued forever.
                if (!skipFinal) {
                    synchronized (this.guard) {
                        this.emitting = false;
                    }
                }
            }
        }

        /**
         * Completes the old window before emitting the new one: after values a, b and a boundary,
         * window 1 gets a and b and completes, then window 2 reaches the child.
         */
        public void closeAndOpenWindow() {
            DataObserver<T> dataObserver = this.consumer;
            if (dataObserver != null) {
                dataObserver.onCompleted();
            }
            createNewWindow();
            this.child.onNext(this.producer);
        }

        @SuppressWarnings("unchecked")
        public void drain(final List<Object> list0) {
            if (list0 == null) {
                return;
            }
            for (Object object : list0) {
                if (object == OperatorWindowWithObservable.BOUNDARY_MARKER) {
                    this.closeAndOpenWindow();
                    continue;
                }
                if (NotificationLite.isError(object)) {
                    this.error(NotificationLite.getError(object));
                    break;
                }
                if (NotificationLite.isCompleted(object)) {
                    this.complete();
                    break;
                }
                this.emitValue((T) object);
            }
        }

        /**
         * Fields are cleared before notifying, so a later emitValue finds no consumer and drops
         * its value.
         */
        public void error(Throwable th) {
            DataObserver<T> observer1 = this.consumer;
            this.consumer = null;
            this.producer = null;
            if (observer1 != null) {
                observer1.onError(th);
            }
            this.child.onError(th);
            unsubscribe();
        }

        /**
         * With no open window, for example after termination, the value is dropped.
         */
        public void emitValue(final T value) {
            final DataObserver<T> dataObserver0 = this.consumer;
            if (dataObserver0 != null) {
                dataObserver0.onNext(value);
            }
        }

        /**
         * Each window gets a new subject and its own boundary subscriber, added to
         * boundarySubscriptions before subscribing so it can be unsubscribed with the operator.
         */
        public void createNewWindow() {
            UnicastSubject<T> subject = UnicastSubject.create();
            this.consumer = new SerializedActionObserver<>(subject);
            this.producer = subject;
            rx.Observable observable30;
            try {
                observable30 = this.closingSelector.call();
            } catch (Throwable th) {
                this.child.onError(th);
                unsubscribe();
                return;
            }
            final BoundarySubscriber<T, U> boundarySubscriber0 = new BoundarySubscriber<>(this);
            this.boundarySubscriptions.add(boundarySubscriber0);
            observable30.unsafeSubscribe(boundarySubscriber0);
        }

        public void complete() {
            final DataObserver<T> dataObserver0 = this.consumer;
            this.consumer = null;
            this.producer = null;
            if (dataObserver0 != null) {
                dataObserver0.onCompleted();
            }
            this.child.onCompleted();
            unsubscribe();
        }

        /**
         * While another thread emits, completion is queued behind pending values rather than
         * cutting them off; otherwise earlier queued items drain first.
         */
        @Override
        public void onCompleted() {
            List<Object> list0;
            synchronized (this.guard) {
                if (this.emitting) {
                    if (this.queue == null) {
                        this.queue = new ArrayList<>();
                    }
                    this.queue.add(NotificationLite.completed());
                    return;
                }
                list0 = this.queue;
                this.queue = null;
                this.emitting = true;
            }
            try {
                this.drain(list0);
            }
            catch (Throwable throwable0) {
                this.error(throwable0);
                return;
            }
            this.complete();
        }

        @Override
        public void onError(Throwable throwable) {
            // An error replaces the whole queue, so pending values and markers are discarded and
            // the emitting thread delivers the error next.
            synchronized (this.guard) {
                if (this.emitting) {
                    this.queue = Collections.singletonList(NotificationLite.error(throwable));
                    return;
                }
                this.queue = null;
                this.emitting = true;
            }
            this.error(throwable);
        }

        @Override
        public void onNext(T t) {
            List<Object> list0;
            synchronized (this.guard) {
                if (this.emitting) {
                    if (this.queue == null) {
                        this.queue = new ArrayList<>();
                    }
                    this.queue.add(t);
                    return;
                }
                list0 = this.queue;
                this.queue = null;
                this.emitting = true;
            }
            // Items queued before t drain first, so values keep their arrival order; the loop then
            // mirrors replaceWindow.
            boolean once = true;
            boolean skipFinal = false;
            try {
                do {
                    drain(list0);
                    if (once) {
                        once = false;
                        this.emitValue(t);
                    }
                    synchronized (this.guard) {
                        list0 = this.queue;
                        this.queue = null;
                        if (list0 == null) {
                            this.emitting = false;
                            skipFinal = true;
                            return;
                        }
                    }
                } while (!this.child.isUnsubscribed());
            } finally {
                if (!skipFinal) {
                    synchronized (this.guard) {
                        this.emitting = false;
                    }
                }
            }
        }

        @Override
        public void onStart() {
            // Requests without limit so the source runs freely into the windows.
            this.request(Long.MAX_VALUE);
        }
    }

    /** Queued in place of a value when the boundary fires during another emission. */
    public static final Object BOUNDARY_MARKER = new Object();

    public OperatorWindowWithObservable(ResultCallable<? extends rx.Observable<? extends U>> closingSelector) {
        this.closingSelector = closingSelector;
    }

    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super rx.Observable<T>> subscriber0) {
        final WindowSubscriber<T, U> windowSubscriber = new WindowSubscriber<>(subscriber0, this.closingSelector);
        // Tying the window subscriber to the child's subscription makes the child's unsubscribe
        // reach it and its boundaries.
        subscriber0.add(windowSubscriber);
        // Opens the first window before returning, so the child receives a window even if the
        // source never emits.
        windowSubscriber.replaceWindow();
        return windowSubscriber;
    }
}
