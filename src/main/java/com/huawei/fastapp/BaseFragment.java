package com.huawei.fastapp;

/**
 * Base of the parts that follow their host page's lifecycle (the exposure managers): each hook does nothing until a
 * subclass overrides it.
 */
public class BaseFragment {
    public void onConfigurationChanged() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onUserVisibleHint(boolean isVisibleToUser) {
    }
}
