/*
 * Static registry holding deferred Registrar objects and two lists of context handlers, all
 * guarded by one lock. Registrars passed to registerOrQueue before flushPending are queued;
 * flushPending runs them in insertion order and sets registered, and any later registrar runs at
 * once on the caller's thread. dispatchCallbacks and dispatchListeners call every handler in the
 * order it was added, passing each the same context and string.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HookRegistry {
    public static final List<Registrar> pendingRegistrars = new ArrayList();
    public static final List<ContextListener> listeners = new ArrayList();
    public static final List<ContextCallback> callbacks = new ArrayList();
    /**
     * Guards all three lists and the registered flag; handlers and registrars run while it is
     * held, so a slow one blocks every registry call from other threads until it returns.
     */
    public static final Object lock = new Object();
    public static boolean registered = false;

    public interface ContextCallback {
        void onContext(Context p0, String p1);
    }

    public interface ContextListener {
        void onContext(Context p0, String p1);
    }

    public interface Registrar {
        void register();
    }

    public static void addCallback(ContextCallback callback) {
        synchronized (lock) {
            callbacks.add(callback);
        }
    }

    public static void addListener(ContextListener listener) {
        synchronized (lock) {
            listeners.add(listener);
        }
    }

    public static void registerOrQueue(Registrar registrar) {
        synchronized (lock) {
            if (registered) {
                registrar.register();
            } else {
                pendingRegistrars.add(registrar);
            }
        }
    }

    public static void dispatchCallbacks(Context context, String str) {
        synchronized (lock) {
            for (ContextCallback contextCallback : callbacks) {
                contextCallback.onContext(context, str);
            }
        }
    }

    public static void dispatchListeners(Context context, String str) {
        synchronized (lock) {
            for (ContextListener contextListener : listeners) {
                contextListener.onContext(context, str);
            }
        }
    }

    public static void flushPending() {
        synchronized (lock) {
            Iterator<Registrar> it = pendingRegistrars.iterator();
            while (it.hasNext()) {
                it.next().register();
            }
            registered = true;
        }
    }
}
