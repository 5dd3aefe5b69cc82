/*
 * A final class with no fields, methods or constructors declared.
 */
package com.huawei.fastapp;

public final class EmptyHolder7 {
}
