package com.huawei.quickapp.framework.creator;

import androidx.annotation.NonNull;

/**
 * IProcessExcluder
 */
@FunctionalInterface
public interface IProcessExcluder {
    /**
     * Filter unit by process name, true is filtered, false is not filtered.
     *
     * @param unit unit
     * @param process curProcess
     * @return true is filtered, false is not filtered.
     */
    boolean exclude(@NonNull Unit unit, @NonNull String process);
}
