package com.huawei.fastapp;

/**
 * The skin source that pages watch: they are hidden while a new skin is applied and shown again after.
 */
public interface SkinSubject {
    void addObserver(PageLifecycleListener observer);

    void removeObserver(PageLifecycleListener observer);

    void notifyObservers();
}
