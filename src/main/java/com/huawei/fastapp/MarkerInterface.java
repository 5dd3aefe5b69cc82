/*
 * Declares an empty interface that adds no methods to implementers.
 */
package com.huawei.fastapp;

public interface MarkerInterface {
}
