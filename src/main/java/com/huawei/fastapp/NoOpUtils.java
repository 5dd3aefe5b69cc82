/*
 * Provides a method that takes no arguments and has no effect.
 */
package com.huawei.fastapp;

/**
 * do nothing
 */
public class NoOpUtils {

    public static void doNothing() {

    }

}
