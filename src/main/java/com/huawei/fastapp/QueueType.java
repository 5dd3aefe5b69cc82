package com.huawei.fastapp;

/**
 * How a TaskExecutor2 queue runs its tasks: one after another, or side by side.
 */
public enum QueueType {
    SERIAL,
    CONCURRENT
}
