package com.huawei.fastapp;

import rx.Observable.OnSubscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Mirrors the first Observable3 (current or provided) that
 * emits an item.
 *
 * @param <T> The values' type.
 */
public final class AmbOnSubscribe<T> implements OnSubscribe<T> {

    /**
     * Iterated once in every call, so each new subscriber walks the sources again from the start.
     */
    public final Iterable<? extends rx.Observable<? extends T>> sources;

    /**
     * Constructor
     *
     * @param sources Sources.
     */
    public AmbOnSubscribe(Iterable<? extends rx.Observable<? extends T>> sources) {
        this.sources = sources;
    }

    /**
     * Mirrors the one Observable3 in an Iterable of several Observables that first either
     * emits an item or sends a termination notification.
     *
     * @param o1 One observable.
     * @param o2 Another observable.
     * @param <T> Values' type.
     * @return The {@link OnSubscribe} object.
     */
    public static <T> OnSubscribe<T> firstOfTwo(rx.Observable<? extends T> o1, rx.Observable<? extends T> o2) {
        // List order is subscription order. Earlier sources are subscribed first and can win
        // before later ones are subscribed at all.
        List<rx.Observable<? extends T>> sources = new ArrayList<rx.Observable<? extends T>>();
        sources.add(o1);
        sources.add(o2);

        return fromIterable(sources);
    }

    /**
     * Mirrors the one Observable3 in an Iterable of several Observables that first either
     * emits an item or sends a termination notification.
     *
     * @param o1 First observable.
     * @param o2 Second observable.
     * @param o3 Third observable.
     * @param <T> Values' type.
     * @return The {@link OnSubscribe} object.
     */
    public static <T> OnSubscribe<T> firstOfThree(rx.Observable<? extends T> o1, rx.Observable<? extends T> o2,
                                                  rx.Observable<? extends T> o3) {
        List<rx.Observable<? extends T>> sources = new ArrayList<rx.Observable<? extends T>>();
        sources.add(o1);
        sources.add(o2);
        sources.add(o3);
        return fromIterable(sources);
    }

    /**
     * Mirrors the one Observable3 in an Iterable of several Observables that first either
     * emits an item or sends a termination notification.
     *
     * @param o1 First observable.
     * @param o2 Second observable.
     * @param o3 Third observable.
     * @param o4 Fourth observable.
     * @param <T> Values' type.
     * @return The {@link OnSubscribe} object.
     */
    public static <T> OnSubscribe<T> firstOfFour(rx.Observable<? extends T> o1, rx.Observable<? extends T> o2,
                                                 rx.Observable<? extends T> o3, rx.Observable<? extends T> o4) {
        List<rx.Observable<? extends T>> sources = new ArrayList<rx.Observable<? extends T>>();
        sources.add(o1);
        sources.add(o2);
        sources.add(o3);
        sources.add(o4);
        return fromIterable(sources);
    }

    /**
     * Mirrors the one Observable3 in an Iterable of several Observables that first either
     * emits an item or sends a termination notification.
     *
     * @param o1 First observable.
     * @param o2 Second observable.
     * @param o3 Third observable.
     * @param o4 Fourth observable.
     * @param o5 Fifth observable.
     * @param <T> Values' type.
     * @return The {@link OnSubscribe} object.
     */
    public static <T> OnSubscribe<T> firstOfFive(rx.Observable<? extends T> o1, rx.Observable<? extends T> o2,
                                                 rx.Observable<? extends T> o3, rx.Observable<? extends T> o4, rx.Observable<? extends T> o5) {
        List<rx.Observable<? extends T>> sources = new ArrayList<rx.Observable<? extends T>>();
        sources.add(o1);
        sources.add(o2);
        sources.add(o3);
        sources.add(o4);
        sources.add(o5);
        return fromIterable(sources);
    }

    /**
     * Mirrors the one Observable3 in an Iterable of several Observables that first either
     * emits an item or sends a termination notification.
     *
     * @param o1 First observable.
     * @param o2 Second observable.
     * @param o3 Third observable.
     * @param o4 Fourth observable.
     * @param o5 Fifth observable.
     * @param o6 Sixth observable.
     * @param <T> Values' type.
     * @return The {@link OnSubscribe} object.
     */
    public static <T> OnSubscribe<T> firstOfSix(rx.Observable<? extends T> o1, rx.Observable<? extends T> o2,
                                                rx.Observable<? extends T> o3, rx.Observable<? extends T> o4, rx.Observable<? extends T> o5,
                                                rx.Observable<? extends T> o6) {
        List<rx.Observable<? extends T>> sources = new ArrayList<rx.Observable<? extends T>>();
        sources.add(o1);
        sources.add(o2);
        sources.add(o3);
        sources.add(o4);
        sources.add(o5);
        sources.add(o6);
        return fromIterable(sources);
    }

    /**
     * Mirrors the one Observable3 in an Iterable of several Observables that first either
     * emits an item or sends a termination notification.
     *
     * @param o1 First observable.
     * @param o2 Second observable.
     * @param o3 Third observable.
     * @param o4 Fourth observable.
     * @param o5 Fifth observable.
     * @param o6 Sixth observable.
     * @param o7 Seventh observable.
     * @param <T> Values' type.
     * @return The {@link OnSubscribe} object.
     */
    public static <T> OnSubscribe<T> firstOfSeven(rx.Observable<? extends T> o1, rx.Observable<? extends T> o2,
                                                  rx.Observable<? extends T> o3, rx.Observable<? extends T> o4, rx.Observable<? extends T> o5,
                                                  rx.Observable<? extends T> o6, rx.Observable<? extends T> o7) {
        List<rx.Observable<? extends T>> sources = new ArrayList<rx.Observable<? extends T>>();
        sources.add(o1);
        sources.add(o2);
        sources.add(o3);
        sources.add(o4);
        sources.add(o5);
        sources.add(o6);
        sources.add(o7);
        return fromIterable(sources);
    }

    /**
     * Mirrors the one Observable3 in an Iterable of several Observables that first either
     * emits an item or sends a termination notification.
     *
     * @param o1 First observable.
     * @param o2 Second observable.
     * @param o3 Third observable.
     * @param o4 Fourth observable.
     * @param o5 Fifth observable.
     * @param o6 Sixth observable.
     * @param o7 Seventh observable.
     * @param o8 Eighth observable.
     * @param <T> Values' type.
     * @return The {@link OnSubscribe} object.
     */
    public static <T> OnSubscribe<T> firstOfEight(rx.Observable<? extends T> o1, rx.Observable<? extends T> o2,
                                                  rx.Observable<? extends T> o3, rx.Observable<? extends T> o4, rx.Observable<? extends T> o5,
                                                  rx.Observable<? extends T> o6, rx.Observable<? extends T> o7,
                                                  rx.Observable<? extends T> o8) {
        List<rx.Observable<? extends T>> sources = new ArrayList<rx.Observable<? extends T>>();
        sources.add(o1);
        sources.add(o2);
        sources.add(o3);
        sources.add(o4);
        sources.add(o5);
        sources.add(o6);
        sources.add(o7);
        sources.add(o8);
        return fromIterable(sources);
    }

    /**
     * Mirrors the one Observable3 in an Iterable of several Observables that first either
     * emits an item or sends a termination notification.
     *
     * @param o1 First observable.
     * @param o2 Second observable.
     * @param o3 Third observable.
     * @param o4 Fourth observable.
     * @param o5 Fifth observable.
     * @param o6 Sixth observable.
     * @param o7 Seventh observable.
     * @param o8 Eighth observable.
     * @param o9 Ninth observable.
     * @param <T> Values' type.
     * @return The {@link OnSubscribe} object.
     */
    public static <T> OnSubscribe<T> firstOfNine(rx.Observable<? extends T> o1, rx.Observable<? extends T> o2,
                                                 rx.Observable<? extends T> o3, rx.Observable<? extends T> o4, rx.Observable<? extends T> o5,
                                                 rx.Observable<? extends T> o6, rx.Observable<? extends T> o7, rx.Observable<? extends T> o8,
                                                 rx.Observable<? extends T> o9) {
        List<rx.Observable<? extends T>> sources = new ArrayList<rx.Observable<? extends T>>();
        sources.add(o1);
        sources.add(o2);
        sources.add(o3);
        sources.add(o4);
        sources.add(o5);
        sources.add(o6);
        sources.add(o7);
        sources.add(o8);
        sources.add(o9);
        return fromIterable(sources);
    }

    /**
     * Mirrors the one Observable3 in an Iterable of several Observables that first either
     * emits an item or sends a termination notification.
     *
     * @param sources Sources
     * @param <T> Values' type.
     * @return The {@link OnSubscribe} object.
     */
    public static <T> OnSubscribe<T> fromIterable(Iterable<? extends rx.Observable<? extends T>> sources) {
        // Each subscription gets its own Winner, so separate subscribers never share a race.
        return new AmbOnSubscribe<T>(sources);
    }

    @Override
    public void call(final rx.Subscriber<? super T> child) {
        final Winner<T> winner = new Winner<T>();

        // Registered before any source is subscribed, so unsubscribing the child at any point
        // cancels the winner and every competitor.
        child.add(Subscriptions.fromAction(new Callback3() {
            @Override
            public void call() {
                // The winner is unsubscribed separately because unsubscribeLosers removes it from
                // the subscribers list while leaving it subscribed.
                AmbSubscriber<T> sub = winner.get();
                if (sub != null) {
                    sub.unsubscribe();
                }
                unsubscribeAll(winner.subscribers);
            }
        }));

        for (rx.Observable<? extends T> o : sources) {
            // The child may unsubscribe while sources are still being subscribed. Stop starting
            // new ones.
            if (child.isUnsubscribed()) {

                break;
            }

            // Starts with a request of 0, so no items flow until the producer below forwards the
            // child's demand.
            AmbSubscriber<T> ambSubscriber = new AmbSubscriber<T>(0, child, winner);

            // The subscriber is added before the winner is checked, so a winner chosen meanwhile
            // sweeps this one too.
            winner.subscribers.add(ambSubscriber);

            AmbSubscriber<T> current = winner.get();
            // A source already won, possibly synchronously during an earlier subscribe. The new
            // subscriber is dropped with the other losers, remaining sources are never subscribed,
            // and no producer is set.
            if (current != null) {
                winner.unsubscribeLosers(current);
                return;
            } else {
                o.unsafeSubscribe(ambSubscriber);
            }
        }

        // Catches a child unsubscription that raced with the loop, after the cleanup action may
        // already have run.
        if (child.isUnsubscribed()) {
            unsubscribeAll(winner.subscribers);
        }

        child.setProducer(new rx.Producer() {
            @Override
            public void request(long n) {
                AmbSubscriber<T> ambSubscriber = winner.get();
                // Once a winner exists, demand goes only to it.
                if (ambSubscriber != null) {
                    ambSubscriber.requestUpstream(n);
                } else {
                    for (AmbSubscriber<T> sub : winner.subscribers) {
                        if (!sub.isUnsubscribed()) {
                            // A winner was chosen during this loop. Give it the demand and stop.
                            // Competitors after it get nothing, while earlier ones already
                            // received n.
                            if (winner.get() == sub) {
                                sub.requestUpstream(n);
                                break;
                            } else {
                                sub.requestUpstream(n);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the winning subscriber and all competing subscribers.
     *
     * @param <T> Observable values type.
     */
    public static final class Winner<T> extends AtomicReference<AmbSubscriber<T>> {
        /**
         * A concurrent queue lets the producer and the losers' sweep iterate while the subscribe
         * loop is still adding entries.
         */
        public final Collection<AmbSubscriber<T>> subscribers
                = new ConcurrentLinkedQueue<AmbSubscriber<T>>();

        /**
         * Unsubscribe Losers of current.
         */
        public void unsubscribeLosersOfCurrent() {
            AmbSubscriber<T> current = get();
            if (current != null) {
                unsubscribeLosers(current);
            }
        }

        /**
         * Unsubscribe losers.
         *
         * @param winner AmbSubscriber.
         */
        public void unsubscribeLosers(AmbSubscriber<T> winner) {
            for (AmbSubscriber<T> sub : subscribers) {
                if (sub != winner) {
                    sub.unsubscribe();
                }
            }
            // Clearing drops references to the losers and to the winner. From then on the winner
            // is reachable only through the AtomicReference.
            subscribers.clear();
        }
    }

    /**
     * Unsubscribe all subscribers.
     *
     * @param subscribers Subscribers.
     * @param <T> Value type.
     */
    public static <T> void unsubscribeAll(Collection<AmbSubscriber<T>> subscribers) {
        // An empty collection is left untouched. Otherwise every entry, winner included, is
        // unsubscribed and the collection emptied.
        if (!subscribers.isEmpty()) {
            for (AmbSubscriber<T> sub : subscribers) {
                sub.unsubscribe();
            }
            subscribers.clear();
        }
    }

    /**
     * AmbSubscriber.
     *
     * @param <T> The observable's value type.
     */
    public static final class AmbSubscriber<T> extends rx.Subscriber<T> {

        public final rx.Subscriber<? super T> child;
        public final Winner<T> winner;

        /**
         * Fast path after this subscriber has won. It is read and written only from this
         * subscriber's own onNext, onError and onCompleted.
         */
        public boolean emitted;

        /**
         * Constructor.
         *
         * @param n Min requested.
         * @param child Child subscriber.
         * @param winner Winner.
         */
        public AmbSubscriber(long n, rx.Subscriber<? super T> child, Winner<T> winner) {
            this.child = child;
            this.winner = winner;
            // Called with the n given by the caller, which is always 0 in call.
            request(n);
        }

        /**
         * Request upstream.
         * @param n Min requested.
         */
        private void requestUpstream(long n) {
            request(n);
        }

        @Override
        public void onCompleted() {
            // A termination also counts as winning, so a source that completes first makes the
            // child complete.
            if (tryWin()) {
                child.onCompleted();
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error also wins the race and is passed on only if this subscriber is the winner.
            if (tryWin()) {
                child.onError(e);
            }
        }

        @Override
        public void onNext(T t) {
            if (tryWin()) {
                child.onNext(t);
            }
        }

        /**
         * Try win.
         *
         * @return {@code true} if won, else {@code false}.
         */
        public final boolean tryWin() {
            if (emitted) {
                return true;
            }
            if (winner.get() == this) {
                emitted = true;
                return true;
            }
            // Only one compareAndSet from null succeeds, so exactly one subscriber ever wins. It
            // then unsubscribes every rival still in the list.
            if (winner.compareAndSet(null, this)) {
                winner.unsubscribeLosers(this);
                emitted = true;
                return true;
            }

            // Lost to another subscriber. Sweeping the winner's rivals again also catches
            // competitors added after the winner's own sweep, including this one.
            winner.unsubscribeLosersOfCurrent();
            return false;
        }
    }
}
