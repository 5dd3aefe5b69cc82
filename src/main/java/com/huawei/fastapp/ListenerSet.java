package com.huawei.fastapp;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.CheckResult;
import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;
import androidx.media3.common.util.HandlerWrapper;
import androidx.media3.common.util.UnstableApi;

import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A set of listeners or components listening for events.
 *
 * @param <T> The type of listener.
 */
@UnstableApi
public final class ListenerSet<T> {

    /**
     * An event sent to a listener in a listener set.
     *
     * @param <T> The type of listener.
     */
    public interface EventListener2<T> {

        /**
         * Invokes the event on the provided {@code listener}.
         *
         * @param listener The listener to which the event should be sent.
         * @param eventFlags The {@link androidx.media3.common.FlagSet} of events collected for the listener.
         */
        void onEvent(T listener, androidx.media3.common.FlagSet eventFlags);
    }

    /**
     * A container class to hold a listener instance and flags indicating which events the listener
     * is interested in.
     *
     * @param <T> The type of listener.
     */
    public static final class ListenerHolder<T> {

        /** The listener held by this holder. */
        public final T item;
        public androidx.media3.common.FlagSet.Builder flags;
        public boolean needsEvent;
        public boolean released;

        /** Creates a new listener holder. */
        public ListenerHolder(T item) {
            this.item = item;
            flags = new androidx.media3.common.FlagSet.Builder();
        }

        /** Records the event flag and invokes the event on the listener unless released. */
        public void dispatch(int eventFlag, Invoker2<T> eventInvoker) {
            if (!released) {
                if (eventFlag != -1) {
                    flags.add(eventFlag);
                }
                needsEvent = true;
                eventInvoker.invoke(item);
            }
        }

        /** Reports the collected flags to the listener and resets them. */
        public void flush(EventListener2<T> eventVivoker) {
            if (released || !needsEvent) {
                return;
            }
            androidx.media3.common.FlagSet eventFlags = flags.build();
            flags = new androidx.media3.common.FlagSet.Builder();
            needsEvent = false;
            eventVivoker.onEvent(item, eventFlags);
        }

        public void releaseHolder(EventListener2<T> eventInvoker) {
            released = true;
            if (needsEvent) {
                needsEvent = false;
                eventInvoker.onEvent(item, flags.build());
            }
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            return other != null && getClass() == other.getClass() && item.equals(((ListenerHolder<?>) other).item);
        }

        @Override
        public int hashCode() {
            return item.hashCode();
        }
    }

    /**
     * An interface to run an event on a {@code listener}.
     *
     * @param <T> The listener type to be invoked.
     */
    public interface Invoker2<T> {

        /** Runs the event on the provided {@code listener}. */
        void invoke(T item);
    }

    public static final int DEFAULT_FLAG = 0;

    public boolean checkThread;
    public final Clock clock;
    public final EventListener2<T> eventInvoker;
    public final Object lock;
    @GuardedBy("releasedLock")
    public boolean released;

    public final ArrayDeque<Runnable> pendingEvents;
    public final HandlerWrapper handler;
    public final ArrayDeque<Runnable> queuedEvents;
    public final CopyOnWriteArraySet<ListenerHolder<T>> listeners;

    /**
     * Creates a new listener set.
     *
     * @param looper A {@link Looper} used to call listeners on. The same looper must be used to
     *     access the set. Messages can be passed to different loopers by using {@link
     *     #createDerived(Looper, Clock, EventListener2)}.
     * @param clock A {@link Clock} used to create the handler.
     * @param eventInvoker An invoker to inform listeners of queued events.
     */
    public ListenerSet(Looper looper, Clock clock, EventListener2<T> eventInvoker) {
        this(new CopyOnWriteArraySet<>(), looper, clock, eventInvoker, true);
    }

    public ListenerSet(
            CopyOnWriteArraySet<ListenerHolder<T>> listeners,
            Looper looper,
            Clock clock,
            EventListener2<T> eventInvoker,
            boolean checkThread) {
        this.clock = clock;
        this.listeners = listeners;
        this.eventInvoker = eventInvoker;
        lock = new Object();
        queuedEvents = new ArrayDeque<>();
        pendingEvents = new ArrayDeque<>();
        HandlerWrapper tmpHandler = clock.createHandler(looper, (msg) -> handleMessage(msg));
        handler = tmpHandler;
        this.checkThread = checkThread;
    }

    /*
     * Dispatches the event to every holder in the given snapshot.
     */
    public static <T> void notifyListeners(CopyOnWriteArraySet<ListenerHolder<T>> listeners, int eventFlag, Invoker2<T> invoker) {
        for (ListenerHolder<T> holder : listeners) {
            holder.dispatch(eventFlag, invoker);
        }
    }

    /**
     * Adds a listener to the set.
     *
     * @param item The listener to be added.
     */
    public void add(T item) {
        Assertions2.checkNotNull(item);
        synchronized (lock) {
            if (released) {
                return;
            }
            listeners.add(new ListenerHolder<>(item));
        }
    }

    /** Removes all listeners from the set. */
    public void clear() {
        verifyThread();
        listeners.clear();
    }

    /**
     * Returns a new instance with the same listeners as this one, but using the provided {@code
     * looper}, {@code clock} and {@code eventInvoker}.
     *
     * @param looper The new {@link Looper}.
     * @param clock The new {@link Clock}.
     * @param eventInvoker An invoker to inform listeners of new events.
     * @return The new instance.
     */
    @CheckResult
    public ListenerSet<T> createDerived(Looper looper, Clock clock, EventListener2<T> eventInvoker) {
        return new ListenerSet<>(listeners, looper, clock, eventInvoker, checkThread);
    }

    /**
     * Returns a new instance with the same listeners and clock as this one, but using the provided
     * {@code looper} and {@code eventInvoker}.
     *
     * @param looper The new {@link Looper}.
     * @param eventInvoker An invoker to inform listeners of new events.
     * @return The new instance.
     */
    @CheckResult
    public ListenerSet<T> derive(Looper looper, EventListener2<T> eventInvoker) {
        return createDerived(looper, clock, eventInvoker);
    }

    /** Flushes all queued events. */
    public void flushEvents() {
        verifyThread();
        if (pendingEvents.isEmpty()) {
            return;
        }
        if (!handler.hasMessages(0)) {
            HandlerWrapper wrapper = handler;
            wrapper.sendMessageAtFrontOfQueue(wrapper.obtainMessage(0));
        }
        boolean wasEmpty = !queuedEvents.isEmpty();
        queuedEvents.addAll(pendingEvents);
        pendingEvents.clear();
        if (wasEmpty) {
            // A flush further up the stack will run the added events.
            return;
        }
        // Running an event may queue further events, so drain in a loop.
        while (!queuedEvents.isEmpty()) {
            queuedEvents.peekFirst().run();
            queuedEvents.removeFirst();
        }
    }

    public final boolean handleMessage(Message msg) {
        for (ListenerHolder<T> holder : listeners) {
            holder.flush(eventInvoker);
            if (handler.hasMessages(0)) {
                break;
            }
        }
        return true;
    }

    /**
     * Queues an event to be sent to registered listeners.
     *
     * <p>Ensure that any mutable state accessed by the event runnable does not change until {@link
     * #flushEvents()} is called.
     *
     * @param eventFlag A flag of the event that will be dispatched when {@link #flushEvents()} is
     *     called. The flag of the event is also passed on to {@link
     *     ListenerSet.EventListener2#onEvent(Object, androidx.media3.common.FlagSet)}.
     * @param invoker The action to perform.
     */
    public void queueEvent(int eventFlag, Invoker2<T> invoker) {
        verifyThread();
        CopyOnWriteArraySet<ListenerHolder<T>> listenerSnapshot = new CopyOnWriteArraySet<>(listeners);
        pendingEvents.add( () -> notifyListeners(listenerSnapshot, eventFlag, invoker));
    }

    /**
     * Notifies listeners of all previous queued events and prevents the set from accepting and
     * notifying new ones.
     *
     * <p>After calling {@link #release()}, {@link #add(Object)} is a no-op.
     */
    public void release() {
        verifyThread();
        synchronized (lock) {
            released = true;
        }
        for (ListenerHolder<T> holder : listeners) {
            holder.releaseHolder(eventInvoker);
        }
        listeners.clear();
    }

    /** Removes a listener from the set. */
    public void remove(T item) {
        verifyThread();
        for (ListenerHolder<T> holder : listeners) {
            if (holder.item.equals(item)) {
                holder.releaseHolder(eventInvoker);
                listeners.remove(holder);
            }
        }
    }

    /**
     * Sends an event to registered listeners.
     *
     * @param eventFlag A flag of the event that will be dispatched. The flag of the event is also
     *     passed on to {@link EventListener2#onEvent(Object,
     *     androidx.media3.common.FlagSet)}.
     * @param invoker The action to perform.
     */
    public void sendEvent(int eventFlag, Invoker2<T> invoker) {
        queueEvent(eventFlag, invoker);
        flushEvents();
    }

    /**
     * Enables or disables checking that all method calls occur on the correct thread.
     *
     * <p>This is enabled by default.
     *
     * @param checkThread Whether the thread check is enabled.
     */
    @Deprecated
    public void setCheckThread(boolean checkThread) {
        this.checkThread = checkThread;
    }

    /** Returns the size of the set. */
    public int size() {
        verifyThread();
        return listeners.size();
    }

    public final void verifyThread() {
        if (!checkThread) {
            return;
        }
        Assertions2.checkState(Thread.currentThread() == handler.getLooper().getThread());
    }
}
