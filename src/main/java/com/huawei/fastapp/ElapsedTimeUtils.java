/*
 * Measures elapsed time from System.nanoTime readings, truncating nanoseconds to whole
 * milliseconds.
 */
package com.huawei.fastapp;

public class ElapsedTimeUtils {

    public static long elapsedMillis(long startTime){
        long millisTime = 1000000L;
        return (nanoTime() - startTime) / millisTime;
    }

    public static long nanoTime(){
        return System.nanoTime();
    }

}
