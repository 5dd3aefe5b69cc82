/*
 * Final class with no members, so it carries no state or behavior.
 */
package com.huawei.fastapp;

public final class EmptyPlaceholder2 {
}
