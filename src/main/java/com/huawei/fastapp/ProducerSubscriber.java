package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subscriber that emits at most a single value downstream, once it has been
 * both produced and requested.
 *
 * @param <T> input type
 * @param <R> output type
 */
public abstract class ProducerSubscriber<T, R> extends rx.Subscriber<T> {

    /**
     * States only move forward: from NONE to REQUESTED or HAS_VALUE, then to DONE. DONE is final
     * and is reached once the value has been emitted.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_REQUESTED = 1;
    public static final int STATE_HAS_VALUE = 2;
    public static final int STATE_DONE = 3;

    /**
     * An atomic state value of STATE_ constants.
     */
    public final AtomicInteger state;

    /**
     * The value to be emitted.
     */
    public R value;

    /**
     * Whether onCompleted emits the stored value.
     */
    public boolean emitOnCompleted;

    /**
     * The downstream subscriber.
     */
    public final rx.Subscriber<? super R> downstream;

    /**
     * Constructor
     *
     * @param downstream the target subscriber
     */
    public ProducerSubscriber(rx.Subscriber<? super R> downstream) {
        this.downstream = downstream;
        this.state = new AtomicInteger();
    }

    /**
     * Attaches the producer downstream and subscribes to the upstream source.
     *
     * @param single upstream source of items
     */
    public final void subscribeUpstream(rx.Observable<? extends T> single) {
        // Attaching comes before subscribing, so downstream holds this subscriber and can request
        // before upstream starts emitting.
        attachProducer();

        single.unsafeSubscribe(this);
    }

    /**
     * Method invoked to complete the stream.
     */
    public final void completeDownstream() {
        downstream.onCompleted();
    }

    /**
     * With emitOnCompleted set, completion emits the stored value, possibly null, through the
     * request handshake. Otherwise downstream completes with no item.
     */
    @Override
    public void onCompleted() {
        if (emitOnCompleted) {
            offerValue(value);
        } else {
            completeDownstream();
        }
    }

    @Override
    public void onError(Throwable e) {
        // The stored value is dropped so it can never be emitted after an error.
        value = null;
        downstream.onError(e);
    }

    /**
     * Method invoked to set the value to be emitted.
     *
     * @param item of type R to be set
     */
    public final void offerValue(R item) {
        rx.Subscriber<? super R> a = downstream;
        for (;;) {
            int s = state.get();
            // Once a value is stored or emitted, later offers are ignored, so only the first offer
            // counts.
            if (s == STATE_HAS_VALUE || s == STATE_DONE || a.isUnsubscribed()) {
                return;
            }
            if (s == STATE_REQUESTED) {
                // A request already arrived, so the item goes out at once. Completion follows
                // unless downstream unsubscribed during onNext.
                a.onNext(item);
                if (!a.isUnsubscribed()) {
                    a.onCompleted();
                }
                state.lazySet(STATE_DONE);
                return;
            }
            // The value is stored before the CAS so a request that sees HAS_VALUE reads it. If the
            // CAS fails the state changed, and the loop checks again.
            value = item;
            if (state.compareAndSet(STATE_NONE, STATE_HAS_VALUE)) {
                break;
            }
        }
    }

    @Override
    public final void setProducer(rx.Producer producer) {
        // Upstream is asked for everything at once. Demand is only counted toward downstream,
        // which gets at most one value.
        producer.request(Long.MAX_VALUE);
    }

    /**
     * Method invoked when the downstream requests items.
     *
     * @param n the number of requested items
     */
    public final void requestItems(long n) {
        // A negative request throws and a zero request is ignored.
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required but it was " + n);
        }
        if (n != 0) {
            rx.Subscriber<? super R> a = downstream;
            for (;;) {
                int s = state.get();
                if (s == STATE_REQUESTED || s == STATE_DONE || a.isUnsubscribed()) {
                    return;
                }
                if (s == STATE_HAS_VALUE) {
                    // The CAS makes exactly one caller emit the stored value.
                    if (state.compareAndSet(STATE_HAS_VALUE, STATE_DONE)) {
                        a.onNext(value);
                        if (!a.isUnsubscribed()) {
                            a.onCompleted();
                        }
                    }
                    return;
                }
                // Records the request so a later offerValue emits right away. On CAS failure the
                // loop reads the state again.
                if (state.compareAndSet(STATE_NONE, STATE_REQUESTED)) {
                    break;
                }
            }
        }
    }

    /**
     * Method invoked to attach producer to the downstream subscriber.
     */
    public final void attachProducer() {
        rx.Subscriber<? super R> a = downstream;
        a.add(this);
        a.setProducer(new DelayedProducer(this));
    }

    /**
     * Producer that forwards requests to the parent subscriber.
     */
    public static final class DelayedProducer implements rx.Producer {

        /**
         * Field for the operator subscriber.
         */
        public final ProducerSubscriber<?, ?> parent;

        /**
         * Constructs a delayed producer with the operator
         * subscriber assigned.
         *
         * @param parent the field parameter
         */
        public DelayedProducer(ProducerSubscriber<?, ?> parent) {
            this.parent = parent;
        }

        @Override
        public void request(long value) {
            // Downstream requests go straight into the parent's state machine.
            parent.requestItems(value);
        }
    }
}
