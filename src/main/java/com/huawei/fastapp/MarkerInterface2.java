/*
 * Declares an empty interface with no methods.
 */
package com.huawei.fastapp;

public interface MarkerInterface2 {
}
