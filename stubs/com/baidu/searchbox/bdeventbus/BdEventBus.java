// Stand-in for Baidu's event bus (outside code): subscribers register per event type and get each posted event.
package com.baidu.searchbox.bdeventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BdEventBus {
    public static final Companion Companion = new Companion();

    private static final BdEventBus DEFAULT = new BdEventBus();

    private final Map<Object, List<Subscription<?>>> mSubscriptions = new LinkedHashMap<>();

    public static final class Companion {
        private Companion() {
        }

        public BdEventBus getDefault() {
            return DEFAULT;
        }
    }

    private static final class Subscription<T> {
        final Class<T> type;
        final int threadMode;
        final Action<T> action;

        Subscription(Class<T> type, int threadMode, Action<T> action) {
            this.type = type;
            this.threadMode = threadMode;
            this.action = action;
        }

        void deliver(Object event) {
            final T typed = type.cast(event);
            // Thread mode 1 hands the event to the main thread; any other mode calls in the poster's thread.
            if (threadMode == 1 && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> action.call(typed));
            } else {
                action.call(typed);
            }
        }
    }

    public synchronized <T> void lazyRegister(Object subscriber, Class<T> type, int threadMode, Action<T> action) {
        List<Subscription<?>> list = mSubscriptions.get(subscriber);
        if (list == null) {
            list = new ArrayList<>();
            mSubscriptions.put(subscriber, list);
        }
        list.add(new Subscription<>(type, threadMode, action));
    }

    public synchronized void unregister(Object subscriber) {
        mSubscriptions.remove(subscriber);
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Subscription<?>> matches = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription<?>> list : mSubscriptions.values()) {
                for (Subscription<?> subscription : list) {
                    if (subscription.type.isInstance(event)) {
                        matches.add(subscription);
                    }
                }
            }
        }
        for (Subscription<?> subscription : matches) {
            subscription.deliver(event);
        }
    }
}
