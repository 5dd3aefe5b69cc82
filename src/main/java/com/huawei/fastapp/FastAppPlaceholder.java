/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.huawei.fastapp;

public final class FastAppPlaceholder {
}
