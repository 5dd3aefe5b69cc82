/*
 * An empty interface that declares no methods or behavior.
 */
package com.huawei.fastapp;

public interface Marker7 {}
