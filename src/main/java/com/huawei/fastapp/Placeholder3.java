/*
 * Declares an empty final class with no members.
 */
package com.huawei.fastapp;

public final class Placeholder3 {}
