package com.huawei.quickapp.framework;

/**
 * callback function for user visible
 */
public interface IUserVisibleHint {
    /**
     * when program trigger user visible invoke this method
     * @param isVisibleToUser show or hide status
     */
    void onUserVisibleHint(boolean isVisibleToUser);
}
