/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.fastapp;

public final class PlaceholderHolder {
}
