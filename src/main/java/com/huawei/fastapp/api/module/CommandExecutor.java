package com.huawei.fastapp.api.module;

/**
 * command excuter for fast card
 */

public interface CommandExecutor {
    /**
     * execute command
     *
     * @param command command string
     */
    void execute(String command);
}
