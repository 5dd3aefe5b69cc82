/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.huawei.fastapp;

public final class ProcessUtilsPlaceholder {
}
