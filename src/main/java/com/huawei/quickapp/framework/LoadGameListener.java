package com.huawei.quickapp.framework;

/**
 * This interface defines callback to depict dynamic loading game status.
 */
public interface LoadGameListener {
    /**
     * Dynamic loading game success callback
     */
    void success();

    /**
     * Dynamic loading game failed callback
     */
    void onFailure();
}
