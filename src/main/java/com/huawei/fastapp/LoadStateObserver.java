package com.huawei.fastapp;

/**
 * Observes a loader's load state; BaseLoaderActivity keeps a Callback (mLoadStateCallback). No
 * member is called anywhere in the tree yet.
 */
public class LoadStateObserver {
    public interface Callback {
    }
}
