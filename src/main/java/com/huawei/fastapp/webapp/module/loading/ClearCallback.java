package com.huawei.fastapp.webapp.module.loading;

/**
 * to pass clear operate to webapp
 */
public interface ClearCallback {
    /**
     * on clear operate pass.
     */
    void onClear();
}
