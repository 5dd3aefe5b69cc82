package com.huawei.fastapp;

/**
 * Converts string arguments into a CommandExecutor.
 *
 */
public interface StringArrayConverter {
    /**
     * Returns a CommandExecutor for the given arguments.
     */
    CommandExecutor convert(String[] args);
}
