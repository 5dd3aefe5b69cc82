/*
 * Marker interface: a Runnable with no added methods, giving such tasks their own type.
 */
package com.huawei.fastapp;

public interface RunnableTask extends Runnable {
}
