package com.huawei.fastapp;

/**
 * The common type of the tasks of this package that a caller runs for a result; it has no members.
 */
public interface BaseTask {
}
