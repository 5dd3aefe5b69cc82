/*
 * A final class with no fields, methods or behavior of its own.
 */
package com.huawei.fastapp;

public final class EmptyHolder12 {}
