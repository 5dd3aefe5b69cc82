package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Waits for one asynchronous answer per event id (a permission dialog, a push token): the first listener that
 * registers for an id opens a wait and is asked to start the work (onFirstRegisterInLoop); listeners that
 * register while the wait is open share it. The posted answer goes to every waiting listener and closes the
 * wait; when no answer comes in time, every waiting listener hears a timeout instead.
 */
public final class EventCenter {
    public static final EventCenter INSTANCE = new EventCenter();

    private static final long DEFAULT_TIMEOUT_MS = 60 * 1000L;

    private final Map<String, Loop> loops = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Hears the answer of the wait it joined. */
    public interface EventListener {
        void onFirstRegisterInLoop();

        void onEvent(Object data, boolean isTimeout);
    }

    public interface EventListener2 extends EventListener {
    }

    /** The form that subscribe takes: onStart opens the wait, onResult hears its end. */
    public interface Callback {
        void onStart();

        <T> void onResult(T data, boolean isTimeout);
    }

    private static final class Loop {
        final List<EventListener> listeners = new ArrayList<>();

        Runnable timeout;
    }

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void register(String eventId, EventListener listener) {
        register(eventId, listener, DEFAULT_TIMEOUT_MS);
    }

    public void register(final String eventId, EventListener listener, long timeoutMillis) {
        if (eventId == null || listener == null) {
            return;
        }
        boolean first;
        synchronized (loops) {
            Loop loop = loops.get(eventId);
            first = loop == null;
            if (first) {
                final Loop opened = new Loop();
                opened.timeout = new Runnable() {
                    @Override
                    public void run() {
                        finish(eventId, opened, null, true);
                    }
                };
                loops.put(eventId, opened);
                loop = opened;
                handler.postDelayed(opened.timeout, Math.max(0L, timeoutMillis));
            }
            loop.listeners.add(listener);
        }
        if (first) {
            listener.onFirstRegisterInLoop();
        }
    }

    public void subscribe(String eventId, final Callback callback) {
        if (callback == null) {
            return;
        }
        register(eventId, new EventListener() {
            @Override
            public void onFirstRegisterInLoop() {
                callback.onStart();
            }

            @Override
            public void onEvent(Object data, boolean isTimeout) {
                callback.onResult(data, isTimeout);
            }
        });
    }

    /** Hands the answer to every listener waiting on the id; nothing happens when no wait is open. */
    public void post(String eventId, Object data) {
        Loop loop;
        synchronized (loops) {
            loop = loops.get(eventId);
        }
        if (loop != null) {
            finish(eventId, loop, data, false);
        }
    }

    public void postEvent(String eventId, Object data) {
        post(eventId, data);
    }

    public void dispatch(String eventId, Object data) {
        post(eventId, data);
    }

    /** Closes the id's wait without telling its listeners. */
    public void unregister(String eventId) {
        Loop loop;
        synchronized (loops) {
            loop = loops.remove(eventId);
        }
        if (loop != null) {
            handler.removeCallbacks(loop.timeout);
        }
    }

    private void finish(String eventId, Loop loop, Object data, boolean isTimeout) {
        List<EventListener> listeners;
        synchronized (loops) {
            if (loops.get(eventId) != loop) {
                return;
            }
            loops.remove(eventId);
            listeners = new ArrayList<>(loop.listeners);
        }
        handler.removeCallbacks(loop.timeout);
        for (EventListener listener : listeners) {
            listener.onEvent(data, isTimeout);
        }
    }
}
