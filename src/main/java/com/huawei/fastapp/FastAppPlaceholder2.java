/*
 * Declares an empty final class that has no members or behavior.
 */
package com.huawei.fastapp;

public final class FastAppPlaceholder2 {
}
