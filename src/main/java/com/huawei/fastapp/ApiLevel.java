/*
 * Enumerates two API levels, V10 then V11.
 */
package com.huawei.fastapp;

public enum ApiLevel {
    V10, V11
}
