/*
 * Declares a final class with no fields, methods or behavior.
 */
package com.huawei.fastapp;

public final class EmptyHolder10 {
}
