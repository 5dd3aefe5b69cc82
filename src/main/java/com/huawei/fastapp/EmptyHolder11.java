/*
 * Declares a final class with no fields or methods of its own.
 */
package com.huawei.fastapp;

public final class EmptyHolder11 {
}
