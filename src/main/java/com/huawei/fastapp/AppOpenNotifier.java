package com.huawei.fastapp;

/**
 * Notifies that an app opened; BaseLoaderActivity keeps a Listener (appOpenListener). No member is
 * called anywhere in the tree yet.
 */
public class AppOpenNotifier {
    public interface Listener {
    }
}
