package com.huawei.quickapp.framework.creator;

import androidx.annotation.NonNull;

/**
 * ICreatorEnvBinder
 */
public interface ICreatorEnvBinder {
    /**
     * Get current process name.
     *
     * @return process name
     */
    @NonNull
    String processName();

    /**
     * Interrupt the creator
     */
    void interrupt();
}
