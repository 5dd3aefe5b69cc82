package com.huawei.fastapp.webapp;

/**
 * Told by AppInstance.notifyIndexChanged when the index shown on the current page changes.
 */
public interface IndexCallback {
    /**
     * The current index changed.
     *
     * @param index Current Index
     */
    void onIndexChanged(int index);
}
