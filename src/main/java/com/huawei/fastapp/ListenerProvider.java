package com.huawei.fastapp;

import androidx.annotation.RestrictTo;

/**
 * Provides a listener and receives notifications about its items.
 *
 * @param <T> type of the listener data
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface ListenerProvider<T> {

    /**
     * get a listener object for adding into the listener set
     *
     * @return the listener
     */
    ListenerWrapper<T> getListener();

    /**
     * @param listenerData the added item
     */
    void onItemAdded(T listenerData);

    /**
     * @param listenerData the removed item
     */
    void onItemRemoved(T listenerData);

    /**
     * @param owner the owner passed with the notification
     */
    void onErrorReceived(LifecycleOwner owner);
}
