/*
 * Empty final class with no members; it cannot be subclassed.
 */
package com.huawei.fastapp;

public final class UtilityHolder {
}
