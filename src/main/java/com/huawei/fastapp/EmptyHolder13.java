/*
 * Declares a final class with no fields, methods or state.
 */
package com.huawei.fastapp;

public final class EmptyHolder13 {
}
