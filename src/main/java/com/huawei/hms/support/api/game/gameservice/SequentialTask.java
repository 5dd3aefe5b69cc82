/*
 * Base step for SequentialTaskManager; its default run does nothing and never calls the listener.
 */
package com.huawei.hms.support.api.game.gameservice;

public abstract class SequentialTask {
    public void run(SequentialTaskListener sequentialTaskListener) {
    }
}
