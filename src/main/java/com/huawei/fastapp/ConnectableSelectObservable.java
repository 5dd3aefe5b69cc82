package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A {@link ConnectableObservable} that allows multiple subscribers to share the same
 * upstream subscription. New subscribers are queued until connect() creates the
 * target Observable through the factory. Once connected,
 * all pending subscribers are connected to that Observable and future
 * subscribers are connected directly.
 * When the connection subscription is unsubscribed, the upstream subscriber is
 * unsubscribed and the state is reset, so that a later connect() creates a fresh
 * target Observable.
 *
 * @param <T> the value type of the upstream sequence
 * @param <R> the result type of the connectable Observable sequence
 */
public final class ConnectableSelectObservable<T, R> extends ConnectableObservable<R> {
    
    // State protected by lock:
    
    // Current upstream subscriber if any
    public Subscriber<T> subscriber;
    
    // Current subscription connecting this Observable to the target
    public Subscription connection;
    
    // Lock for synchronizing access to shared state
    public final Object lock;
    
    // Holds the currently connected Observable, if any
    public final AtomicReference<Observable<? super T, ? extends R>> connectable;
    
    // Queue of subscribers waiting for connection
    public final List<Subscriber<? super R>> pendingSubscribers;
    
    // The upstream source Observable
    public final Observable2<? extends T> source;
    
    // Factory that creates the target Observable
    public final ResultCallable<? extends Observable<? super T, ? extends R>> connectableFactory;
    
    /**
     * Creates a new ConnectableSelectObservable with default synchronization primitives.
     *
     * @param source the source Observable to multicast
     * @param connectableFactory a factory that creates the target Observable
     */
    public ConnectableSelectObservable(Observable2<? extends T> source,
                         ResultCallable<? extends Observable<? super T, ? extends R>> connectableFactory) {
        this(
            new Object(),  // Lock object
            new AtomicReference<Observable<? super T, ? extends R>>(),  // Connectable reference
            new ArrayList<Subscriber<? super R>>(),  // Pending subscribers list
            source,  // Source Observable
            connectableFactory);  // Observable factory
    }
    
    /**
     * Connects to the upstream source Observable.
     *
     * @param connection the action that takes the subscription as a parameter and
     *                  should be called with the subscription that allows disconnecting.
     */
    @Override
    public void connect(Action1<? super Subscription> connection) {
        Observable<? super T, ? extends R> observable;
        
        // While a subscriber exists, connect only hands out the current connection. It neither
        // calls the factory nor subscribes to source a second time.
        synchronized (lock) {
            // Check if already connected
            if (subscriber != null) {
                // Already connected, just call the action with existing connection
                connection.call(this.connection);
                return;
            }
            
            // Create new subscriber and connectable from factory
            subscriber = Subscribers.from(observable = connectableFactory.call());
            
            // Create subscription with cleanup logic
            AtomicReference<Subscription> ref = new AtomicReference<Subscription>();
            // Unsubscribing tears down only if this subscription is still the current connection.
            // A stale subscription from an earlier connect therefore leaves a newer connection
            // untouched.
            ref.set(Subscriptions.create(new Action() {
                @Override
                public void call() {
                    Subscription s;
                    synchronized (lock) {
                        // Check if we're still the active connection
                        if (ConnectableSelectObservable.this.connection != ref.get()) {
                            return;  // Another connection may have been established
                        }
                        
                        // Get current subscriber for cleanup
                        s = ConnectableSelectObservable.this.subscriber;
                        
                        // Reset state for new connections
                        ConnectableSelectObservable.this.subscriber = null;
                        ConnectableSelectObservable.this.connection = null;
                        // Clearing connectable makes new subscribers queue again until the next
                        // connect.
                        ConnectableSelectObservable.this.connectable.set(null);
                    }
                    
                    // Clean up outside of lock
                    if (s != null) {
                        // This runs after the lock is released, so upstream teardown does not hold
                        // up other threads waiting on the lock.
                        s.unsubscribe();
                    }
                }
            }));
            // ref must be filled before this point. The teardown action identifies its connection
            // by comparing against this field.
            this.connection = ref.get();
            
            // Connect all pending subscribers to the new Observable
            for (Subscriber<? super R> s : pendingSubscribers) {
                // Queued subscribers are attached while the lock is held and before connectable is
                // set. A subscriber arriving meanwhile blocks in OnSubscribe, then finds
                // connectable set and subscribes directly, so nobody is attached twice or missed.
                observable.unsafeSubscribe(new Subscriber<R>(s) {
                    @Override
                    public void onCompleted() {
                        s.onCompleted();
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        s.onError(e);
                    }
                    
                    @Override
                    public void onNext(R t) {
                        s.onNext(t);
                    }
                });
            }
            
            pendingSubscribers.clear();
            // Publishing the target only after the queue is drained keeps queued and direct
            // subscribers disjoint.
            connectable.set(observable);
        }
        
        // Invoke the connection action
        connection.call(this.connection);
        
        // Subscribe the upstream subscriber to the source if it is still set
        Subscriber<T> current;
        // The connection action may already have unsubscribed, which clears subscriber. Re-reading
        // it under the lock prevents source from being subscribed after a disconnect.
        synchronized (lock) {
            current = subscriber;
        }
        if (current != null) {
            // Source is subscribed only after all pending subscribers are attached to the target,
            // and outside the lock.
            source.subscribe(current);
        }
    }
    
    /**
     * The constructor that sets up the OnSubscribe to either queue or
     * directly subscribe to the built Observable once connect() has created it.
     *
     * @param lock the lock object
     * @param connectable the holder for the current target Observable, if any
     * @param pendingSubscribers the list of subscribers pending connection
     * @param source the source Observable
     * @param connectableFactory the factory that creates the target Observable
     */
    public ConnectableSelectObservable(
            final Object lock,
            final AtomicReference<Observable<? super T, ? extends R>> connectable,
            final List<Subscriber<? super R>> pendingSubscribers,
            Observable2<? extends T> source,
            ResultCallable<? extends Observable<? super T, ? extends R>> connectableFactory) {
        // OnSubscribe shares lock, connectable and pendingSubscribers with this instance. The
        // short constructor creates fresh ones per instance.
        super(new Observable2.OnSubscribe<R>() {
            @Override
            public void call(Subscriber<? super R> t) {
                synchronized (lock) {
                    if (connectable.get() == null) {
                        // If no Observable exists yet, queue this subscriber
                        pendingSubscribers.add(t);
                    } else {
                        // Otherwise subscribe directly to the existing Observable
                        connectable.get().unsafeSubscribe(t);
                    }
                }
            }
        });
        // These must be the same objects captured by OnSubscribe above, or queued subscribers
        // would never be connected.
        this.lock = lock;
        this.connectable = connectable;
        this.pendingSubscribers = pendingSubscribers;
        this.source = source;
        this.connectableFactory = connectableFactory;
    }
}
