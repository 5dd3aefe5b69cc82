/*
 * Splits a stream into windows that may overlap. Each item from the boundary source opens a new
 * window, which is a UnicastSubject emitted downstream as an Observable. The selector applied to
 * that opening item gives an observable whose first item or completion closes the window. Each
 * main item goes to every window open at that moment. A shared lock guards the open-window list
 * and the done flag. The first terminal signal from any side closes all windows, passes the signal
 * downstream, and unsubscribes the composite holding every subscriber.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import rx.subjects.UnicastSubject;

public final class WindowOperator<T, U, V> implements rx.Observable.Operator<rx.Observable<T>, T> {

    public final rx.Observable<? extends U> source;

    public final rx.functions.Func1<? super U, ? extends rx.Observable<? extends V>> selector;

    public WindowOperator(rx.Observable<? extends U> source,
            rx.functions.Func1<? super U, ? extends rx.Observable<? extends V>> selector) {
        this.source = source;
        this.selector = selector;
    }

    @Override
    public rx.Subscriber<? super T> call(rx.Subscriber<? super rx.Observable<T>> child) {
        rx.subscriptions.CompositeSubscription csub = new rx.subscriptions.CompositeSubscription();
        // Adding the composite to the child means that when downstream unsubscribes, the main,
        // boundary and closing subscriptions are all cancelled.
        child.add(csub);

        final WindowSubscriber windowSubscriber = new WindowSubscriber(child, csub);

        rx.Subscriber<U> startSubscriber = new rx.Subscriber<U>() {
            @Override
            public void onStart() {
                // The boundary source is requested without limit, so windows open as fast as
                // boundary items arrive.
                request(Long.MAX_VALUE);
            }

            @Override
            public void onCompleted() {
                windowSubscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                windowSubscriber.onError(e);
            }

            @Override
            public void onNext(U o) {
                windowSubscriber.onBoundary(o);
            }
        };

        // Both subscribers join the composite, so a terminal event on either side also cancels the
        // other.
        csub.add(windowSubscriber);
        csub.add(startSubscriber);

        // The boundary source is subscribed before the main subscriber is returned, so windows can
        // open before any main item is sent.
        source.unsafeSubscribe(startSubscriber);

        return windowSubscriber;
    }

    public final class WindowSubscriber extends rx.Subscriber<T> {

        public final rx.Subscriber<? super rx.Observable<T>> downstream;

        /**
         * Guards windows and done; every read or change of either happens inside this lock.
         */
        public final Object lock;

        public final List<SubjectWindow<T>> windows;

        /**
         * Set once by the first onError or onCompleted. After that, new boundaries, main items and
         * window closings are all ignored.
         */
        public boolean done;

        public final rx.subscriptions.CompositeSubscription subscription;

        public WindowSubscriber(rx.Subscriber<? super rx.Observable<T>> child, rx.subscriptions.CompositeSubscription subscriptions) {
            // Downstream is reached from onBoundary and from both terminal methods, which may run
            // on different subscribers, so its calls go through SerializedSubscriber.
            this.downstream = new SerializedSubscriber(child);
            this.lock = new Object();
            this.windows = new LinkedList<>();
            this.subscription = subscriptions;
        }

        @Override
        public void onStart() {
            request(Long.MAX_VALUE);
        }

        public SubjectWindow<T> createWindow() {
            UnicastSubject<T> subject = UnicastSubject.create();
            return new SubjectWindow<T>(subject, subject);
        }

        public void completeWindow(SubjectWindow<T> window) {
            boolean found = false;
            synchronized (lock) {
                if (done) {
                    return;
                }

                // The window is removed under the lock but completed outside it. Only a window
                // still in the list is completed, so a second closing signal, or a window already
                // cleared by a terminal event, does nothing.
                for (Iterator<SubjectWindow<T>> it = windows.iterator(); it.hasNext(); ) {
                    SubjectWindow<T> s = it.next();
                    if (s == window) {
                        found = true;
                        it.remove();
                        break;
                    }
                }
            }

            if (found) {
                window.subject.onCompleted();
            }
        }

        public void onBoundary(U start) {
            final SubjectWindow<T> window = createWindow();
            synchronized (lock) {
                if (done) {
                    return;
                }
                // The window joins the list before it is emitted downstream. Main items arriving
                // in between still reach it, and the UnicastSubject buffers them until the window
                // is subscribed.
                windows.add(window);
            }
            downstream.onNext(window.observable);
            rx.Observable<? extends V> observable;
            try {
                // If the selector throws, the whole operator fails through onError, which also
                // sends the error to the window just emitted.
                observable = selector.call(start);
            } catch (Throwable e) {
                onError(e);
                return;
            }

            rx.Subscriber<V> endSubscriber = new rx.Subscriber<V>() {
                // Makes sure a window is closed only once. onNext calls onCompleted, so the first
                // item of the closing observable closes the window just as completion does.
                // Removing this subscriber from the composite also unsubscribes it.
                public boolean pending = true;

                @Override
                public void onCompleted() {
                    if (pending) {
                        pending = false;
                        completeWindow(window);
                        subscription.remove(this);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // An error from a closing observable fails the whole operator, not just the
                    // one window.
                    WindowSubscriber.this.onError(e);
                }

                @Override
                public void onNext(V t) {
                    onCompleted();
                }
            };

            subscription.add(endSubscriber);

            observable.unsafeSubscribe(endSubscriber);
        }

        @Override
        public void onNext(T o) {
            List<SubjectWindow<T>> list;
            synchronized (lock) {
                if (done) {
                    return;
                }

                // Works on a copy so that items are sent to windows outside the lock, while
                // windows opening or closing meanwhile do not disturb the loop. For example, if
                // window 1 is open and window 2 opens, the next item goes to both. Once window 1's
                // closing observable signals, later items go to window 2 only.
                list = new ArrayList<>(windows);
            }

            for (SubjectWindow<T> sw : list) {
                sw.subject.onNext(o);
            }
        }

        @Override
        public void onError(Throwable e) {
            try {
                List<SubjectWindow<T>> list;
                synchronized (lock) {
                    if (done) {
                        return;
                    }
                    done = true;

                    // The list is copied and cleared under the lock, so no window can be completed
                    // twice or receive items after this point.
                    list = new ArrayList<>(windows);
                    windows.clear();
                }

                for (SubjectWindow<T> sw : list) {
                    sw.subject.onError(e);
                }

                downstream.onError(e);
            } finally {
                // The unsubscribe runs even if a window or downstream throws, so the boundary and
                // closing sources are always released.
                subscription.unsubscribe();
            }
        }

        @Override
        public void onCompleted() {
            try {
                List<SubjectWindow<T>> list;
                synchronized (lock) {
                    if (done) {
                        return;
                    }
                    done = true;

                    list = new ArrayList<>(windows);
                    windows.clear();
                }

                for (SubjectWindow<T> sw : list) {
                    sw.subject.onCompleted();
                }

                downstream.onCompleted();
            } finally {
                subscription.unsubscribe();
            }
        }
    }

    public static final class SubjectWindow<T> {
        public final rx.Observer<T> subject;
        public final rx.Observable<T> observable;

        public SubjectWindow(rx.Observer<T> subject, rx.Observable<T> observable) {
            // The observer side, which receives calls from onNext, completeWindow and the terminal
            // methods, goes through SerializedActionObserver; the observable side is the subject
            // handed downstream as it is.
            this.subject = new SerializedActionObserver<>(subject);
            this.observable = observable;
        }
    }
}
