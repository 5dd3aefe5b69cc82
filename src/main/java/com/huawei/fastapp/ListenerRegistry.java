/*
 * Keeps one static, process-wide list of boolean-change listeners. addListener skips null and
 * already registered listeners, and notifyListeners passes one value to each registered listener.
 */
package com.huawei.fastapp;

import java.util.Vector;

/**
 * Listener registration class
 *
 */
public class ListenerRegistry {
    /** Listener interface */
    public interface Listener {
        /**
         * callback
         *
         * @param aBoolean boolean
         */
        void onChanged(boolean aBoolean);
    }

    public static final Vector<Listener> listeners = new Vector<ListenerRegistry.Listener>();

    /**
     * notifyListeners
     *
     * @param aBoolean aBoolean
     */
    public static void notifyListeners(boolean aBoolean) {
        // Calling from a snapshot lets a listener add or remove listeners during its callback
        // without upsetting the loop. Listeners are called from the most recently added to the
        // oldest.
        final Object[] listenersCopy = listeners.toArray();
        final int size = listenersCopy.length;
        for (int i = size - 1; i >= 0; --i) {
            ((Listener) listenersCopy[i]).onChanged(aBoolean);
        }
    }

    /**
     * addListener
     *
     * @param listener listener
     */
    public static void addListener(Listener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /**
     * remove Listener
     *
     * @param listener listener
     */
    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
