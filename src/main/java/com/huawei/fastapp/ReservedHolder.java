/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.fastapp;

public final class ReservedHolder {}
