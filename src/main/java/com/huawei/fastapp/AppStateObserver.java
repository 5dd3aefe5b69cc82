package com.huawei.fastapp;

/**
 * Observes the running app's state; BaseLoaderActivity keeps a Listener (appStateListener). No
 * member is called anywhere in the tree yet.
 */
public class AppStateObserver {
    public interface Listener {
    }
}
