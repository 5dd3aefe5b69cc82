package com.huawei.fastapp;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of observers that may be added to or removed from while it is being walked.
 *
 * @param <E> the observer type
 */
public class ObserverList<E> implements Iterable<E> {
    private final CopyOnWriteArrayList<E> observers = new CopyOnWriteArrayList<>();

    /**
     * Adds an observer once; null and repeats are ignored.
     *
     * @param observer the observer
     * @return true if it was added
     */
    public boolean add(E observer) {
        return observer != null && observers.addIfAbsent(observer);
    }

    public boolean remove(E observer) {
        return observers.remove(observer);
    }

    @Override
    public Iterator<E> iterator() {
        return observers.iterator();
    }
}
