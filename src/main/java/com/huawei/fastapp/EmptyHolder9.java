/*
 * Declares an empty final class with no members or behavior.
 */
package com.huawei.fastapp;

public final class EmptyHolder9 {
}
