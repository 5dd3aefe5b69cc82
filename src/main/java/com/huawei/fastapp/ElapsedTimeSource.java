/*
 * Gives a start time and an end time as long values.
 */
package com.huawei.fastapp;

public interface ElapsedTimeSource {

    long getStartTime();

    long getEndTime();
}
