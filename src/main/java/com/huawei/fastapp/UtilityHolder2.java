/*
 * Final class declaring no members at all.
 */
package com.huawei.fastapp;

public final class UtilityHolder2 {
}
