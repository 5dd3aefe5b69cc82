/*
 * Declares a single callback, run, that takes no arguments and returns nothing.
 */
package com.huawei.hms.support.api.game.gameservice;

public interface RunTask {
    void run();
}
