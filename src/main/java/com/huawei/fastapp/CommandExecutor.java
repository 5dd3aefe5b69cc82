package com.huawei.fastapp;

/**
 * One command from a page's script, run against the page's bridge.
 */
public interface CommandExecutor {
    void execute(OperationHandler handler);
}
