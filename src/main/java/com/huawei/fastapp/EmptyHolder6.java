/*
 * Empty final class with no members, state or behavior.
 */
package com.huawei.fastapp;

public final class EmptyHolder6 {
}
