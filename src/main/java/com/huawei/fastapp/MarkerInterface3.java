/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.huawei.fastapp;

public interface MarkerInterface3 {}
