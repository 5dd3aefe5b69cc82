/*
 * Declares a final class that has no members and cannot be subclassed.
 */
package com.huawei.fastapp;

public final class EmptyHolder3 {
}
