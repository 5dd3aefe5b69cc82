/*
 * Declares an interface with no members; implementing it adds nothing.
 */
package com.huawei.fastapp;

public interface EmptyMarker3 {}
