/*
 * Final class that declares no members.
 */
package com.huawei.fastapp;

public final class FastAppConstants5 {
}
